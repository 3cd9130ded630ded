/*
 * Holds a FrameLayout layout params object together with an integer margin.
 */
package com.evrotia.goscreenlock.engine;

import android.widget.FrameLayout;

public final class LayoutState {
    FrameLayout.LayoutParams layoutParams;
    int margin;
}
