/*
 * Activity where the user draws a gesture on an overlay to become the lock. Strokes on the main
 * overlay go to a GestureOverlayListener, and the continue button calls saveGesture through
 * GestureSaveClickListener, which works from the gesture field. A successful save replaces the
 * library's entries with that gesture under "golocker", records lock type 5 in shared preferences
 * and KeyguardSettings, passes null to LockStore's password and gesture savers, and writes a
 * thumbnail image. The activity then finishes with result 104. The cancel button goes to
 * GestureResetClickListener, and both title back controls go to GestureCancelListener.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.utils.AppUtils;
import com.evrotia.goscreenlock.theme.utils.ThemePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChooseLockGesture extends Activity {
	/**
	 * 手势文件路径
	 */
	static String gestureFilePath = "/gesturefile";
	/**
	 * Name of a second library entry that is removed together with "golocker" before each save.
	 */
	String tempEntryName = "temp";
	Button doneButton = null;
	Button cancelButton = null;

	GestureOverlayView gesturesOverlay = null;
	GestureOverlayView matchOverlay = null;
	GestureLibrary gestureLibrary = null;
	//当前滑动，如果可以正常保存，应当在“继续”按钮中做保存处理
	Gesture gesture = null;

	TextView topText = null;

	int lockType = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LockStore.initPaths(this);
		setContentView(R.layout.choose_lock_gesture);

		LinearLayout titleView = (LinearLayout) findViewById(R.id.go_lock_gesture_title);

		ImageView backTitleIcon = (ImageView) titleView
				.findViewById(R.id.go_lock_back_title_image);
		backTitleIcon.setOnClickListener(new GestureCancelListener(this));

		TextView backTitle = (TextView) titleView
				.findViewById(R.id.go_lock_back_tile_text);
		backTitle.setText(R.string.security_lock_title);
		backTitle.setOnClickListener(new GestureCancelListener(this));

		doneButton = (Button) findViewById(R.id.done);
		cancelButton = (Button) findViewById(R.id.cancel);
		gesturesOverlay = (GestureOverlayView) findViewById(R.id.gestures_overlay);
		matchOverlay = (GestureOverlayView) findViewById(R.id.match_overlay);
		matchOverlay.setGestureStrokeSquarenessTreshold(0.0F);

		topText = (TextView) findViewById(R.id.choose_gesture_top_text);
		topText.setText(getString(R.string.gesture_draw));
		doneButton.setText(getString(R.string.gesture_continue));
		// Continue starts disabled and this class never enables it itself.
		doneButton.setEnabled(false);
		cancelButton.setText(getString(R.string.gesture_cancel));
		//读取手势库的文件
		if (gestureLibrary == null) {
			// The library is bound to the file path from AppUtils. It is not loaded here, so save
			// writes only the entries added in saveGesture.
			gestureLibrary = GestureLibraries.fromFile(AppUtils
					.getGesturePath(getApplicationContext()));
		}
		//对手势的滑动使用监听器处理，这样可以对手势做一些处理
		gesturesOverlay.addOnGestureListener(new GestureOverlayListener(this, (byte) 0));

		matchOverlay.setVisibility(8);
		doneButton.setOnClickListener(new GestureSaveClickListener(this));
		cancelButton.setOnClickListener(new GestureResetClickListener(this));
	}

	public final void saveGesture() {
		// Without a gesture nothing happens. If the second save fails, the method also returns
		// without finishing and leaves the activity open.
		if (gesture != null) {
			//clear all entry
			gestureLibrary.removeEntry("golocker");
			gestureLibrary.removeEntry(tempEntryName);
			// The removals are saved before the add, so if the later save fails the file already
			// holds neither entry.
			gestureLibrary.save();
			//store the drawn gesture
			gestureLibrary.addGesture("golocker",gesture);
			if (gestureLibrary.save()) {
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext())
						.edit();
				// The same key receives 2 from ChooseLockPassword, so the last activity to save
				// decides the stored lock type.
				editor.putInt("pref_key_lock_type", 5);
				// commit() writes synchronously and returns whether the write succeeded; here the
				// result only goes into a local string.
				String commitMessage = "sharePreference is change? " + editor.commit();
				KeyguardSettings.getInstance().setGestureEnable(true);
				try {
					KeyguardSettings.getInstance().save(
							getApplicationContext());
				} catch (IOException localIOException) {
					localIOException.printStackTrace();
				}
				LockStore.savePassword((String) null);
				LockStore.saveGesture((List) null);
				Intent resultIntent = new Intent();
				// The result carries the fixed text "1234" under "password" and lock type 5.
				resultIntent.putExtra("password", "1234");
				resultIntent.putExtra("lock_type", 5);

				// The thumbnail's boolean result is ignored, so a failed image write still
				// finishes with 104.
				saveGestureBitmap();
				setResult(104, resultIntent);
				finish();
				return;
			}
		}
	}

	/**
	 * 保存手势的Bitmap
	 * 
	 * @return 是否保存成功
	 */
	private boolean saveGestureBitmap() {
		// Renders the first "golocker" gesture at 100x100 and writes it as a quality-100 JPEG to
		// GOLocker/gesture.jpg under ThemePaths.storageRoot, creating the directory first. It
		// returns false for a null library or a failed close, and otherwise returns compress()'s
		// result.
		if (gestureLibrary == null)
			return false;
		// get(0) relies on saveGesture having just added and saved the "golocker" entry.
		ArrayList<Gesture> localArrayList = gestureLibrary.getGestures("golocker");
		Bitmap localBitmap = ((Gesture) localArrayList.get(0)).toBitmap(100,
				100, 0, -16711936);
		boolean b = false;
		android.graphics.Bitmap.CompressFormat localCompressFormat = android.graphics.Bitmap.CompressFormat.JPEG;
		FileOutputStream localFileOutputStream = null;
		try {
			new File(ThemePaths.storageRoot + "/GOLocker").mkdirs();
			// If opening fails, the stream stays null and the exception is printed. The compress
			// step below still runs inside its own catch.
			localFileOutputStream = new FileOutputStream(ThemePaths.storageRoot
					+ "/GOLocker/gesture.jpg");//存储图片的地址
		} catch (FileNotFoundException localFileNotFoundException) {
			localFileNotFoundException.printStackTrace();
		}
		try {
			// 将手势图片压缩后写入文件
			b = localBitmap
					.compress(localCompressFormat, 100, localFileOutputStream);
		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			// Only an opened stream is closed. A close failure turns a successful compress into
			// false.
			if (localFileOutputStream != null) {
				try {
					localFileOutputStream.close();
				} catch (IOException localIOException) {
					localIOException.printStackTrace();
					b = false;
				}
			}
		}
		return b;
	}
}
