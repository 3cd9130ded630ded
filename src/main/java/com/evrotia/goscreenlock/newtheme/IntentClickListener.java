package com.evrotia.goscreenlock.newtheme;

import android.content.Intent;
import android.view.View;

import com.evrotia.goscreenlock.theme.mythemes.AppList;

/**
 * Opens the app list for the slot of a row. Works as the shortcut popup's IntentItemClickListener,
 * for AppThemeSetActivity.
 */
final class IntentClickListener implements View.OnClickListener {
	final IntentListAdapter adapter;
	private final int position;

	IntentClickListener(IntentListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		// Subtracts the fixed row 0 to get an index into intents, which onActivityResult reads
		// when 1001 returns.
		adapter.activity.selectedPosition = position - 1;
		Intent appListIntent = new Intent(adapter.activity, AppList.class);
		adapter.activity.startActivityForResult(appListIntent, 1001);
	}
}
