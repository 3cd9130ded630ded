/*
 * Settings screen for the lock screen's date line: a show-date toggle, a 12 or 24 hour time
 * format, and a date format chosen from a list. onCreate fills each row from the KeyguardSettings
 * singleton, and the static handleClick flips those settings directly and repaints the affected
 * row or opens a radio list dialog for the date format. updateClickableState disables and greys
 * both format rows while the date is hidden; it runs in onResume and after each show-date toggle.
 * Changes stay in the settings object until onPause saves it.
 */
package com.evrotia.goscreenlock.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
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

public class LockScreenDateActivity extends Activity {

	/**
	 * A LinearLayout unlike the other rows, so its summary goes through setDateFormatSummary.
	 */
	LinearLayout dateFormatLayout = null;
	RelativeLayout displayDateLayout = null;

	RelativeLayout timeFormatLayout = null;

	KeyguardSettings settings = null;

	CommonDialog dialog = null;
	RadioListAdapter choiceAdapter = null;

	private ImageView backImage = null;
	private TextView titleText = null;

	/**
	 * ARGB title colours applied by updateClickableState for the enabled and disabled format rows.
	 */
	private int enabledColor = 0xff535353;
	private int disabledColor = 0xffa0a0a0;

	/**
	 * Found in onCreate and required non-null before updateClickableState runs from onResume.
	 */
	private TextView timeFormatTitle = null;
	private TextView dateFormatTitle = null;

	private View.OnClickListener clickListener = new LockScreenDateClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lockscreen_time_and_date);

		settings = KeyguardSettings.getInstance();

		backImage = (ImageView) findViewById(R.id.go_lock_back_title_image);
		titleText = (TextView) findViewById(R.id.go_lock_back_tile_text);
		titleText.setText(getString(R.string.go_lock_screen_info));

		backImage.setOnClickListener(clickListener);
		titleText.setOnClickListener(clickListener);

		displayDateLayout = (RelativeLayout) findViewById(R.id.go_lock_display_date_key);
		// Null summary hides the summary line of the show-date row.
		setupPreference(displayDateLayout,
				getString(R.string.go_lock_display_date), null,
				settings.isDisplayDate());

		displayDateLayout.setOnClickListener(clickListener);

		timeFormatLayout = (RelativeLayout) findViewById(R.id.go_lock_time_format_key);
		timeFormatTitle = (TextView) timeFormatLayout
				.findViewById(R.id.preference_title);

		// Checked means 24-hour; the summary names the active format.
		final String timeFormatString = settings.isTime24() ? getString(R.string.go_lock_time_24)
				: getString(R.string.go_lock_time_12);
		setupPreference(timeFormatLayout,
				getString(R.string.go_lock_time_format), timeFormatString,
				settings.isTime24());

		timeFormatLayout.setOnClickListener(clickListener);

		dateFormatLayout = (LinearLayout) findViewById(R.id.go_lock_date_format_key);
		dateFormatTitle = (TextView) dateFormatLayout
				.findViewById(R.id.preference_title);

		Resources res = getResources();
		String[] mScreenDateEntriesValues = res
				.getStringArray(R.array.go_lock_date);

		// An index outside the array, such as 5 with 4 entries or -1, is reset to 0 in the
		// settings; index 0 always displays the normal label instead of its array entry.
		int pos = settings.getDataFormatIndex();
		String mdateFormatString = null;
		if (pos >= 0 && pos < mScreenDateEntriesValues.length) {
			if (pos == 0) {
				mdateFormatString = getString(R.string.go_lock_normal_str);
			} else {
				mdateFormatString = mScreenDateEntriesValues[pos];
			}
		} else {
			settings.setDataFormatIndex(0);
			mdateFormatString = getString(R.string.go_lock_normal_str);
		}

		LinearLayout dateFormatLayout = this.dateFormatLayout;
		String title = getString(R.string.go_lock_date_format);
		String summaryText = mdateFormatString;
		setDateFormatSummary(dateFormatLayout, summaryText);
		TextView titleView = (TextView) dateFormatLayout
				.findViewById(R.id.preference_title);
		if (titleView != null) {
			titleView.setText(title);
		}

		// Centring casts the title's layout params to RelativeLayout.LayoutParams, so the title's
		// parent must be a RelativeLayout for this branch.
		if (summaryText == null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView
					.getLayoutParams();
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			titleView.setLayoutParams(params);
		}
		dateFormatLayout.setOnClickListener(clickListener);
	}

	@Override
	protected void onResume() {
		// Reapplies the enabled state from the current show-date setting each time the screen
		// comes back.
		updateClickableState();
		super.onResume();
	}

	@Override
	protected void onPause() {

		try {
			if (false) {
				throw (IOException) null;
			}
			// Persists the toggles and date index changed through handleClick.
			settings.save(this.getApplicationContext());
		} catch (IOException e) {

			e.printStackTrace();
		}

		super.onPause();
	}

	private static void setupPreference(RelativeLayout preferenceLayout,
			String title, String summaryText, boolean checked) {
		setCheckState(preferenceLayout, checked);
		setSummaryText(preferenceLayout, summaryText);
		TextView titleView = (TextView) preferenceLayout
				.findViewById(R.id.preference_title);
		if (titleView != null) {
			titleView.setText(title);
		}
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
	 * Non-null text only replaces the text; visibility is not restored, so a summary hidden
	 * earlier stays hidden.
	 */
	private static void setSummaryText(RelativeLayout view, String text) {
		TextView summaryText = (TextView) view
				.findViewById(R.id.preference_summary);
		if (summaryText != null) {
			if (text == null) {
				summaryText.setVisibility(View.GONE);
			} else {
				summaryText.setText(text);
			}
		}
	}

	/**
	 * Back views finish the screen; the other ids change settings or open the date format dialog.
	 */
	static void handleClick(LockScreenDateActivity activity, View view) {
		switch (view.getId()) {
		case R.id.go_lock_back_title_image:
			activity.finish();
			break;
		case R.id.go_lock_back_tile_text:
			activity.finish();
			break;
		// Flips show-date, updates its check box, then enables or disables the dependent format
		// rows.
		case R.id.go_lock_display_date_key:
			if (!activity.settings.isDisplayDate()) {
				activity.settings.setDisplayDate(true);
			} else {
				activity.settings.setDisplayDate(false);
			}
			setCheckState(activity.displayDateLayout, activity.settings.isDisplayDate());
			activity.updateClickableState();
			break;
		// Flips 12 or 24 hour and updates both the check box and the summary to match.
		case R.id.go_lock_time_format_key: {
			String timeFormatString;
			if (!activity.settings.isTime24()) {
				activity.settings.setTime24(true);
				timeFormatString = activity.getString(R.string.go_lock_time_24);
			} else {
				activity.settings.setTime24(false);
				timeFormatString = activity.getString(R.string.go_lock_time_12);
			}
			setCheckState(activity.timeFormatLayout, activity.settings.isTime24());
			setSummaryText(activity.timeFormatLayout, timeFormatString);
			break;
		}
		// Date format dialog; entry 0 is relabelled with the normal string so it matches the
		// summary built in onCreate, and the stored index preselects the current choice.
		case R.id.go_lock_date_format_key: {
			activity.dialog = new CommonDialog(activity);
			activity.dialog.setContentView(R.layout.golocker_setting_dialog_for_singleormulti_choice);
			activity.dialog.setTitle(activity.getString(R.string.go_lock_date_format));
			activity.dialog.hideMessage();
			activity.dialog.hideNext();
			LockScreenDateDismissListener dialogListener = new LockScreenDateDismissListener(activity);
			activity.dialog.setCancelListener(dialogListener);
			ListView listView = (ListView) activity.dialog.findViewById(R.id.list_view);
			activity.choiceAdapter = new RadioListAdapter(activity);
			activity.choiceAdapter.selectedIndex = activity.settings.getDataFormatIndex();
			String[] dateEntries = activity.getResources().getStringArray(R.array.go_lock_date);
			if (dateEntries != null && dateEntries.length > 0) {
				dateEntries[0] = activity.getString(R.string.go_lock_normal_str);
			}
			if (dateEntries != null) {
				activity.choiceAdapter.setItems(dateEntries);
			}
			LockScreenDateItemClickListener itemListener = new LockScreenDateItemClickListener(activity);
			activity.choiceAdapter.setClickListener(itemListener);
			listView.setAdapter(activity.choiceAdapter);
			listView.setCacheColorHint(0);
			activity.dialog.show();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Sets clickability and title colour of both format rows from isDisplayDate.
	 */
	final void updateClickableState() {
		if (settings.isDisplayDate()) {
			dateFormatLayout.setClickable(true);
			timeFormatLayout.setClickable(true);
			dateFormatTitle.setTextColor(enabledColor);
			timeFormatTitle.setTextColor(enabledColor);
		} else {
			dateFormatLayout.setClickable(false);
			timeFormatLayout.setClickable(false);
			dateFormatTitle.setTextColor(disabledColor);
			timeFormatTitle.setTextColor(disabledColor);
		}
	}

	/**
	 * Same as setSummaryText but for the LinearLayout date format row: null hides the summary,
	 * other text only sets it.
	 */
	static void setDateFormatSummary(LinearLayout view, String text) {
		TextView summaryText = (TextView) view
				.findViewById(R.id.preference_summary);
		if (summaryText != null) {
			if (text == null) {
				summaryText.setVisibility(View.GONE);
			} else {
				summaryText.setText(text);
			}
		}
	}
}
