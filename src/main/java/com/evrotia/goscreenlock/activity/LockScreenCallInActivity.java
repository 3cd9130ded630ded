/*
 * Settings screen for locking the phone screen during incoming calls and for choosing the
 * background shown then. onCreate reads the call-in toggle from the default SharedPreferences and
 * the background type from the KeyguardSettings singleton, then paints the check box, summary and
 * background preview. One shared click listener is attached to the header, toggle row and
 * background views, and the static handleClick dispatches on view id to flip the toggle, start or
 * stop the call-in service, open a background list dialog or finish. A background choice either
 * applies type 0 at once or launches another activity whose result returns to onActivityResult
 * under request codes 1006 to 1009. KeyguardSettings is written out on every onPause.
 */
package com.evrotia.goscreenlock.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.keypadlock.LockStore;
import com.evrotia.goscreenlock.keypadlock.SecurityPreferenceActivity;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.mythemes.MyThemes;
import com.evrotia.goscreenlock.util.CheckBoxListAdapter;
import com.evrotia.goscreenlock.util.CommonDialog;
import com.evrotia.goscreenlock.util.DeviceUtil;
import com.evrotia.goscreenlock.util.RadioListAdapter;

import java.io.IOException;

public class LockScreenCallInActivity extends Activity {

	/**
	 * KeyguardSettings singleton, set in onCreate; holds the background type read by the dialog
	 * and setBackgroundEnabled, and is saved in onPause.
	 */
	KeyguardSettings settings = null;
	RelativeLayout callinLayout = null;
	private LinearLayout backgroundLayout = null;
	ImageView backgroundImage = null;
	/**
	 * Default shared preferences; the call-in toggle lives under the key string
	 * go_lock_callin_view_key and defaults to false.
	 */
	SharedPreferences prefs = null;

	/**
	 * Replaced by a new CommonDialog on each toggle-on or background click, so it only ever refers
	 * to the last dialog shown.
	 */
	CommonDialog dialog = null;
	/**
	 * Rebuilt each time the background dialog opens; its selectedIndex is seeded from the stored
	 * background type.
	 */
	RadioListAdapter choiceAdapter = null;

	CommonDialog spareDialog = null;
	CheckBoxListAdapter spareConfig = null;

	private ImageView titleImage = null;
	private TextView titleText = null;
	/**
	 * Most recently decoded custom background, replaced on each decode in onCreate or
	 * onActivityResult.
	 */
	private Bitmap background = null;

	/**
	 * Single instance shared by every clickable view; it is built during field initialisation with
	 * this activity.
	 */
	private View.OnClickListener clickListener = new LockScreenCallInClickListener(this);

	private int enabledColor = 0xff535353;
	private int disabledColor = 0xffa0a0a0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before any findViewById call below, or they return null.
		setContentView(R.layout.golocker_callin_setting);
		
		settings = KeyguardSettings.getInstance();
		prefs = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());
		titleImage = (ImageView) findViewById(R.id.go_lock_back_title_image);
		titleText = (TextView) findViewById(R.id.go_lock_back_tile_text);
		titleText.setText(getString(R.string.go_lock_about));
		titleImage.setOnClickListener(clickListener);
		titleText.setOnClickListener(clickListener);


		// The header id go_lock_back_tile_text also exists in the top bar, so it is looked up
		// inside this container to reach the second copy.
		LinearLayout callInTitle = (LinearLayout) findViewById(R.id.go_lock_callin_title);
		TextView title = (TextView) callInTitle
				.findViewById(R.id.go_lock_back_tile_text);
		title.setText(R.string.callin_title);

		
		RelativeLayout first = (RelativeLayout) findViewById(R.id.locker_setting_callin);
		TextView first_title = (TextView) first.findViewById(R.id.title_name);
		first_title.setText(R.string.set_callin_first_title);
		callinLayout = (RelativeLayout) findViewById(R.id.go_lock_callin_view_key);
		
		
		RelativeLayout second = (RelativeLayout) findViewById(R.id.locker_setting_callin_background);
		TextView second_title = (TextView) second.findViewById(R.id.title_name);
		second_title.setText(R.string.set_callin_second_title);
		backgroundImage = (ImageView) findViewById(R.id.go_lock_phone_background_key);
		// Type 0 leaves the preview as the layout defines it; a value outside 0 to 3 does the
		// same.
		int bstype = KeyguardSettings.getInstance().getCallInBackgroundType();
		/*
		 * Configuration 0:默认背景 1、更换底座背景 2、导入Go锁桌面背景 3、当前随机背景
		 */
		if(bstype == 0){
			
		}else if(bstype == 1){
			// A null decode, such as a missing file, falls back to the bundled default background.
			background = DeviceUtil.decodeFileBitmap("/data/data/com.evrotia.goscreenlock.pro/custombg.png");
			if (background != null) {
				backgroundImage.setImageBitmap(background);
			}else{
				backgroundImage.setImageResource(R.drawable.bg);
			}
		}else if(bstype == 2){
			background = DeviceUtil.decodeFileBitmap("/data/data/com.evrotia.goscreenlock.pro/golockbg.png");
			if (background != null) {
				backgroundImage.setImageBitmap(background);
			}else{
				backgroundImage.setImageResource(R.drawable.bg);
			}
		}else if(bstype == 3){
			// Type 3 shows a fixed placeholder drawable instead of a decoded file.
			backgroundImage.setImageResource(R.drawable.random_bg);
			
		}

		// 电话界面锁定的第一个（电话界面）
		callinLayout.setOnClickListener(clickListener);
		// Summary text is set only when the toggle is on; null makes setSummaryText hide the
		// summary line.
		boolean callInState = prefs.getBoolean(getString(R.string.go_lock_callin_view_key), false);
		String summary = null;
		boolean view = callInState;
		if (view) {
			summary = getString(R.string.callin_info);
		}
		RelativeLayout callInView = callinLayout;
		String callInTitleString = getString(R.string.callin_title);
		setCheckState(callInView, callInState);
		setSummaryText(callInView, summary);
		TextView callInTextView = (TextView) callInView
				.findViewById(R.id.preference_title);
		if (callInTextView != null) {
			callInTextView.setText(callInTitleString);
		}

		// 电话界面锁定的第二个（选择背景）
		backgroundLayout = (LinearLayout) findViewById(R.id.go_lock_phone_bglayout);

		backgroundImage.setOnClickListener(clickListener);
		backgroundLayout.setOnClickListener(clickListener);
		
		// The background picker starts enabled exactly when the call-in toggle is on.
		boolean state = prefs.getBoolean(getString(R.string.go_lock_callin_view_key),false);
		setBackgroundEnabled(state);
		
		
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {
		try {
			if (false) {
				throw (IOException) null;
			}
			// Saves on every pause so a background type set in onActivityResult or the dialog is
			// kept.
			settings.save(getApplicationContext());
		} catch (IOException e) {

			e.printStackTrace();
		}

		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on resultCode for any request: 102 clears the stored lock and 103 reopens the
		// security preferences with request code 0.
		switch (resultCode) {
		case 102: {
			LockStore.clearLock();
			break;
		}
		case 103:
			Intent intent = new Intent(this, SecurityPreferenceActivity.class);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}

		// Request 1006 is the image picker launched by handleBackgroundChoice; a picked image is
		// forwarded to the crop screen, and null data launches nothing.
		if (requestCode == 1006
				&& resultCode == RESULT_OK) {
			Intent loadPicIntent = null;
			if (data == null) {
				loadPicIntent = null;
			} else {
				// Width and height are swapped so width is the shorter side; a 1280x720 landscape
				// display becomes 720x1280, giving k = 720 / 1280 = 0.5625.
				int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
				int screenHeigth = getWindowManager().getDefaultDisplay().getHeight();
				if (screenWidth > screenHeigth) {
					screenWidth = getWindowManager().getDefaultDisplay().getHeight();
					screenHeigth = getWindowManager().getDefaultDisplay().getWidth();
				}

				float k = ((float) screenWidth) / ((float) screenHeigth);

				loadPicIntent = new Intent(this, CropImageActivity.class);
				loadPicIntent.setData(data.getData());
				loadPicIntent.putExtra("output", CustomBackground.CROP_OUTPUT);
				loadPicIntent.putExtra("outputFormat", "PNG");
				loadPicIntent.putExtra("scale", true);
				loadPicIntent.putExtra("aspectX", k);
				loadPicIntent.putExtra("outputX", screenWidth);
				loadPicIntent.putExtra("outputY", screenHeigth);
				loadPicIntent.putExtra("arrowHorizontal", R.drawable.camera_crop_width);
				loadPicIntent.putExtra("arrowVertical", R.drawable.camera_crop_height);
			}
			if (loadPicIntent != null){
				startActivityForResult(loadPicIntent, 1007);
				
				
			}

		}

		// Request 1007 is the finished crop: type 1 is stored and the preview reloads
		// custombg.png; a failed decode keeps the previous preview image.
		if (requestCode == 1007
				&& resultCode == RESULT_OK) {
			KeyguardSettings.getInstance().setCallInBackgroundType(1,this.getApplicationContext());
			background = DeviceUtil.decodeFileBitmap("/data/data/com.evrotia.goscreenlock.pro/custombg.png");
			if (background != null) {
				backgroundImage.setImageBitmap(background);

			}
		}
		
		// Request 1008 returns from ChooseGOLockBg and stores type 2 with golockbg.png as the
		// preview.
		if (requestCode == 1008
				&& resultCode == RESULT_OK) {
			KeyguardSettings.getInstance().setCallInBackgroundType(2,this.getApplicationContext());
			background = DeviceUtil.decodeFileBitmap("/data/data/com.evrotia.goscreenlock.pro/golockbg.png");
			if (background != null) {
				backgroundImage.setImageBitmap(background);

			}
		}
		
		// Request 1009 returns from ChooseCustomRandomBg and stores type 3 with the placeholder
		// drawable.
		if (requestCode == 1009
				&& resultCode == RESULT_OK) {
			KeyguardSettings.getInstance().setCallInBackgroundType(3,this.getApplicationContext());
			backgroundImage.setImageResource(R.drawable.random_bg);

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Chooses the action by the clicked view's id and returns true in every case.
	 */
	static boolean handleClick(LockScreenCallInActivity activity, View view) {
		switch (view.getId()) {
		case R.id.go_lock_callin_view_key: {
			// Reads the stored state and writes its negation; commit writes synchronously before
			// the following checks run.
			boolean callInState = activity.prefs.getBoolean(
					activity.getString(R.string.go_lock_callin_view_key), false);
			setCheckState(activity.callinLayout, !callInState);
			String summary = !callInState ? activity.getString(R.string.callin_info) : null;
			setSummaryText(activity.callinLayout, summary);
			SharedPreferences.Editor editor = activity.prefs.edit();
			editor.putBoolean(activity.getString(R.string.go_lock_callin_view_key), !callInState);
			editor.commit();
			boolean enabled = !callInState;
			// When switched on while the lock is enabled, an OK-only info dialog appears, the call
			// listener starts and the picker is enabled; if the lock is disabled the preference
			// changes but neither happens.
			if (enabled && KeyguardSettings.getInstance().isLockEnabled()) {
				activity.dialog = new CommonDialog(activity);
				activity.dialog.setContentView(R.layout.golocker_setting_dialog_for_singleormulti_choice);
				activity.dialog.setTitle(activity.getString(R.string.callin_title));
				activity.dialog.setMessage(activity.getString(R.string.callin_info));
				activity.dialog.setNextText(activity.getString(R.string.ok));
				activity.dialog.hideCancel();
				activity.dialog.setNextListener(new LockScreenCallInCloseListener(activity));
				activity.dialog.show();
				DeviceUtil.startCallListener(activity);
				activity.setBackgroundEnabled(true);
				break;
			}
			// Switching off stops the call-in service and disables the background preview.
			if (!enabled) {
				DeviceUtil.stopCallInService(activity.getApplicationContext());
				activity.setBackgroundEnabled(false);
			}
			break;
		}
		case R.id.go_lock_phone_bglayout:
		case R.id.go_lock_phone_background_key: {
			// Background list dialog with the next button hidden; list order must match types 0 to
			// 3 because the stored type is used as the selected index.
			activity.dialog = new CommonDialog(activity);
			activity.dialog.setContentView(R.layout.golocker_setting_dialog_for_singleormulti_choice);
			activity.dialog.setTitle(activity.getString(R.string.go_lock_phone_background));
			activity.dialog.hideMessage();
			activity.dialog.findViewById(R.id.next).setVisibility(View.GONE);
			LockScreenCallInDismissListener dialogListener = new LockScreenCallInDismissListener(activity);
			activity.dialog.setCancelListener(dialogListener);
			ListView listView = (ListView) activity.dialog.findViewById(R.id.list_view);
			activity.choiceAdapter = new RadioListAdapter(activity);
			activity.choiceAdapter.setItems(activity.getResources().getStringArray(
					R.array.go_lock_phone_bg_entris));
			LockScreenCallInItemClickListener itemListener = new LockScreenCallInItemClickListener(activity);
			activity.choiceAdapter.selectedIndex = activity.settings.getCallInBackgroundType();
			activity.choiceAdapter.setClickListener(itemListener);
			listView.setAdapter(activity.choiceAdapter);
			listView.setCacheColorHint(0);
			activity.dialog.show();
			break;
		}
		// Both back-header views close the screen.
		case R.id.go_lock_back_title_image:
			activity.finish();
			break;
		case R.id.go_lock_back_tile_text:
			activity.finish();
			break;
		default:
			break;
		}
		return true;
	}

	@SuppressWarnings("deprecation")
	private static void setCheckState(RelativeLayout view, boolean checkstate) {
		ImageView img = (ImageView) view.findViewById(R.id.checkbox_img);
		if (img != null) {
			if (checkstate) {
				img.setImageResource(R.drawable.golocker_setting_checkbox_on);
			} else {
				img.setImageResource(R.drawable.golocker_setting_checkbox_off);
			}
		}
	}

	/**
	 * Null hides the summary line; any other text sets it and makes it visible again.
	 */
	private static void setSummaryText(RelativeLayout view, String text) {
		TextView summaryText = (TextView) view
				.findViewById(R.id.preference_summary);
		if (summaryText != null) {
			if (text == null) {
				summaryText.setVisibility(View.GONE);
			} else {
				summaryText.setText(text);
				summaryText.setVisibility(View.VISIBLE);
			}
		}
	}

	// Applies the background chosen in the background list dialog
	static void handleBackgroundChoice(LockScreenCallInActivity activity, int which) {
		// Case 0 applies at once; cases 1 to 3 only launch activities and the type is stored when
		// their RESULT_OK arrives in onActivityResult.
		switch (which) {
		case 0:
			KeyguardSettings.getInstance().setCallInBackgroundType(0, activity.getApplicationContext());
			activity.backgroundImage.setImageResource(R.drawable.bg);
			break;
		case 1: {
			Intent intent = new Intent("android.intent.action.GET_CONTENT");
			intent.setType("image/*");
			// Any exception from starting the picker, such as no app handling image content, is
			// caught and logged, so nothing else changes.
			try {
				activity.startActivityForResult(intent, 1006);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 2:
			activity.startActivityForResult(new Intent(activity, ChooseGOLockBg.class), 1008);
			break;
		case 3:
			activity.startActivityForResult(new Intent(activity, ChooseCustomRandomBg.class), 1009);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only the preview image's enabled state changes; backgroundLayout keeps its click listener
	 * either way.
	 */
	final void setBackgroundEnabled(boolean isLimitHeight) {
		int bgtype = settings.getCallInBackgroundType();
		Resources res = getResources();
		String[] bgEntryValues = res
				.getStringArray(R.array.go_lock_phone_bg_entris);
		backgroundImage.setEnabled(isLimitHeight);
	}
	@Override
	public void onBackPressed() {
	    // When started with the NO_LOCKHOME_VIEW extra set to that same string, MyThemes is opened
	    // with both flags before the normal back handling finishes this screen.
	    String lockHomeViewDisplay = getIntent().getStringExtra("NO_LOCKHOME_VIEW");
	    if(lockHomeViewDisplay != null && lockHomeViewDisplay.equals("NO_LOCKHOME_VIEW")){	
		    Intent lockHomeViewIntent = new Intent();
			lockHomeViewIntent.putExtra("NO_GUIDE_VIEW", "NO_GUIDE_VIEW");
			lockHomeViewIntent.putExtra("NO_LOCKHOME_VIEW", "NO_LOCKHOME_VIEW");
			lockHomeViewIntent.setClass(this, MyThemes.class);
			startActivity(lockHomeViewIntent);
	    }
		super.onBackPressed();
	}
}
