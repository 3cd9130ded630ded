/*
 * Lets the user pick device songs for the playlist the built-in player plays. On resume a loading
 * dialog is shown and the PlaylistClient is asked to refresh. onMusicChanged, registered as its
 * listener, dismisses the dialog, loads all songs and preselects those already in the playlist, or
 * every song when there are none. It then redraws the list and buttons. The select button toggles
 * between checking all songs and clearing them, and OK writes the selected ids into the playlist,
 * reloads MusicControlCenter and closes the screen.
 */
package com.evrotia.goscreenlock.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.util.MusicControlCenter;
import com.evrotia.goscreenlock.util.musicplay.MusicChangeListener;
import com.evrotia.goscreenlock.util.musicplay.MusicChooseAdapter;
import com.evrotia.goscreenlock.util.musicplay.MusicItem;
import com.evrotia.goscreenlock.util.musicplay.PlaylistClient;
import com.evrotia.goscreenlock.util.musicplay.PlaylistDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述:选择音乐界面
 */
public class LockScreenMusicChooseActivity extends Activity implements OnClickListener,
		MusicChangeListener {
	// 扫描音乐
	private View scanView;
	// 音乐列表
	private ListView musicList;
	/**
	 * Supplies the song list and playlist storage; this activity listens to it and releases it in
	 * onDestroy.
	 */
	private PlaylistClient musicManager;
	private long playlistId;
	private MusicChooseAdapter adapter;

	// 列表所有的音乐
	List songs;
	// 所有被选中的音乐
	List selectedSongs;

	private Button selectButton;
	private Button okButton;
	private LinearLayout bottomLayout;

	private ProgressDialog loadingDialog;

	/**
	 * True when every listed song is selected; it decides whether the next select press checks all
	 * or clears, and which label that button shows.
	 */
	boolean allSelected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_choose_layout);
		musicManager = new PlaylistClient(this);
		// The songs are chosen for the playlist the built-in player plays, 0 before there is one.
		playlistId = Math.max(0, PlaylistDatabase.getInstance(this).getLastPlaylistId());
		initViews();
		songs = new ArrayList();
		musicManager.setListener(this);
		adapter = new MusicChooseAdapter(this,
				songs);
		musicList.setAdapter(adapter);
		updateBottomVisibility();
	}

	private void initViews() {
		musicList = (ListView) findViewById(R.id.music_choose_list);
		musicList.setSelector(R.drawable.row_setting_selector);
		musicList
				.setOnItemClickListener(new LockScreenMusicChooseItemClickListener(
						this));

		scanView = findViewById(R.id.music_choose_scan);
		scanView.setOnClickListener(this);
		TextView scanText = (TextView) scanView.findViewById(R.id.preference_title);
		scanText.setText(R.string.music_scan);
		LayoutParams textParams = (LayoutParams) scanText.getLayoutParams();
			textParams.addRule(RelativeLayout.CENTER_VERTICAL,
					RelativeLayout.TRUE);
		scanText.setLayoutParams(textParams);
		TextView summary = (TextView) scanView.findViewById(R.id.preference_summary);
		summary.setVisibility(View.GONE);

		bottomLayout = (LinearLayout) findViewById(R.id.music_choose_bottom);

		selectButton = (Button) findViewById(R.id.music_choose_select);
		selectButton.setOnClickListener(this);

		okButton = (Button) findViewById(R.id.music_choose_ok);
		okButton.setOnClickListener(this);
	}
	

	/**
	 * Shows the clean-up label when everything is selected, so a press clears, and the select-all
	 * label otherwise.
	 */
	final void updateSelectButton() {

		if (allSelected) {
			selectButton.setText(R.string.music_clean_up);
		} else {
			selectButton.setText(R.string.music_select_all);
		}
	}

	/**
	 * The select and OK buttons stay hidden until a scan returns at least one song, so clicks on
	 * them only come after onMusicChanged has built selectedSongs.
	 */
	private void updateBottomVisibility() {
		if (songs != null && songs.size() > 0) {
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
	}

	

	/**
	 * The dialog is built once and reused; refresh is not requested again while it is still
	 * showing.
	 */
	private void scanMusic() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("Loading...");
			loadingDialog.setCancelable(true);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
			musicManager.refresh();
		}
	}

	
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.music_choose_scan:
			scanMusic();
			break;
		case R.id.music_choose_select:
			// Flip first, then act on the new state: false means this press clears, true means it
			// checks every song.
			allSelected = !allSelected;
			if (!allSelected) {
				// 当前按钮可点击事件为清空
				List songsTemp = selectedSongs;
				List allSongsList = songs;
				// Both the list and each item's checked flag are cleared so the selection and the
				// rows agree.
				songsTemp.clear();
				for (MusicItem song : (List<MusicItem>) allSongsList) {
					song.checked = false;
				}
				selectButton.setText(R.string.music_select_all);
			} else {
				// 当前按钮可点击事件为全选
				List musicists = songs;
				List selectedSong = selectedSongs;
				if (musicists == null || selectedSong == null
						|| musicists.size() <= 0) {
					// 列表为空不做处理
				} else {
					// Clearing before addAll keeps songs that were already selected from appearing
					// twice.
					selectedSong.clear();
					long[] result = new long[musicists.size()];
					for (int i = 0; i < musicists.size(); i++) {
						((MusicItem) musicists.get(i)).checked = true;
						result[i] = ((MusicItem) musicists
								.get(i)).id;

					}
					selectedSong.addAll(musicists);

				}
				selectButton.setText(R.string.music_clean_up);
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.music_choose_ok:
			// 将选中的歌曲添加到当前歌单
			List<MusicItem> songInfoList = songs;
			List<MusicItem> selectSongsInfoList = selectedSongs;
			// Set only when at least one song is selected; otherwise a toast is shown and the
			// screen stays open.
			boolean hasChooseSong = false;
			if (songInfoList != null) {
				if (selectSongsInfoList != null
						&& selectSongsInfoList.size() > 0) {
					hasChooseSong = true;
				} else {//不选中，保留原来的音乐列表

					Toast.makeText(
							this,
							this.getResources()
									.getString(R.string.music_can_not_null),
							Toast.LENGTH_SHORT).show();
				}
			}
			if (hasChooseSong) {
				PlaylistClient my = musicManager;
				long playId = playlistId;
				my.isReady();

				if (selectSongsInfoList == null || selectSongsInfoList.size() <= 0) {
					// 列表为空
				} else {
					// 获取所有已经选中歌曲的id数组
					long[] result = new long[selectSongsInfoList.size()];
					// One id per selected song, in selection order; three selected songs give a
					// three-element array for addFiles.
					for (int i = 0; i < selectSongsInfoList.size(); i++) {
						result[i] = selectSongsInfoList.get(i).id;
					}
					my.addFiles(playlistId, result);
					
				}
			}
			if (hasChooseSong) {
				// Only after songs were added does the control center reload its audio ids and the
				// screen close.
				MusicControlCenter.getInstance(getApplicationContext()).reloadAudioIds(true);
				finish();
			}

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		if (songs != null) {
			songs.clear();
			songs = null;
		}
		if (selectedSongs != null) {
			selectedSongs.clear();
			selectedSongs = null;
		}

		if (musicManager != null) {
			// The listener is removed before the client is released.
			musicManager.removeListener(this);
			musicManager.release();
			musicManager = null;
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}



	@Override
	public final void onMusicChanged() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		// 扫描完成返回音乐列表
		songs = musicManager.getAllFiles();

		if (songs == null || songs.size() <= 0) {
			// With no songs the views are set up again and a toast reports it; selectedSongs and
			// allSelected keep their old values.
			initViews();
			Toast.makeText(
					this,
					this.getResources()
							.getString(R.string.music_null),
					Toast.LENGTH_SHORT).show();
		}  else {

			// 首次加载时创建选中列表
			if (selectedSongs == null) {
				selectedSongs = new ArrayList();
			}
			// 获取该歌单中曲目选中情况
			long playId = playlistId;
			List musicList = songs;
			// Holds the listed songs that are already in the playlist.
			selectedSongs = musicManager.filterFiles(playId, musicList);
			// For example, with 5 songs and none in the playlist, all 5 are added and checked, so
			// the size check below gives true and the button reads clean up; with 2 of 5 in the
			// playlist it gives false and reads select all.
			if (selectedSongs.size() <= 0) {
				// 没有选中的音乐，默认全选
				for (MusicItem musicInfo : (List<MusicItem>) songs) {
					selectedSongs.add(musicInfo);
					musicInfo.checked = true;
				}
				allSelected = true;
			}

			allSelected = selectedSongs.size() == songs.size();
			updateSelectButton();
		}

		// The adapter gets the new list even when it is empty, and the bottom bar follows its
		// size.
		adapter.setSongs(songs);
		adapter.notifyDataSetChanged();
		updateBottomVisibility();

	}

	@Override
	protected void onResume() {
		// A scan runs on every resume, so songs added while away appear.
		scanMusic();
		super.onResume();
	}

}
