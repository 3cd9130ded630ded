/*
 * Contract for a screen that takes a content view, is shown, hidden, refreshed and released, and
 * reports its ThemeInfo.
 */
package com.evrotia.goscreenlock.theme.mythemes.interfaces;

import android.view.View;

import com.evrotia.goscreenlock.theme.ThemeInfo;

public interface ScreenController {
    void setContentView2(View contentView);

    void show2();

    void hide();

    void setItemText(int index, String text);

    void release();

    ThemeInfo getThemeScreen();

    void setScrollable(boolean scrollable);

    void refresh();
}
