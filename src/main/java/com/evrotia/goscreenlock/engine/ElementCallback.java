package com.evrotia.goscreenlock.engine;

import android.graphics.drawable.Drawable;

import com.evrotia.goscreenlock.expression.ScriptException;
import com.evrotia.goscreenlock.util.DeviceUtil;

/**
 * One element's layout record, or one keyframe of an animation: position and size in pixels
 * (with the x/y and width/height expressions they came from), alpha, rotation, drawable and the
 * keyframe time in ms. Registered with the dispatcher, it re-runs its expressions when the values
 * they read change.
 */
public final class ElementCallback implements ActionTarget {
	/** posX/posY in pixels; text and format hold the x and y expressions. */
	public final TextPlacement position = new TextPlacement();
	/** posX/posY are width and height in pixels; text and format hold their expressions. */
	public final LabelPlacement size = new LabelPlacement();
	public int alpha = 255;
	public String alphaText = null;
	public Drawable drawable = null;
	public int time = 0;
	public int rotation = 0;

	public final int getRotation() {
		return rotation;
	}

	// implements ActionTarget: 1 position, 2 size, 3 alpha, as registered by LockScreenInflater
	@Override
	public final void execute(int phase) throws ScriptException {
		switch (phase) {
			case 1:
				if (position.text.length() > 0) {
					position.posX = DeviceUtil.dipToPixel(LockScreenInflater.parseDimension(position.text));
				}
				if (position.format.length() > 0) {
					position.posY = DeviceUtil.dipToPixel(LockScreenInflater.parseDimension(position.format));
				}
				break;
			case 2:
				if (size.text.length() > 0) {
					size.posX = DeviceUtil.dipToPixel(LockScreenInflater.parseDimension(size.text));
				}
				if (size.format.length() > 0) {
					size.posY = DeviceUtil.dipToPixel(LockScreenInflater.parseDimension(size.format));
				}
				break;
			case 3:
				if (alphaText != null && alphaText.length() > 0) {
					alpha = LockScreenInflater.parseDimension(alphaText);
				}
				break;
			default:
				break;
		}
	}

	// implements ActionTarget
	@Override
	public final void cancel(int phase) {
	}
}
