package com.evrotia.goscreenlock.activity;

/**
 * The lock screen in a window that shows the system wallpaper behind it (manifest theme
 * Theme.Wallpaper): used for background type 1 (wallpaper) and for full screen.
 */
public class WallpaperThemeActivity extends LockScreenActivity {
}
