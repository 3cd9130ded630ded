package com.evrotia.goscreenlock.engine;

import android.graphics.Point;

import com.evrotia.goscreenlock.util.DeviceUtil;

import java.util.ArrayList;

/**
 * A path that a drag must follow: a polyline through points given as pixel offsets from (x, y).
 * A finger farther than tolerance (dip) from every segment is off the path.
 */
public final class GesturePath {
	private final int x;
	private final int y;
	public int tolerance = 0;
	/** Point offsets from (x, y), filled by the Path tag's Position children. */
	public ArrayList points = null;

	public GesturePath(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final boolean isNear(int px, int py) {
		Point p = nearestPoint(px, py);
		double dx = px - p.x;
		double dy = py - p.y;
		return Math.sqrt(dx * dx + dy * dy) <= DeviceUtil.dipToPixel(tolerance);
	}

	/**
	 * The point of the path closest to (px, py). A path with no points is the single point (x, y).
	 */
	public final Point nearestPoint(int px, int py) {
		if (points == null || points.isEmpty()) {
			return new Point(x, y);
		}
		Point first = (Point) points.get(0);
		Point best = new Point(x + first.x, y + first.y);
		double bestDistance = Double.MAX_VALUE;
		for (int i = 0; i < points.size(); i++) {
			Point a = (Point) points.get(i);
			Point b = (Point) points.get(i + 1 < points.size() ? i + 1 : i);
			double ax = x + a.x;
			double ay = y + a.y;
			double sx = b.x - a.x;
			double sy = b.y - a.y;
			double lengthSquared = sx * sx + sy * sy;
			double t = lengthSquared == 0 ? 0 : ((px - ax) * sx + (py - ay) * sy) / lengthSquared;
			t = t < 0 ? 0 : (t > 1 ? 1 : t);
			double cx = ax + t * sx;
			double cy = ay + t * sy;
			double distance = (px - cx) * (px - cx) + (py - cy) * (py - cy);
			if (distance < bestDistance) {
				bestDistance = distance;
				best.set((int) Math.round(cx), (int) Math.round(cy));
			}
		}
		return best;
	}
}
