/*
 * Receives a PagedScroller's output: content moves as deltas through scrollBy, along with redraw
 * and animation requests, and scroll and page notifications that pass the new value before the
 * old.
 */
package com.evrotia.goscreenlock.theme.scroll;

/**
 *描述:滑动主体
 */
public interface ScrollHost {
    /**
     * 开始动画
     */
    void startAnimation();
    /**
     * 停止滑动
     */
    void stopScroll();
    /**
     * 设置Invaildate
     */
    void postInvalidate();
    /**
     * 获得滑动x位置
     */
    public int getScrollX();
    /**
     * 获得滑动y位置
     */
    public int getScrollY();
    /**
     * 开始滑动
     */
    void prepareScroll();

    void scrollBy(int dx, int dy);

    void onScrollChanged(int x, int y);

    void onPageChanged(int page, int lastPage);

    void onPageSelected(int page);
}
