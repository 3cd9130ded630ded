package com.evrotia.goscreenlock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.pro.R;

/**
 * Base of the settings screens that mark new options with a point. Each option has a counter in
 * settingPrefs that starts at 1; opening the option sets it to 0 and its point disappears.
 */
public class NewSighManagerActivity extends Activity {

	SharedPreferences settingPrefs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settingPrefs = getSharedPreferences("new_setting_sign", Context.MODE_PRIVATE);
	}

	/** Counter keys by option number: 1 lock home, 2 one-key lock, 3 white list, 4 unlock feedback, 5 system lock. */
	private static final String[] OPTION_KEYS = { null, "LOCK_HOME_KEY", "ONEKEY_LOCK_KEY", "WHITE_LIST_KEY",
			"UNLOCKER_FEEDBACK_KEY", "DISABLE_SYSTEMLOCK_KEY" };

	final void markOptionVisited(int option) {
		newPointDisapper(settingPrefs, OPTION_KEYS[option]);
	}

	final void setOptionState(ImageView point, int option) {
		setOptionState(point, settingPrefs, OPTION_KEYS[option]);
	}

	/** Shows the point while the key's counter is above 0. */
	final void setOptionState(ImageView point, SharedPreferences prefs, String key) {
		if (point != null) {
			point.setVisibility(prefs.getInt(key, 1) > 0 ? View.VISIBLE : View.GONE);
		}
	}

	final void newPointDisapper(SharedPreferences prefs, String key) {
		prefs.edit().putInt(key, 0).commit();
	}

	/**
	 * For rows without a checkbox. A null summary hides it and vertically centers the title.
	 */
	static void bindOption(LinearLayout v, String title,
			String summary) {
		RelativeLayout.LayoutParams params;
		setSummary(v, summary);
		TextView t = (TextView) v.findViewById(R.id.preference_title);
		if (t != null) {

			t.setText(title);
		}

		if (summary == null) {
			params = (RelativeLayout.LayoutParams) t.getLayoutParams();
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			t.setLayoutParams(params);
		}

	}

	/**
	 * Unlike LockScreenSettingDiyActivity.bindPreference, a non-null summary sets the text but never makes a hidden summary
	 * visible again.
	 */
	static void setSummary(LinearLayout v, String summary) {
		TextView interview = (TextView) v
				.findViewById(R.id.preference_summary);
		if (interview != null) {
			if (summary == null) {
				interview.setVisibility(View.GONE);
			} else {
				interview.setText(summary);
			}
		}
	}
}
