package com.evrotia.goscreenlock.theme.mythemes;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrotia.goscreenlock.theme.scroll.PagedScroller;
import com.evrotia.goscreenlock.theme.scroll.ScrollHost;

/**
 * The pager of My Themes: one full-size screen per child (the featured and the installed list),
 * side by side. Swipes are driven by a PagedScroller, as in DetailScan, and its page and scroll
 * events are handed on to the host.
 */
final class ThemeListLayout extends ViewGroup implements ScrollHost {
	private final ScrollHost host;
	private final PagedScroller scroller;

	ThemeListLayout(Context context, ScrollHost host) {
		super(context);
		this.host = host;
		scroller = new PagedScroller(this);
	}

	final void setScreenCount(int count) {
		scroller.setPageCount(count);
	}

	final void snapToScreen(int screen) {
		scroller.smoothScrollToPage(screen, -1, false);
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
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		scroller.setSize(w, h);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		scroller.onTouch(event, event.getAction());
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scroller.onTouch(event, event.getAction());
		return true;
	}

	@Override
	public void computeScroll() {
		scroller.advance();
	}

	public void startAnimation() {
		host.startAnimation();
	}

	public void stopScroll() {
		host.stopScroll();
	}

	public void prepareScroll() {
		host.prepareScroll();
	}

	@Override
	public void onScrollChanged(int x, int y) {
		host.onScrollChanged(x, y);
	}

	public void onPageChanged(int page, int lastPage) {
		host.onPageChanged(page, lastPage);
	}

	public void onPageSelected(int page) {
		host.onPageSelected(page);
	}
}
