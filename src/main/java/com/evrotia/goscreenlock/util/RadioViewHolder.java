/*
 * Tag object on each radio row that holds the position the row last displayed.
 */
package com.evrotia.goscreenlock.util;

/**
 * the RadioViewHolder.
 */
public final class RadioViewHolder {

    public int position = 0;
}
