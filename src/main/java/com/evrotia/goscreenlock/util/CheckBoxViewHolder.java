/*
 * Tag object on each checkbox row that holds its position and the checked state it last displayed.
 */
package com.evrotia.goscreenlock.util;

/**
 * checkbox view holder.
 */
public final class CheckBoxViewHolder {

    public int position = 0;

    public boolean checked = false;
}
