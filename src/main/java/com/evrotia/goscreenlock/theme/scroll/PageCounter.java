/*
 * Supplies a count that PagedScroller uses to limit its overshoot level.
 */
package com.evrotia.goscreenlock.theme.scroll;

/**
 * 描述:分页计数
 */
public interface PageCounter {
    public abstract int getCount();
}
