/*
 * Toggles a song's checked state on each list tap, keeping the activity's selectedSongs, its
 * allSelected flag and the row's checkbox image in step.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.util.musicplay.MusicItem;

final class LockScreenMusicChooseItemClickListener implements AdapterView.OnItemClickListener {

	final LockScreenMusicChooseActivity activity;

	LockScreenMusicChooseItemClickListener(LockScreenMusicChooseActivity musicChooseActivity) {
		activity = musicChooseActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no songs loaded, taps are ignored.
		if (activity.songs == null || activity.songs.size() <= 0) {
			return;
		}

		MusicItem music = (MusicItem) activity.songs.get(position);
		if (music == null)
			return;

		ImageView checkbox = (ImageView) view.findViewById(R.id.music_item_checkbox);
		music.checked = !music.checked;

		if (music.checked) {
			activity.selectedSongs.add(music);

			if (checkbox != null)
				checkbox.setImageResource(R.drawable.mult_on);
		} else {
			activity.selectedSongs.remove(music);

			if (checkbox != null)
				checkbox.setImageResource(R.drawable.mult_off);
		}

		// allSelected holds only when counts match; with 5 songs and 4 selected, ticking the fifth
		// makes it true, and unticking any one makes it false again.
		activity.allSelected = (activity.selectedSongs.size() == activity.songs.size());

		activity.updateSelectButton();
	}

}
