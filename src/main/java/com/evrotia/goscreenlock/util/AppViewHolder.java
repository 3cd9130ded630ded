/*
 * Tag object on each application row that holds the position the row last displayed.
 */
package com.evrotia.goscreenlock.util;

/**
 * the AppViewHolder.
 */
public final class AppViewHolder {

    public int position = 0;
}
