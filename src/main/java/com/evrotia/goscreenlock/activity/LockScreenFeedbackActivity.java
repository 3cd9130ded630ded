/*
 * Backs a settings screen where the user picks the sound played on lock and on unlock and toggles
 * the quake option. onCreate repairs any out-of-range sound type, fills each row from
 * KeyguardSettings and attaches one shared click listener, whose clicks reach handleClick. The two
 * sound rows open a radio-list dialog, and a picked system ringtone returns through
 * onActivityResult. Request code and index 0 always mean the lock (off) sound and 1 the unlock
 * (on) sound. Picked ringtone URIs go to default SharedPreferences at once, while KeyguardSettings
 * changes are written only in onPause.
 */
package com.evrotia.goscreenlock.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.util.CommonDialog;
import com.evrotia.goscreenlock.util.RadioListAdapter;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Sound types are 0 and 1 for fixed entries of go_lock_ring_array and 2 for a custom ringtone
 * whose URI is stored under custom_ring_key_off or custom_ring_key_on.
 */
public class LockScreenFeedbackActivity extends Activity {
	RelativeLayout quakeKey = null;
	KeyguardSettings settings = null;
	
	LinearLayout offRingKey = null;
	LinearLayout onRingKey = null;
	
	/**
	 * Set lazily by whichever of savePref or loadPref runs first, then reused.
	 */
	private SharedPreferences prefs = null;
	
	/**
	 * Cache filled by createRingtoneIntent and reused for every picker launch.
	 */
	private Intent ringtoneIntent = null;
	
	/**
	 * Replaced on each click of a sound row, so it holds only the most recently opened dialog and
	 * list adapter.
	 */
	CommonDialog dialog = null;
	RadioListAdapter radioAdapter = null;
	
	private ImageView backTitleImage = null;
	
	private TextView backTitleText = null;
	
	/**
	 * A single instance serves the back image, back text, both sound rows and the quake row.
	 */
	private View.OnClickListener clickListener = new LockScreenFeedbackClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unlock_feedback);
		
		settings = KeyguardSettings.getInstance();
		backTitleImage = (ImageView) findViewById(R.id.go_lock_back_title_image);
		backTitleText = (TextView) findViewById(R.id.go_lock_back_tile_text);
		backTitleText.setText(getString(R.string.go_lock_unlock_feedback));
		backTitleImage.setOnClickListener(clickListener);
		backTitleText.setOnClickListener(clickListener);
		
		RelativeLayout lockScreen = (RelativeLayout) findViewById(R.id.locker_screen);
		((TextView) lockScreen.findViewById(R.id.title_name)).setText(R.string.golocker_locker);
		offRingKey = (LinearLayout) findViewById(R.id.go_lock_off_ring_key);
		String[] ring = getResources().getStringArray(R.array.go_lock_ring_array);
		int ringType = settings.getCustomOffRingType();
		// A stored type outside the array's range is reset to 0 before the summary is built, so
		// buildRingSummary never indexes past the array.
		if (ringType < 0 || ringType >= ring.length) {
			settings.setCustomOffRingType(0);
		}
		ring = getResources().getStringArray(R.array.go_lock_ring_array);
		// Index 0 makes a custom type read the lock sound's saved URI.
		String ringName = buildRingSummary(settings.getCustomOffRingType(), ring,0);
		bindRingRow(offRingKey, getString(R.string.go_lock_lock_sound), ringName);
		offRingKey.setOnClickListener(clickListener);
		
		RelativeLayout unlockScreen = (RelativeLayout) findViewById(R.id.unlocker_screen);
		((TextView) unlockScreen.findViewById(R.id.title_name)).setText(R.string.golocker_unlokcer);
		onRingKey = (LinearLayout) findViewById(R.id.go_lock_on_ring_key);	
		ring = getResources().getStringArray(R.array.go_lock_ring_array);
		ringType = settings.getCustomOnRingType();
		if (ringType < 0 || ringType >= ring.length) {
			settings.setCustomOnRingType(0);
		}
		ring = getResources().getStringArray(R.array.go_lock_ring_array);
		ringName = buildRingSummary(settings.getCustomOnRingType(), ring,1);
		bindRingRow(onRingKey, getString(R.string.go_lock_sound), ringName);
		onRingKey.setOnClickListener(clickListener);
		
		quakeKey = (RelativeLayout) findViewById(R.id.go_lock_quake_key);
		boolean isQuake = settings.isQuake();
		// The quake row shows only a title and checkbox, so its summary view is hidden.
		RelativeLayout layout = quakeKey;
		String title = getString(R.string.go_lock_quake);
		updateCheckbox(layout, isQuake);
		TextView tv = (TextView) layout.findViewById(R.id.preference_summary);
		if (tv != null) {
			tv.setVisibility(View.GONE);
		}
		tv = (TextView) layout.findViewById(R.id.preference_title);
		if (tv != null) {
			tv.setText(title);
		}
		quakeKey.setOnClickListener(clickListener);
	}
	
	@Override
	protected void onPause() {
		try {
			// Runs every time the screen leaves the foreground, so quake and sound-type changes
			// made here reach storage; a failed save is only printed.
			settings.save(getApplicationContext());
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onPause();
	}
	
	/** Opens the ringtone picker for the lock (0) or unlock (1) sound, preselecting the saved ringtone. */
	void startRingtonePicker(int requestCode) {
		// Any request code other than 0 or 1 keeps the empty string, so the picker opens with no
		// preselection.
		String savedUri = "";
		if (requestCode == 0) {
			savedUri = loadPref("custom_ring_key_off", "");
		} else if (requestCode == 1) {
			savedUri = loadPref("custom_ring_key_on", "");
		}
		Uri existingUri;
		if (!savedUri.equals("")) {
			existingUri = Uri.parse(savedUri);
		} else {
			existingUri = null;
		}
		Intent intent = createRingtoneIntent();
		if (intent != null) {
			if (existingUri != null) {
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existingUri);
			} else {
				// The intent is cached and reused, so a URI put here on an earlier launch would
				// otherwise stay preselected.
				intent.removeExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI);
			}
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.go_lock_select_ring));
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
			try {
				// If the intent is null or the launch throws, the call does nothing and no result
				// arrives.
				startActivityForResult(intent, requestCode);
			} catch (Exception ex) {
				
			}
		}
	}
	
	final Intent createRingtoneIntent() {

		// Once an intent is built it is returned on every later call; if building throws, the
		// field stays null, null is returned and the next call retries.
		if (ringtoneIntent == null) {
			try {
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				List<ResolveInfo> list = this.getPackageManager()
					.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				ResolveInfo info = null;
				String packageName = null;
				String className = null;
				boolean findRigntoneActivity = false;
				if (list != null) {
					Iterator<ResolveInfo> iterator = list.iterator();
					while (iterator.hasNext()) {
						info = iterator.next();
						packageName = info.activityInfo.packageName;
						className = info.activityInfo.name;
						if (className != null) {
							// The literal full names are the receivers of endsWith, so the match
							// holds when the resolved class name is a suffix of one of them.
							if ("com.android.internal.app.RingtonePickerActivity"
								.endsWith(className)
								|| "com.htc.app.HtcRingtonePickerActivity"
									.endsWith(className)
								|| "com.android.providers.media.RingtonePickerActivity"
									.endsWith(className)) {
								findRigntoneActivity = true;
								break;
							}
						}
					}
				}
				// Without a match, packageName and className still hold the last entry examined,
				// so the flag alone decides that the implicit intent is used.
				if (findRigntoneActivity && packageName != null && className != null) {
					ComponentName componentName = new ComponentName(packageName, className);
					ringtoneIntent = new Intent();
					ringtoneIntent.setComponent(componentName);
				} else {
					//兼容部分手机系统中没有配置上面的activity情况，利用隐式方式总能打开一个选择铃声的界面
					ringtoneIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				}

			} catch (Exception ex) {

			}
		}
		
		return ringtoneIntent;
	}
	 
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // A cancelled picker or another result code changes nothing.
	        if (requestCode == 0) {
	            if (resultCode == RESULT_OK) {
	                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
	                if (uri != null) {
	                	this.savePref("custom_ring_key_off", uri.toString());
						// A picked URI switches the type to 2 so the summary reads the URI just
						// saved; a null pick clears the saved URI but leaves the type as it was.
						KeyguardSettings.getInstance().setCustomOffRingType(2);
						String ringName = this.buildRingSummary(settings.getCustomOffRingType(),
							this.getResources().getStringArray(R.array.go_lock_ring_array),0);
						setRingSummary(offRingKey, ringName);
	                } else {
	                	this.savePref("custom_ring_key_off", "");
	                }
	            }
	        } else if(requestCode == 1){
	        	if (resultCode == RESULT_OK) {
					Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					if (uri != null) {
						this.savePref("custom_ring_key_on", uri.toString());
						KeyguardSettings.getInstance().setCustomOnRingType(2);
						String ringName = this.buildRingSummary(settings.getCustomOnRingType(),
							this.getResources().getStringArray(R.array.go_lock_ring_array), 1);
						setRingSummary(onRingKey, ringName);
					} else {
						this.savePref("custom_ring_key_on", "");
					}
				}
	        }
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	 
	 
	 /**
	  * commit writes synchronously, so the URI is stored before buildRingSummary reads it back.
	  */
	 void savePref(String key, String value) {
			if (prefs == null) {
				prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			}
			
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, value);
			editor.commit();
		}
		
		private String loadPref(String key, String defaultValue) {
			if (prefs == null) {
				prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			}
			
			return prefs.getString(key, defaultValue);
		}
		
			
		/**
		 * For example, with arrays[2] as "Custom" and a saved URI titled "Chime", type 2 gives
		 * "Custom:Chime". An empty URI or a null Ringtone gives "Custom:", any type other than 0,
		 * 1 or 2 gives an empty string, and type 2 needs at least three entries in arrays.
		 */
		String buildRingSummary(final int type, final String[] arrays, int index) {
			String summary ;
			switch (type) {
				case 0:
				case 1:
					summary = arrays[type];
					break;
				case 2:
					String uri = "";
					//将custom_ring_key_off转换成对应的RingTitle
					if (index == 0) {
						uri = loadPref("custom_ring_key_off", "");
					} else if(index == 1) {
						uri = loadPref("custom_ring_key_on", "");
					}
					
					StringBuilder builder = new StringBuilder(String.valueOf(arrays[type]));
					builder.append(":");
					String title = "";
					if (!uri.equals("")) {
						Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(uri));
						if (ringtone == null) {
							title = "";
						} else {
							title = ringtone.getTitle(this);
						}
					}
		
					builder.append(title);		
					summary = builder.toString();
					break;
				default:
					summary = "";
					break;
			}
			return summary;
		}
		/**
		 * Only swaps the drawable; a layout without the checkbox image is left untouched.
		 */
		private static void updateCheckbox(RelativeLayout layout, boolean isCheck ) {
				ImageView imageView = (ImageView) layout.findViewById(R.id.checkbox_img);
				if (imageView != null) {
					if(isCheck) {
						imageView.setImageResource(R.drawable.golocker_setting_checkbox_on);
					} else {
						imageView.setImageResource(R.drawable.golocker_setting_checkbox_off);
					}
				}
				
		}
		private static void bindRingRow(LinearLayout layout, String title, String summary) {
			// 设置summary
			
			setRingSummary(layout, summary);
			
			// 设置Title
			TextView textView = (TextView) layout.findViewById(R.id.preference_title);
			if (textView != null) {
				textView.setText(title);
			}
			// A null summary hides the summary line and centres the title vertically in the row.
			if (summary == null) {
				RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) textView
						.getLayoutParams();
				params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				textView.setLayoutParams(params);
			}
			
		}
		
		/**
		 * A null summary hides the view, but a later non-null summary sets the text without making
		 * it visible again.
		 */
		static void setRingSummary(LinearLayout layout, String  summary) {
			TextView textView = (TextView) layout.findViewById(R.id.preference_summary);
			if (textView != null) {
				if (summary == null) {
					textView.setVisibility(View.GONE);
				} else {
					textView.setText(summary);
				}		
				
			}
		}
		
		void handleClick(View view) {
			// Both back controls close the screen, which triggers the save in onPause.
			switch (view.getId()) {
				case R.id.go_lock_back_title_image:
					finish();
					break;
				case R.id.go_lock_back_tile_text:
					finish();
					break;
				// The dialog preselects the current lock sound type; the chosen item is handled by
				// LockScreenFeedbackRingOffItemListener and cancelling by
				// LockScreenFeedbackDismissListener.
				case R.id.go_lock_off_ring_key: {
					dialog = new CommonDialog(this);
					dialog.setContentView(R.layout.golocker_setting_dialog_for_singleormulti_choice);
					dialog.setTitle(getString(R.string.go_lock_lock_sound));
					dialog.hideMessage();
					// This dialog layout is shared with multi-step choices, so its next button is
					// hidden for a single choice.
					dialog.findViewById(R.id.next).setVisibility(View.GONE);
					LockScreenFeedbackDismissListener dialogListener = new LockScreenFeedbackDismissListener(this);
					dialog.setCancelListener(dialogListener);
					ListView listView = (ListView) dialog.findViewById(R.id.list_view);
					radioAdapter = new RadioListAdapter(this);
					radioAdapter.selectedIndex = settings.getCustomOffRingType();
					radioAdapter.setItems(getResources().getStringArray(R.array.go_lock_ring_array));
					LockScreenFeedbackRingOffItemListener selectListener = new LockScreenFeedbackRingOffItemListener(this);
					radioAdapter.setClickListener(selectListener);
					listView.setAdapter(radioAdapter);
					listView.setCacheColorHint(0);
					dialog.show();
					break;
				}
				// Same as the lock row, but it preselects the unlock type and uses the close and
				// ring-on listeners.
				case R.id.go_lock_on_ring_key: {
					dialog = new CommonDialog(this);
					dialog.setContentView(R.layout.golocker_setting_dialog_for_singleormulti_choice);
					dialog.setTitle(getString(R.string.go_lock_sound));
					dialog.hideMessage();
					dialog.findViewById(R.id.next).setVisibility(View.GONE);
					LockScreenFeedbackCloseListener dialogListener = new LockScreenFeedbackCloseListener(this);
					dialog.setCancelListener(dialogListener);
					ListView listView = (ListView) dialog.findViewById(R.id.list_view);
					radioAdapter = new RadioListAdapter(this);
					radioAdapter.selectedIndex = settings.getCustomOnRingType();
					radioAdapter.setItems(getResources().getStringArray(R.array.go_lock_ring_array));
					LockScreenFeedbackRingOnItemListener selectListener = new LockScreenFeedbackRingOnItemListener(this);
					radioAdapter.setClickListener(selectListener);
					listView.setAdapter(radioAdapter);
					listView.setCacheColorHint(0);
					dialog.show();
					break;
				}
				// The flag is flipped in memory and the checkbox redrawn from the new value; it is
				// saved only in onPause.
				case R.id.go_lock_quake_key:
					if (!settings.isQuake()) {
						settings.setQuake(true);
					} else {
						settings.setQuake(false);
					}
					updateCheckbox(quakeKey, settings.isQuake());
					break;
				default:
					break;
			}
		}
}
