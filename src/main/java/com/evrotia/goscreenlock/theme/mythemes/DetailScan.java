/*
 * A base view group for horizontally paged content. It forwards every touch to a PagedScroller and
 * reports page changes to a ScreenChangeListener. setData and updateData are final entry points
 * that call the overridable onDataSet and onDataChanged hooks, and layout is left to subclasses.
 * The scroller is created in onFinishInflate, so the view must be inflated before any touch, size
 * change, computeScroll or scroll call reaches it. currentIndex follows the page given to
 * onPageChanged and onPageSelected.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.evrotia.goscreenlock.theme.mythemes.interfaces.ScreenChangeListener;
import com.evrotia.goscreenlock.theme.scroll.PagedScroller;
import com.evrotia.goscreenlock.theme.scroll.ScrollHost;

public class DetailScan extends ViewGroup implements ScrollHost {
    // 数据
    protected int count = 0;
    protected int currentIndex = 0;

    protected int measuredWidth = 0;
    protected int measuredHeight = 0;

    public DetailScan(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    // 本地，响应左右滑
    protected PagedScroller scroller;
    protected ScreenChangeListener listener;

    // 数据外部可设置
    public final void setData(Object lists) {
        onDataSet(lists);
    }

    public void onDataSet(Object lists) {
    }

    // 数据更新
    public final void updateData(Object lists) {
        onDataChanged(lists);
    }

    protected void onDataChanged(Object lists) {
    }

    public void prepareScroll() {
    }

    public void stopScroll() {
    }

    public void startAnimation() {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These store the sizes carried by the specs, not the resolved measured size. For example,
        // a width spec of 720 AT_MOST stores 720.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    public final void setListener(ScreenChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        scroller = new PagedScroller(this);
        scroller.setSnapDuration(450);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The scroller sees every event offered for interception, but whether the view intercepts
        // is still decided by ViewGroup.
        scroller.onTouch(event, event.getAction());
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        scroller.onTouch(event, action);
        // Always returning true keeps the rest of the gesture coming to this view after the first
        // event.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the scroller learns the new size; super.onSizeChanged is not called.
        scroller.setSize(w, h);
    }

    public final PagedScroller getScroller() {
        return scroller;
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing, and each call lets the scroller advance its
        // scroll.
        scroller.advance();
    }

    @Override
    public void onPageChanged(int page, int lastPage) {
        // Only this callback notifies the listener; onPageSelected updates currentIndex without
        // notifying it.
        currentIndex = page;
        if (listener != null) {
            listener.onScreenChanged(currentIndex);
        }
    }

    @Override
    public void onPageSelected(int pageIndex) {
        currentIndex = pageIndex;
    }

    @Override
    public void onScrollChanged(int l, int t) {
    }

    public final void onScrollStart() {
    }

    public void onScrollFinish() {
    }

    public final void onScrollReset() {
    }

    public final void scrollToStart() {
        scroller.smoothScrollToPage(0, 300, true);
    }

    public final void scrollToPage(int currentPosition) {
        scroller.smoothScrollToPage(currentPosition, 300, true);
    }

    public final int getCount() {
        return count;
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    public final void jumpToPage(int pageIndex) {
        scroller.smoothScrollToPage(pageIndex, -1, false);
    }

}
