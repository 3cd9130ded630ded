package com.evrotia.goscreenlock.component;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * One handle of a SlidingTab: the tab the finger drags and the bar that trails behind it,
 * starting outside the slider. The tab shows the theme's image for its switch state (index 1 on,
 * 0 off) over its generic background.
 */
final class TabHandle {
	/** Alignments given to layoutTab. */
	private static final int LEFT = 0;
	private static final int RIGHT = 1;
	private static final int TOP = 2;

	final ImageView tab;
	final ImageView target;
	private Drawable[] drawables = null;
	private boolean switchOn = false;
	private final Rect tabRest = new Rect();
	private final Rect targetRest = new Rect();

	TabHandle(SlidingTab parent, int tabResource, int barResource) {
		Context context = parent.getContext();
		tab = new ImageView(context);
		tab.setBackgroundResource(tabResource);
		tab.setScaleType(ImageView.ScaleType.CENTER);
		tab.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		target = new ImageView(context);
		target.setBackgroundResource(barResource);
		target.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// the bar first, so the tab draws over it
		parent.addView(target);
		parent.addView(tab);
	}

	void measure() {
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		tab.measure(unspecified, unspecified);
		target.measure(unspecified, unspecified);
	}

	int getTabWidth() {
		return tab.getMeasuredWidth();
	}

	int getTabHeight() {
		return tab.getMeasuredHeight();
	}

	/**
	 * Places the tab at one side of the slider (0 left, 1 right, 2 top, 3 bottom) and its bar
	 * behind it, reaching out of the slider. The slider's own bounds give only the size.
	 */
	void layoutTab(int left, int top, int right, int bottom, int alignment) {
		int width = right - left;
		int height = bottom - top;
		int tabWidth = getTabWidth();
		int tabHeight = getTabHeight();
		if (alignment == LEFT || alignment == RIGHT) {
			int tabTop = (height - tabHeight) / 2;
			int tabLeft = alignment == LEFT ? 0 : width - tabWidth;
			tabRest.set(tabLeft, tabTop, tabLeft + tabWidth, tabTop + tabHeight);
			if (alignment == LEFT) {
				targetRest.set(tabLeft + tabWidth - width, tabTop, tabLeft + tabWidth, tabTop + tabHeight);
			} else {
				targetRest.set(tabLeft, tabTop, tabLeft + width, tabTop + tabHeight);
			}
		} else {
			int tabLeft = (width - tabWidth) / 2;
			int tabTop = alignment == TOP ? 0 : height - tabHeight;
			tabRest.set(tabLeft, tabTop, tabLeft + tabWidth, tabTop + tabHeight);
			if (alignment == TOP) {
				targetRest.set(tabLeft, tabTop + tabHeight - height, tabLeft + tabWidth, tabTop + tabHeight);
			} else {
				targetRest.set(tabLeft, tabTop, tabLeft + tabWidth, tabTop + height);
			}
		}
		place();
	}

	private void place() {
		tab.layout(tabRest.left, tabRest.top, tabRest.right, tabRest.bottom);
		target.layout(targetRest.left, targetRest.top, targetRest.right, targetRest.bottom);
	}

	/**
	 * 0 at rest, 1 dragged, 2 past the threshold.
	 */
	void setState(int state) {
		tab.setPressed(state == 1);
		target.setPressed(state == 1);
		tab.setSelected(state == 2);
		target.setSelected(state == 2);
	}

	void show() {
		tab.setVisibility(View.VISIBLE);
		target.setVisibility(View.VISIBLE);
		setAlpha(255);
	}

	/**
	 * The handle not being dragged fades while the other one moves.
	 */
	void dim() {
		setAlpha(128);
	}

	/**
	 * The alpha (0-255) of the tab's image and of both backgrounds, which are mutated first so
	 * that the other handle's backgrounds keep theirs.
	 */
	private void setAlpha(int alpha) {
		tab.setAlpha(alpha);
		tab.getBackground().mutate().setAlpha(alpha);
		target.getBackground().mutate().setAlpha(alpha);
	}

	void restore() {
		show();
	}

	/**
	 * Back to rest: unpressed, in place, fully shown.
	 */
	void reset() {
		setState(0);
		clearAnimation();
		place();
		show();
	}

	/**
	 * The handle's action has fired, which flips its switch: the image follows.
	 */
	void activate() {
		setDrawable(!switchOn);
	}

	void setDrawable(boolean on) {
		switchOn = on;
		if (drawables != null && drawables[on ? 1 : 0] != null) {
			tab.setImageDrawable(drawables[on ? 1 : 0]);
		}
	}

	/**
	 * The off (0) and on (1) images; the array is copied, as the caller reuses it.
	 */
	void setDrawables(Drawable[] images) {
		drawables = images == null ? null : (Drawable[]) images.clone();
		setDrawable(switchOn);
	}

	void clearAnimation() {
		tab.clearAnimation();
		target.clearAnimation();
	}

	void startAnimation(Animation tabAnimation, Animation targetAnimation) {
		tab.startAnimation(tabAnimation);
		target.startAnimation(targetAnimation);
	}
}
