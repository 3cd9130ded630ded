package com.evrotia.goscreenlock.newcore.component;

import com.evrotia.goscreenlock.newcore.resource.ThemeContext;

/**
 * The root of a manifest theme as its elements see it: skin units to pixels and the size of the
 * screen the theme fills, in pixels.
 */
public interface MainComponent {
    ThemeContext getThemeContext();

    float toPixels(double value);

    float getScreenWidth();

    float getScreenHeight();

    /** The width a full-screen picture spans. */
    float getScreenOffset();
}
