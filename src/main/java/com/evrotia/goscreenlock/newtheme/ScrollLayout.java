/*
 * Places each child one layout-width further right and changes pages by scrolling this view, not
 * by moving the children. onInterceptTouchEvent takes a gesture from the children once a move
 * passes the touch slop or a snap is still running. onTouchEvent then follows the finger and, on
 * release, picks the page for snapToPage. snapToPage starts the Scroller and tells the callback
 * about a changed page, and computeScroll applies the Scroller's offset on each frame.
 */
package com.evrotia.goscreenlock.newtheme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager of the default theme: each child is one page as wide as this layout (the clock
 * page, then the music page). A drag moves the pages, and a release snaps to the nearest page or,
 * after a fling, to the next one in the fling's direction.
 */
public class ScrollLayout extends ViewGroup {
	/**
	 * Fling speed in pixels per second, because the tracker computes over 1000 ms. A faster
	 * release turns the page instead of snapping to the nearest one.
	 */
	private static final int SNAP_VELOCITY = 600;
	private Scroller scroller = null;
	private VelocityTracker velocityTracker = null;
	private int currentPage = 0;
	private float lastMotionX = 0.0F;
	/** True from a touch down (or a forwarded move) until the release. */
	private boolean touching = false;
	/**
	 * Set when intercept sees the slop crossed or catches a running snap; while it is true the
	 * children get no more events of the gesture.
	 */
	private boolean dragging = false;
	private int touchSlop = 0;
	private PageChangeCallback pageChangeCallback = null;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	void setPageChangeCallback(PageChangeCallback callback) {
		pageChangeCallback = callback;
	}

	int getCurrentPage() {
		return currentPage;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			int childHeight = params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height;
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, childHeight));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children are centred vertically; a child taller than the layout starts at the top
			// rather than above it.
			int top = Math.max(0, (height - child.getMeasuredHeight()) / 2);
			child.layout(i * width, top, i * width + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
		// A new size puts the current page back in view; a running snap is left to finish.
		if (changed && scroller.isFinished()) {
			scrollTo(currentPage * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = event.getX();
			// A down during a snap takes the gesture at once, so the finger can catch the moving
			// pages.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - lastMotionX) > touchSlop) {
				dragging = true;
			}
			break;
		default:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = x;
			touching = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move can arrive first when intercept took the gesture part-way; it then only sets
			// the start point, which gives a zero delta.
			if (!touching) {
				lastMotionX = x;
				touching = true;
			}
			int deltaX = (int)(lastMotionX - x);
			lastMotionX = x;
			// Scrolling stays between 0 and the last page's left edge: two pages 480 wide allow 0
			// to 480.
			int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
			int target = Math.max(0, Math.min(maxScroll, getScrollX() + deltaX));
			scrollTo(target, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int)velocityTracker.getXVelocity();
			// A positive velocity is a rightward fling and goes back a page; a negative one goes
			// forward. At either end, or below SNAP_VELOCITY, the nearest page is taken.
			if (velocityX > SNAP_VELOCITY && currentPage > 0) {
				snapToPage(currentPage - 1);
			} else if (velocityX < -SNAP_VELOCITY && currentPage < getChildCount() - 1) {
				snapToPage(currentPage + 1);
			} else {
				// Picks the nearest page by the view's centre: with width 480, scrollX 250 gives
				// (250 + 240) / 480 = 1 and scrollX 230 gives 0. A zero width keeps the current
				// page and avoids a division by zero.
				snapToPage(getWidth() == 0 ? currentPage : (getScrollX() + getWidth() / 2) / getWidth());
			}
			velocityTracker.recycle();
			velocityTracker = null;
			touching = false;
			dragging = false;
			break;
		default:
			break;
		}
		return true;
	}

	void snapToPage(int page) {
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		int deltaX = page * getWidth() - getScrollX();
		// The duration is one millisecond per pixel, so a full 480-pixel page takes 480 ms.
		scroller.startScroll(getScrollX(), 0, deltaX, 0, Math.abs(deltaX));
		// The callback hears only a real change, and only after currentPage already holds it.
		boolean changed = page != currentPage;
		currentPage = page;
		invalidate();
		if (changed && pageChangeCallback != null) {
			pageChangeCallback.onPageChanged(page);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	public void release() {
		pageChangeCallback = null;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		removeAllViews();
	}
}
