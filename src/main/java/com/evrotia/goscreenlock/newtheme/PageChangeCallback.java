package com.evrotia.goscreenlock.newtheme;

/**
 * Receives the index of a page that has become current.
 */
public interface PageChangeCallback
{

    public abstract void onPageChanged(int i);
}
