/*
 * On click, asks MusicControlCenter to go to the previous track using the application context,
 * then has the root post its banner task.
 */
package com.evrotia.goscreenlock.newtheme;

import android.view.View;

import com.evrotia.goscreenlock.util.MusicControlCenter;

final class MusicControlClickListener
    implements android.view.View.OnClickListener
{

    final RootView root;

    MusicControlClickListener(RootView rootview)
    {
        root = rootview;
    }

    @Override
    public final void onClick(View view)
    {
        MusicControlCenter.previousTrack(root.getContext().getApplicationContext());
        RootView.postBannerTask(root);
    }
}
