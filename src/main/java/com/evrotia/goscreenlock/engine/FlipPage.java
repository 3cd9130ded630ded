package com.evrotia.goscreenlock.engine;

import android.graphics.Rect;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.evrotia.goscreenlock.transition.PageFlipTransitionView;

import java.util.ArrayList;

/**
 * An Unlocker of a scripted theme: its start point is dragged until it reaches an end point or
 * the end area, which unlocks and launches that point's app; let go short of it, it springs back.
 * With a page flip view attached the lock screen folds back with the finger like a page and, once
 * the flip completes, folds away entirely before the unlock.
 */
public final class FlipPage {
	public final String name;
	/** Union of the points' rectangles: where a drag may start. */
	public final Rect bounds = new Rect();
	public ArrayList flipHandlers = null;
	/** The start point: the one that is dragged. */
	public FlipPageHandler pageHandler = null;
	/** The first point with paths: a drag keeps to them. */
	public FlipPageHandler dragHandler = null;
	/** The end point reached (the start point when only the end area is), or null. */
	public FlipPageHandler slot = null;
	public EndArea area = null;
	/** False when reaching the end unlocks at once; true when the finger must be lifted there. */
	public boolean canSwipe = true;
	public boolean pendingFlip = false;
	public boolean flipping = false;
	private ArrayList sounds = null;
	private PageFlipTransitionView flipView = null;
	private PageFlipController controller = null;
	private Animation flipAnimation = null;
	private boolean completing = false;
	private int fromX;
	private int fromY;
	private int toX;
	private int toY;
	private int offsetX = 0;
	private int offsetY = 0;

	public FlipPage(String name) {
		this.name = name;
	}

	public final void setReleaseToUnlock(boolean releaseToUnlock) {
		canSwipe = releaseToUnlock;
	}

	public final void addPoint(FlipPageHandler handler) {
		if (flipHandlers == null) {
			flipHandlers = new ArrayList();
		}
		flipHandlers.add(handler);
		bounds.union(handler.rect);
		if (handler.mode == 0 && pageHandler == null) {
			pageHandler = handler;
		}
		if (handler.hasPaths() && dragHandler == null) {
			dragHandler = handler;
		}
	}

	public final void addSound(NamedText sound) {
		if (sounds == null) {
			sounds = new ArrayList();
		}
		sounds.add(sound);
	}

	/**
	 * The page's sound, which names the entry it unlocks with; null without one.
	 */
	public final NamedText getLabel() {
		return sounds == null ? null : (NamedText) sounds.get(0);
	}

	/**
	 * Back to rest: nothing reached, normal state, the page in place.
	 */
	public final void reset(PageFlipController controller) {
		this.controller = controller;
		slot = null;
		pendingFlip = false;
		setState(0);
		if (flipView != null && !isAnimating()) {
			setOffset(0, 0);
		}
	}

	/**
	 * 0 grabs the page at (x, y); 1 and 3 let it go: a prepared flip completes, anything else
	 * springs back.
	 */
	public final void handleTouch(int action, int x, int y) {
		switch (action) {
			case 1:
			case 3:
				if (pendingFlip) {
					flyOff();
				} else {
					if (pageHandler != null) {
						pageHandler.release(controller);
					}
					if (flipView != null) {
						animateTo(0, 0, false);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Drags the start point (and a flip page) by the finger's move from (fromX, fromY) to (x, y).
	 */
	public final void moveTo(int fromX, int fromY, int x, int y) {
		int dx = x - fromX;
		int dy = y - fromY;
		if (pageHandler != null) {
			pageHandler.drag(x, y, pageHandler.mode, dx, dy);
		}
		if (flipView != null) {
			setOffset(dx, dy);
		}
	}

	public final int getPosX() {
		return pageHandler != null ? pageHandler.getCenterX() : offsetX;
	}

	public final int getPosY() {
		return pageHandler != null ? pageHandler.getCenterY() : offsetY;
	}

	/**
	 * Whether the dragged point is on an end point or in the end area; sets slot to what it
	 * reached.
	 */
	public final boolean isAtEdge() {
		slot = null;
		int x = getPosX();
		int y = getPosY();
		if (flipHandlers != null) {
			for (int i = 0; i < flipHandlers.size(); i++) {
				FlipPageHandler handler = (FlipPageHandler) flipHandlers.get(i);
				if (handler.mode == 1 && handler.hitTest(x, y)) {
					slot = handler;
					return true;
				}
			}
		}
		if (area != null && area.contains(x, y)) {
			slot = pageHandler;
		}
		return slot != null;
	}

	public final int getForwardPages() {
		int count = 0;
		if (flipHandlers != null) {
			for (int i = 0; i < flipHandlers.size(); i++) {
				count += ((FlipPageHandler) flipHandlers.get(i)).forwardAnimators;
			}
		}
		return count;
	}

	public final int getBackwardPages() {
		int count = 0;
		if (flipHandlers != null) {
			for (int i = 0; i < flipHandlers.size(); i++) {
				count += ((FlipPageHandler) flipHandlers.get(i)).backwardAnimators;
			}
		}
		return count;
	}

	/**
	 * Drops a reached end and puts the start point back; a page still flying keeps flying.
	 */
	public final void cancelFlip() {
		pendingFlip = false;
		slot = null;
		if (pageHandler != null) {
			pageHandler.release(controller);
		}
		if (flipView != null && !isAnimating()) {
			setOffset(0, 0);
		}
	}

	public final void recycle() {
		if (flipAnimation != null) {
			completing = false;
			flipAnimation.cancel();
		}
		if (flipView != null) {
			flipView.recycle();
		}
	}

	/**
	 * The animation that completes a flip, run on the flip view; null when the page has none.
	 */
	public final Animation getFlipAnimation() {
		if (flipView == null) {
			return null;
		}
		if (flipAnimation == null) {
			flipAnimation = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {
					setOffset(fromX + (int) ((toX - fromX) * interpolatedTime),
							fromY + (int) ((toY - fromY) * interpolatedTime));
				}
			};
			flipAnimation.setDuration(300L);
			flipAnimation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					// a completed flip ends the unlock: the controller reports the reached entry
					if (completing && controller != null) {
						completing = false;
						controller.onAnimationStep(null);
					}
				}
			});
		}
		return flipAnimation;
	}

	/**
	 * The next release completes the flip instead of springing back.
	 */
	public final void prepareFlip() {
		pendingFlip = true;
	}

	/**
	 * The page's states: 0 normal, 1 pressed, 2 reached, 3 another page active, 4 finished, 5
	 * failed.
	 */
	public final void setState(int state) {
		if (flipHandlers != null) {
			for (int i = 0; i < flipHandlers.size(); i++) {
				((FlipPageHandler) flipHandlers.get(i)).setState(state);
			}
		}
	}

	public final void attachView(PageFlipTransitionView view) {
		flipView = view;
	}

	private void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
		flipView.setFlipOffset(x, y);
	}

	private boolean isAnimating() {
		return flipAnimation != null && flipView.getAnimation() == flipAnimation && !flipAnimation.hasEnded();
	}

	/**
	 * Pulls the corner on in the same direction until the fold, halfway, has passed the whole
	 * page.
	 */
	private void flyOff() {
		int width = Math.max(flipView.getWidth(), 1);
		int height = Math.max(flipView.getHeight(), 1);
		double length = Math.sqrt((double) offsetX * offsetX + (double) offsetY * offsetY);
		if (length < 1) {
			animateTo(2 * width, 2 * height, true);
		} else {
			double scale = 2 * Math.sqrt((double) width * width + (double) height * height) / length;
			animateTo((int) (offsetX * scale), (int) (offsetY * scale), true);
		}
	}

	private void animateTo(int x, int y, boolean complete) {
		Animation animation = getFlipAnimation();
		completing = false;
		animation.cancel();
		fromX = offsetX;
		fromY = offsetY;
		toX = x;
		toY = y;
		completing = complete;
		flipView.startAnimation(animation);
	}
}
