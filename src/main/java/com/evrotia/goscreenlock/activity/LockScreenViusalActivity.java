/*
 * Builds the personalized settings screen. onCreate binds four option rows through bindRow, all
 * sharing one VisualClickListener made with this activity, and handleClick switches on the id of
 * the clicked view. The effect row opens a single-choice dialog whose selection reaches
 * selectEffect. Position 7 remembers the current effect and opens a multi-choice dialog instead of
 * storing a value. Every change is made on the shared KeyguardSettings instance, which is saved on
 * each pause.
 */
package com.evrotia.goscreenlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.util.CheckBoxListAdapter;
import com.evrotia.goscreenlock.util.CommonDialog;
import com.evrotia.goscreenlock.util.RadioListAdapter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Personalized settings: the unlock effect (go_lock_esc_array positions 0 to 7, 7 being a random
 * pick from a custom list), and the entries to the unlock feedback, date and legacy settings screens.
 * Values go to KeyguardSettings and are saved in onPause.
 */
public class LockScreenViusalActivity extends NewSighManagerActivity {

	/**
	 * This is the process-wide KeyguardSettings instance, so other screens that read it see the
	 * changes before they are saved.
	 */
	KeyguardSettings settings = null;
	/**
	 * Set by selectEffect to the stored effect at the moment the custom random list is opened.
	 */
	int previousEffect = 1;
	CommonDialog choiceDialog = null;
	CommonDialog effectDialog = null;
	RadioListAdapter choiceAdapter = null;
	CheckBoxListAdapter effectListAdapter = null;
	LinearLayout effectLayout = null;
	private LinearLayout feedbackLayout = null;
	private LinearLayout dateLayout = null;

	/**
	 * A single listener serves the title bar and every row; handleClick tells them apart by view
	 * id.
	 */
	private View.OnClickListener clickListener = new VisualClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.golocker_visual_setting);
		settings = KeyguardSettings.getInstance();

		View title = findViewById(R.id.go_lock_visual_title);
		((TextView) title.findViewById(R.id.go_lock_back_tile_text)).setText(R.string.locker_pref_settings);
		title.findViewById(R.id.go_lock_back_title_image).setOnClickListener(clickListener);
		title.findViewById(R.id.go_lock_back_tile_text).setOnClickListener(clickListener);

		// Only the effect row gets a summary; the other rows pass null.
		effectLayout = bindRow(R.id.go_lock_esc_key, R.string.go_lock_esc, getEffectSummary());
		feedbackLayout = bindRow(R.id.go_lock_unlock_feedback_key, R.string.go_lock_unlock_feedback, null);
		dateLayout = bindRow(R.id.go_lock_time_date_key, R.string.go_lock_screen_info, null);
		bindRow(R.id.go_lock_all_settings_key, R.string.go_lock_all_settings, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The icon of option key 4, the same key handleClick marks as visited, is refreshed each
		// time the screen returns.
		setOptionState((ImageView) feedbackLayout.findViewById(R.id.new_setting_option_inside), 4);
	}

	@Override
	protected void onPause() {
		try {
			// A failed save is only logged; the values stay in memory in settings.
			settings.save(getApplicationContext());
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	private LinearLayout bindRow(int id, int titleId, String summary) {
		// Each row id must refer to a LinearLayout in golocker_visual_setting, or this cast
		// throws.
		LinearLayout row = (LinearLayout) findViewById(id);
		bindOption(row, getString(titleId), summary);
		row.setOnClickListener(clickListener);
		return row;
	}

	/** The list entry of the stored effect. */
	final String getEffectSummary() {
		String[] effects = getResources().getStringArray(R.array.go_lock_esc_array);
		// The stored animation value is mapped to its list position, which indexes the array.
		return effects[KeyguardSettings.mapAnimationToPref(settings.getEscAnimation())];
	}

	final void handleClick(View view) {
		switch (view.getId()) {
		case R.id.go_lock_back_title_image:
		case R.id.go_lock_back_tile_text:
			finish();
			break;
		case R.id.go_lock_esc_key: {
			choiceDialog = new CommonDialog(this);
			choiceDialog.setContentView(R.layout.golocker_setting_dialog_for_singleormulti_choice);
			choiceDialog.setTitle(getString(R.string.go_lock_esc));
			choiceDialog.hideMessage();
			choiceDialog.hideNext();
			choiceDialog.setCancelListener(new VisualCancelListener(this));
			choiceAdapter = new RadioListAdapter(this);
			choiceAdapter.setItems(getResources().getStringArray(R.array.go_lock_esc_array));
			// The radio list opens with the currently stored effect selected.
			choiceAdapter.selectedIndex = KeyguardSettings.mapAnimationToPref(settings.getEscAnimation());
			choiceAdapter.setClickListener(new VisualEffectSelectListener(this));
			ListView listView = (ListView) choiceDialog.findViewById(R.id.list_view);
			listView.setAdapter(choiceAdapter);
			// A cache colour hint of 0 keeps the list's scrolling cache transparent, so the dialog
			// background shows through.
			listView.setCacheColorHint(0);
			choiceDialog.show();
			break;
		}
		case R.id.go_lock_unlock_feedback_key:
			markOptionVisited(4);
			setOptionState((ImageView) feedbackLayout.findViewById(R.id.new_setting_option_inside), 4);
			startActivity(new Intent(this, LockScreenFeedbackActivity.class));
			break;
		case R.id.go_lock_time_date_key:
			startActivity(new Intent(this, LockScreenDateActivity.class));
			break;
		case R.id.go_lock_all_settings_key:
			startActivity(new Intent(this, LockScreenSettingActivity.class));
			break;
		default:
			break;
		}
	}

	/** Position 7 opens the custom random list; any other position is stored as its effect. */
	final void selectEffect(int position) {
		// Picking the custom random entry stores nothing here; the current effect is kept in
		// previousEffect first.
		if (position == 7) {
			previousEffect = settings.getEscAnimation();
			showCustomEffectDialog();
		} else {
			// The position is converted back to the stored animation value, and the row summary is
			// updated at once.
			settings.setEscAnimation(KeyguardSettings.mapAnimationFromPref(position));
			setSummary(effectLayout, getEffectSummary());
		}
	}

	/**
	 * Multi choice of the real effects: list positions 1 to length - 3 of go_lock_esc_array (none,
	 * random and custom random left out), ticked from the stored custom list.
	 */
	final void showCustomEffectDialog() {
		String[] effects = getResources().getStringArray(R.array.go_lock_esc_array);
		// With eight entries (positions 0 to 7), items holds five, copied from positions 1 to 5.
		String[] items = new String[effects.length - 3];
		boolean[] checked = new boolean[items.length];
		System.arraycopy(effects, 1, items, 0, items.length);
		ArrayList list = settings.getEscDiyRandomList();
		for (int i = 0; i < list.size(); i++) {
			int position = KeyguardSettings.mapAnimationToPref(((Integer) list.get(i)).intValue());
			// Stored effects that map outside 1 to items.length, such as none or random, are left
			// unticked; position p ticks index p - 1.
			if (position >= 1 && position <= items.length) {
				checked[position - 1] = true;
			}
		}
		effectDialog = new CommonDialog(this);
		effectDialog.setContentView(R.layout.golocker_setting_dialog_for_singleormulti_choice);
		effectDialog.setTitle(getString(R.string.go_lock_esc_diy));
		effectDialog.hideMessage();
		// The same checked array object is passed to both the confirm listener and the adapter.
		effectDialog.setNextListener(new EffectConfirmListener(this, checked));
		effectDialog.setCancelListener(new VisualRevertListener(this));
		// Back or a tap outside the dialog goes to this cancel listener, separate from the
		// dialog's cancel button.
		effectDialog.setOnCancelListener(new VisualCancelDialogListener(this));
		effectListAdapter = new CheckBoxListAdapter(this);
		effectListAdapter.setItems(items, checked);
		effectListAdapter.setClickListener(new EffectToggleListener(this));
		ListView listView = (ListView) effectDialog.findViewById(R.id.list_view);
		listView.setAdapter(effectListAdapter);
		listView.setCacheColorHint(0);
		effectDialog.show();
	}
}
