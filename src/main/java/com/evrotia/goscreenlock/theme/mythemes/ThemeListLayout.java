package com.evrotia.goscreenlock.theme.mythemes;

import android.content.Context;
import android.view.View;

import com.evrotia.goscreenlock.theme.scroll.PagedScroller;
import com.evrotia.goscreenlock.theme.scroll.ScrollHost;

/**
 * The pager of My Themes: one full-size screen per child (the featured and the installed list),
 * side by side. DetailScan's PagedScroller drives the swipes; its page and scroll events are
 * handed on to the host.
 */
final class ThemeListLayout extends DetailScan {
	private final ScrollHost host;

	ThemeListLayout(Context context, ScrollHost host) {
		super(context, null);
		this.host = host;
		// Made in code, so never inflated: the scroller is made here instead of onFinishInflate.
		scroller = new PagedScroller(this);
	}

	final void setScreenCount(int count) {
		scroller.setPageCount(count);
	}

	final void snapToScreen(int screen) {
		jumpToPage(screen);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
	}

	@Override
	public void startAnimation() {
		host.startAnimation();
	}

	@Override
	public void stopScroll() {
		host.stopScroll();
	}

	@Override
	public void prepareScroll() {
		host.prepareScroll();
	}

	@Override
	public void onScrollChanged(int x, int y) {
		host.onScrollChanged(x, y);
	}

	@Override
	public void onPageChanged(int page, int lastPage) {
		host.onPageChanged(page, lastPage);
	}

	@Override
	public void onPageSelected(int page) {
		host.onPageSelected(page);
	}
}
