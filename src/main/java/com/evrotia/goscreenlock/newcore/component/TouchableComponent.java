package com.evrotia.goscreenlock.newcore.component;

/**
 * Plays the sounds of a theme's elements (ThemeContext.contentView).
 */
public interface TouchableComponent {
    /** Plays the file skin/NAME of the theme. */
    void play(String sound);
}
