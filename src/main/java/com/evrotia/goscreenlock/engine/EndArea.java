package com.evrotia.goscreenlock.engine;

import android.graphics.Point;

/**
 * Where a dragged unlocker counts as finished, around a centre point. Type 0 is the ring between
 * the inner and outer radius (a disc when the inner radius is 0); any other type is everything
 * beyond the outer radius, as when a handle is pulled out of a circle.
 */
public final class EndArea {
	private final int type;
	private final Point center;
	private final int outerRadius;
	private final int innerRadius;

	public EndArea(int type, Point center, int outerRadius, int innerRadius) {
		this.type = type;
		this.center = center;
		this.outerRadius = outerRadius;
		this.innerRadius = innerRadius;
	}

	public final boolean contains(int x, int y) {
		double dx = x - center.x;
		double dy = y - center.y;
		double distance = Math.sqrt(dx * dx + dy * dy);
		if (type == 0) {
			return distance >= innerRadius && distance <= outerRadius;
		}
		return distance > outerRadius;
	}
}
