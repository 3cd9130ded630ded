/*
 * Closes the theme settings activity when clicked, resetting its music controller before the
 * activity finishes.
 */
package com.evrotia.goscreenlock.newtheme;

import android.view.View;

final class CloseClickListener implements android.view.View.OnClickListener
{

    final AppThemeSetActivity activity;

    CloseClickListener(AppThemeSetActivity appthemesetactivity)
    {
        this.activity = appthemesetactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.resetMusicController();
        activity.finish();
    }
}
