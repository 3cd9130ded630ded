package com.evrotia.goscreenlock.engine;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * A StartPoint (mode 0) or EndPoint (mode 1) of an Unlocker: its rectangle, the elements it shows
 * per state, the paths a drag must keep to and the app to launch when the drag ends on it. A
 * start point follows the finger; its elements move with it.
 */
public final class FlipPageHandler {
	public final int mode;
	final Rect rect;
	private final ArrayList states = new ArrayList();
	private ArrayList paths = null;
	public AppEntry app = null;
	/** Animations of the finished (forward) and failed (backward) states, counted by onAttach. */
	int forwardAnimators = 0;
	int backwardAnimators = 0;
	private int offsetX = 0;
	private int offsetY = 0;

	public FlipPageHandler(int mode, int x, int y, int width, int height) {
		this.mode = mode;
		this.rect = new Rect(x, y, x + width, y + height);
	}

	public final void addState(GestureState state) {
		states.add(state);
	}

	public final void addPath(GesturePath path) {
		if (paths == null) {
			paths = new ArrayList();
		}
		paths.add(path);
	}

	final boolean hasPaths() {
		return paths != null;
	}

	/**
	 * Binds the finished-state animations (forward, mode 1) and the failed-state ones (backward,
	 * mode 2) to the controller, which counts their ends.
	 */
	public final void onAttach(PageFlipController controller) {
		forwardAnimators = 0;
		backwardAnimators = 0;
		for (int i = 0; i < states.size(); i++) {
			GestureState state = (GestureState) states.get(i);
			if (state.index == 4) {
				forwardAnimators += state.bindAnimators(controller, 1);
			} else if (state.index == 5) {
				backwardAnimators += state.bindAnimators(controller, 2);
			}
		}
	}

	public final boolean hitTest(int x, int y) {
		return rect.contains(x, y);
	}

	/**
	 * The point has been dragged dx, dy from where it rests (to x, y along the path of the
	 * handler of the given mode); its elements follow.
	 */
	public final void drag(int x, int y, int mode, int dx, int dy) {
		offsetX = dx;
		offsetY = dy;
		for (int i = 0; i < states.size(); i++) {
			((GestureState) states.get(i)).moveBy(dx, dy);
		}
	}

	/**
	 * Puts the point and its elements back where they rest.
	 */
	public final void release(PageFlipController controller) {
		drag(rect.centerX(), rect.centerY(), mode, 0, 0);
	}

	final int getCenterX() {
		return rect.centerX() + offsetX;
	}

	final int getCenterY() {
		return rect.centerY() + offsetY;
	}

	/**
	 * True when the finger is on one of the paths, or when there are none.
	 */
	public final boolean canDragTo(int x, int y) {
		if (paths == null) {
			return true;
		}
		for (int i = 0; i < paths.size(); i++) {
			if (((GesturePath) paths.get(i)).isNear(x, y)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The point of the paths closest to the finger.
	 */
	public final Point adjustPoint(int x, int y) {
		Point best = new Point(x, y);
		long bestDistance = Long.MAX_VALUE;
		if (paths != null) {
			for (int i = 0; i < paths.size(); i++) {
				Point p = ((GesturePath) paths.get(i)).nearestPoint(x, y);
				long distance = (long) (p.x - x) * (p.x - x) + (long) (p.y - y) * (p.y - y);
				if (distance < bestDistance) {
					bestDistance = distance;
					best = p;
				}
			}
		}
		return best;
	}

	/**
	 * Shows the elements of the given state only. A state the point does not define keeps what is
	 * shown, except normal (0) and inactive (3), which hide the others.
	 */
	final void setState(int stateIndex) {
		GestureState shown = null;
		for (int i = 0; i < states.size(); i++) {
			GestureState state = (GestureState) states.get(i);
			if (state.index == stateIndex) {
				shown = state;
			}
		}
		if (shown == null && stateIndex != 0 && stateIndex != 3) {
			return;
		}
		for (int i = 0; i < states.size(); i++) {
			GestureState state = (GestureState) states.get(i);
			if (state != shown) {
				state.setVisible(false);
			}
		}
		if (shown != null) {
			shown.setVisible(true);
			// showing puts the elements back at their own position
			shown.moveBy(offsetX, offsetY);
		}
	}
}
