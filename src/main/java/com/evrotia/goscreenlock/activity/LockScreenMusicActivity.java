/*
 * Music settings screen with four mutually exclusive control modes and a playlist row that can be
 * used only in the GO player mode. onCreate builds each row and then restores the mode from the
 * KeyguardSettings singleton; later clicks go through handleClick, which calls applyMode.
 * applyMode updates the shared settings, the radio images and the playlist state, then saves the
 * settings, so the restore in onCreate also writes them back.
 */
package com.evrotia.goscreenlock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.util.MusicControlCenter;

import java.io.IOException;

public class LockScreenMusicActivity extends Activity {
	
    /**
     * Kept outside 1 to 3 so it can share the switch in applyMode with the numbered modes; it is
     * stored as control type 0.
     */
    private static final int CONTROL_TYPE_DISUSE = 1001;
    
    View disuseItem;
    View recommendedItem;
	View alternativeItem;
	View goPlayItem;
	View playlistItem;
	
	private TextView disuseText;
	private TextView recommendedText;
	private TextView alternativeText;
	private TextView goPlayText;
	
	private ImageView disuseRadio;
	private ImageView recommendedRadio;
	private ImageView alternativeRadio;
	private ImageView goPlayRadio;
	
	private TextView playlistTitle;
	
	private KeyguardSettings musicSettings = null;
	
	private int enabledTextColor = 0xff535353; // 正常字体颜色
	private int disabledTextColor = 0xffa0a0a0; // 灰色字体颜色
	
	ImageView backImage = null;
	TextView backTitle = null;

	/**
	 * One listener for every row and both back views; handleClick tells them apart by reference.
	 */
	private View.OnClickListener clickListener = new LockScreenMusicClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_setting);
		backImage = (ImageView) findViewById(R.id.go_lock_back_title_image);
		backTitle = (TextView) findViewById(R.id.go_lock_back_tile_text);
		backTitle.setText(this.getString(R.string.go_lock_music));
		backImage.setOnClickListener(clickListener);
		backTitle.setOnClickListener(clickListener);
		TextView musicType = (TextView) ((RelativeLayout) findViewById(R.id.locker_music_type))
				.findViewById(R.id.title_name);
		musicType.setText(R.string.music_player_type);
		TextView musicSetting = (TextView) ((RelativeLayout) findViewById(R.id.locker_music_setting))
				.findViewById(R.id.title_name);
		musicSetting.setText(R.string.music_player_setting);
		this.musicSettings = KeyguardSettings.getInstance();
		this.disuseItem = findViewById(R.id.lock_music_disuse);
        disuseText = (TextView) disuseItem.findViewById(R.id.text_value);
        disuseText.setText(R.string.music_disuse_mode);
        disuseRadio = (ImageView) disuseItem.findViewById(R.id.radiobutton_img);
        disuseItem.setOnClickListener(clickListener);
		this.recommendedItem = findViewById(R.id.lock_music_recommended_mode);
		recommendedText = (TextView) recommendedItem.findViewById(R.id.text_value);
		recommendedText.setText(R.string.recommended_mode);
		recommendedRadio = (ImageView) recommendedItem.findViewById(R.id.radiobutton_img);
		recommendedItem.setOnClickListener(clickListener);

		this.alternativeItem = findViewById(R.id.lock_music_alternative_mode);
		alternativeText = (TextView) alternativeItem.findViewById(R.id.text_value);
		alternativeText.setText(R.string.alternative_mode);
		alternativeRadio = (ImageView) alternativeItem.findViewById(R.id.radiobutton_img);
		alternativeItem.setOnClickListener(clickListener);

		this.goPlayItem = findViewById(R.id.lock_music_ourselvies);
		goPlayText = (TextView) goPlayItem.findViewById(R.id.text_value);
		goPlayText.setText(R.string.music_go_play_mode);
		goPlayRadio = (ImageView) goPlayItem.findViewById(R.id.radiobutton_img);
		goPlayItem.setOnClickListener(clickListener);

		this.playlistItem = findViewById(R.id.lock_music_playlist);
		playlistTitle = (TextView) playlistItem.findViewById(R.id.preference_title);
        // Center the title vertically
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) playlistTitle
				.getLayoutParams();
        // The value -1 is what RelativeLayout uses for a rule that is set to true.
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        playlistTitle.setLayoutParams(titleParams);
		playlistTitle.setText(R.string.music_playlist);
		((TextView) playlistItem.findViewById(R.id.preference_summary)).setVisibility(View.GONE);
		playlistItem.setOnClickListener(clickListener);
		
		// With music on, type 1 or 2 restores that mode, and any other stored type, 0 included,
		// falls into GO player mode with the playlist enabled. With music off, the disuse mode is
		// restored.
		if (this.musicSettings != null) {
			if (this.musicSettings.isMusicPlay()) {
				if (this.musicSettings.getMusicControlType() == 1) {
					this.applyMode(1);
					this.disablePlaylist();
				}else if (this.musicSettings.getMusicControlType() == 2) {
					this.applyMode(2);
					this.disablePlaylist();
				} else {
					this.applyMode(3);
					this.enablePlaylist();
				}
			} else {
				this.applyMode(CONTROL_TYPE_DISUSE);
				this.disablePlaylist();
			}
		}
	}

	/**
	 * Each mode row applies its mode and sets the playlist row's state; the playlist row opens the
	 * chooser for a result with request code 0.
	 */
	static void handleClick(LockScreenMusicActivity activity, View view) {
		if (view == activity.disuseItem) {
			activity.applyMode(CONTROL_TYPE_DISUSE);
			activity.disablePlaylist();
		} else if (view == activity.recommendedItem) {
			activity.applyMode(1);
			activity.disablePlaylist();
		} else if (view == activity.alternativeItem) {
			activity.applyMode(2);
			activity.disablePlaylist();
		} else if (view == activity.goPlayItem) {
			activity.applyMode(3);
			activity.enablePlaylist();
		} else if (view == activity.playlistItem) {
			activity.startActivityForResult(new Intent(activity, LockScreenMusicChooseActivity.class), 0);
		} else if (view == activity.backImage) {
			activity.finish();
		} else if (view == activity.backTitle) {
			activity.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	// 应用设置
	// mode: 1 recommended, 2 alternative, 3 GO player, CONTROL_TYPE_DISUSE off
	final void applyMode(final int mode) {
		// Returns before touching the settings if onCreate has not yet found all four radio
		// images, so nothing is saved either.
		if (disuseRadio == null || recommendedRadio == null
				|| alternativeRadio == null || goPlayRadio == null) {
			return;
		}
		switch (mode) {
		case 1:
			this.musicSettings.setMusicPlay(true);
			this.musicSettings.setMusicControlType(1);
			MusicControlCenter.updateMusicInfo(this.getApplicationContext());
			disuseRadio.setImageResource(R.drawable.radio_unselect);
			recommendedRadio.setImageResource(R.drawable.radio_select);
			alternativeRadio.setImageResource(R.drawable.radio_unselect);
			goPlayRadio.setImageResource(R.drawable.radio_unselect);
			this.disablePlaylist();
			break;
		case 2:
			this.musicSettings.setMusicPlay(true);
			this.musicSettings.setMusicControlType(2);
			MusicControlCenter.updateMusicInfo(this.getApplicationContext());
			disuseRadio.setImageResource(R.drawable.radio_unselect);
			recommendedRadio.setImageResource(R.drawable.radio_unselect);
			alternativeRadio.setImageResource(R.drawable.radio_select);
			goPlayRadio.setImageResource(R.drawable.radio_unselect);
			this.disablePlaylist();
			break;
		// Unlike the other modes, mode 3 does not call MusicControlCenter.updateMusicInfo.
		case 3:
			this.musicSettings.setMusicPlay(true);
			this.musicSettings.setMusicControlType(3);
			disuseRadio.setImageResource(R.drawable.radio_unselect);
			recommendedRadio.setImageResource(R.drawable.radio_unselect);
			alternativeRadio.setImageResource(R.drawable.radio_unselect);
			goPlayRadio.setImageResource(R.drawable.radio_select);
			this.enablePlaylist();
			break;
		case CONTROL_TYPE_DISUSE:
			this.musicSettings.setMusicPlay(false);
			this.musicSettings.setMusicControlType(0);
			MusicControlCenter.updateMusicInfo(this.getApplicationContext());
			disuseRadio.setImageResource(R.drawable.radio_select);
			recommendedRadio.setImageResource(R.drawable.radio_unselect);
			alternativeRadio.setImageResource(R.drawable.radio_unselect);
			goPlayRadio.setImageResource(R.drawable.radio_unselect);
			this.disablePlaylist();
			break;
		// An unknown mode changes nothing here, but the settings are still saved below.
		default:
			break;
		}

		// A failed save is only logged; the in-memory settings and the radio images keep the new
		// mode.
		try {
			this.musicSettings.save(this.getApplicationContext());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Disabling the row stops it from acting on clicks and greys its title; the null check skips
	 * both before onCreate has found the row.
	 */
	final void disablePlaylist() {
		if (this.playlistItem != null) {
			this.playlistItem.setEnabled(false);
			this.playlistTitle.setTextColor(this.disabledTextColor);
		}
	}
	
	/**
	 * Restores the normal title color for the GO player mode.
	 */
	final void enablePlaylist() {
		if (this.playlistItem != null) {
			this.playlistItem.setEnabled(true);
			this.playlistTitle.setTextColor(this.enabledTextColor);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
