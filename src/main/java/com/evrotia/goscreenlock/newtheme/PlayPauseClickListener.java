/*
 * Toggles playback on click. If MusicControlCenter reports music playing, it pauses and sets the
 * play icon; otherwise it starts playback and sets the pause icon. The button therefore shows the
 * action the next tap will take. In both cases the root then posts its banner task.
 */
package com.evrotia.goscreenlock.newtheme;

import android.view.View;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.util.MusicControlCenter;

final class PlayPauseClickListener
    implements android.view.View.OnClickListener
{

    final RootView root;

    PlayPauseClickListener(RootView rootview)
    {
        root = rootview;
    }

    @Override
    public final void onClick(View view)
    {
        if(MusicControlCenter.isMusicPlaying(root.getContext().getApplicationContext()))
        {
            MusicControlCenter.pauseSong(root.getContext().getApplicationContext());
            root.playMusicButton.setImageResource(R.drawable.play_selector);
        } else
        {
            MusicControlCenter.playSong(root.getContext().getApplicationContext());
            root.playMusicButton.setImageResource(R.drawable.pause_selector);
        }
        RootView.postBannerTask(root);
    }
}
