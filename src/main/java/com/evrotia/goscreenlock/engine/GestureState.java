package com.evrotia.goscreenlock.engine;

import java.util.ArrayList;

/**
 * The elements an unlocker point shows in one state: 0 normal, 1 pressed, 2 reached, 4 finished
 * and 5 finish failed. Animations in the finished state run forward (mode 1) and those in the
 * failed state backward (mode 2); the page flip controller counts them to end a flip.
 */
public final class GestureState {
	final int index;
	private final ArrayList elements = new ArrayList();

	public GestureState(int index) {
		this.index = index;
	}

	public final void attachElement(ScreenElement element) {
		elements.add(element);
	}

	final void setVisible(boolean visible) {
		for (int i = 0; i < elements.size(); i++) {
			((ScreenElement) elements.get(i)).setUserVisible(visible);
		}
	}

	/**
	 * Places the elements dx, dy away from their own position.
	 */
	final void moveBy(int dx, int dy) {
		for (int i = 0; i < elements.size(); i++) {
			ScreenElement element = (ScreenElement) elements.get(i);
			element.setPosition(element.posX + dx, element.posY + dy);
		}
	}

	/**
	 * Gives the elements' animators the mode and listener, and returns how many there are.
	 */
	final int bindAnimators(AnimationListener listener, int mode) {
		int count = 0;
		for (int i = 0; i < elements.size(); i++) {
			ScreenElement element = (ScreenElement) elements.get(i);
			if (element.children != null) {
				for (int j = 0; j < element.children.size(); j++) {
					TweenAnimator animator = (TweenAnimator) element.children.get(j);
					animator.mode = mode;
					animator.setListener(listener);
					count++;
				}
			}
		}
		return count;
	}
}
