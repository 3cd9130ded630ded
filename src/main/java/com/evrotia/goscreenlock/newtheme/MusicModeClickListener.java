/*
 * On click, asks MusicControlCenter to skip to the next song using the application context, then
 * has the root post its banner task.
 */
package com.evrotia.goscreenlock.newtheme;

import android.view.View;

import com.evrotia.goscreenlock.util.MusicControlCenter;

final class MusicModeClickListener
    implements android.view.View.OnClickListener
{

    final RootView root;

    MusicModeClickListener(RootView rootview)
    {
        root = rootview;
    }

    @Override
    public final void onClick(View view)
    {
        MusicControlCenter.nextSong(root.getContext().getApplicationContext());
        RootView.postBannerTask(root);
    }
}
