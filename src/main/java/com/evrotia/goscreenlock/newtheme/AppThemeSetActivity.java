package com.evrotia.goscreenlock.newtheme;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ListView;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.mythemes.GoLockDatabaseHelper;
import com.evrotia.goscreenlock.theme.mythemes.IntentItem;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Shortcut settings of the default theme (action com.evrotia.goscreenlock.themeset). Row 0 is the
 * fixed unlock target; the phone (id 1) and sms (id 2) slots take an app from the app list, which
 * is stored in table tbnewtheme of golock.db, where RootView reads it.
 */
public class AppThemeSetActivity extends Activity {
	private static final String TABLE = "tbnewtheme";
	/** The result the theme detail screen reads for its request 2000, and its extra. */
	private static final int RESULT_THEME_SET = 2000;
	private static final String EXTRA_THEME_CHANGED = "THEME_CHANGED";
	/** The slots as shown, with the labels of the stored apps. */
	ArrayList<IntentItem> intents = null;
	/** The slots as they are with nothing stored. */
	ArrayList<IntentItem> savedIntents = null;
	IntentListAdapter intentAdapter = null;
	/** Index into intents of the slot whose app is being chosen. */
	int selectedPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_set);
		// The stored icon replaces the built-in one, so it gets the same size.
		Drawable phone = getResources().getDrawable(R.drawable.phone);
		Drawable sms = getResources().getDrawable(R.drawable.sms);
		savedIntents = new ArrayList<IntentItem>();
		savedIntents.add(new IntentItem(1, "phone", "true", "phone", phone.getIntrinsicWidth(), phone.getIntrinsicHeight()));
		savedIntents.add(new IntentItem(2, "sms", "true", "sms", sms.getIntrinsicWidth(), sms.getIntrinsicHeight()));
		intents = new ArrayList<IntentItem>();
		for (IntentItem item : savedIntents) {
			intents.add(new IntentItem(item));
		}
		loadLabels();
		intentAdapter = new IntentListAdapter(this, (byte)0);
		((ListView)findViewById(R.id.intent_list)).setAdapter(intentAdapter);
		findViewById(R.id.theme_reset).setOnClickListener(new ThemeResetClickListener(this));
		findViewById(R.id.theme_save).setOnClickListener(new CloseClickListener(this));
	}

	/**
	 * Takes each slot's label from its stored row; slots without one keep a null label and show the
	 * default text. The table exists only once an app has been stored.
	 */
	private void loadLabels() {
		GoLockDatabaseHelper dbHelper = new GoLockDatabaseHelper(this);
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (db == null) {
			dbHelper.close();
			return;
		}
		for (IntentItem item : intents) {
			Cursor cursor = null;
			try {
				cursor = db.query(TABLE, new String[] {"label"}, "id = ?", new String[] {String.valueOf(item.id)}, null, null, null);
			} catch (Exception e) {
				cursor = null;
			}
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					item.label = cursor.getString(0);
				}
				cursor.close();
			}
		}
		db.close();
		dbHelper.close();
	}

	/**
	 * Stores the app chosen in the app list (request 1001) for the selected slot, replacing any
	 * earlier choice, with its icon as PNG at the slot's size.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 1001 || resultCode != RESULT_OK || data == null
				|| selectedPosition < 0 || selectedPosition >= intents.size()) {
			return;
		}
		ResolveInfo resolveInfo = (ResolveInfo)data.getParcelableExtra("intent_resolveInfo");
		if (resolveInfo == null) {
			return;
		}
		IntentItem item = intents.get(selectedPosition);
		PackageManager pm = getPackageManager();
		String label = String.valueOf(resolveInfo.loadLabel(pm));
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		Drawable icon = resolveInfo.loadIcon(pm);
		if (icon != null) {
			Bitmap bitmap = Bitmap.createBitmap(item.width, item.height, Bitmap.Config.ARGB_8888);
			icon.setBounds(0, 0, item.width, item.height);
			icon.draw(new Canvas(bitmap));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		GoLockDatabaseHelper dbHelper = new GoLockDatabaseHelper(this);
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (db != null) {
			GoLockDatabaseHelper.createTable(db, TABLE);
			ContentValues values = new ContentValues();
			values.put("id", item.id);
			values.put("action", item.action);
			values.put("label", label);
			values.put("className", resolveInfo.activityInfo.name);
			values.put("packageName", resolveInfo.activityInfo.applicationInfo.packageName);
			values.put("iconName", item.iconName);
			if (os.size() > 0) {
				values.put("icon", os.toByteArray());
			}
			db.delete(TABLE, "id = ?", new String[] {String.valueOf(item.id)});
			db.insert(TABLE, null, values);
			db.close();
		}
		dbHelper.close();
		item.label = label;
		intentAdapter.notifyDataSetChanged();
		refresh();
	}

	/**
	 * Tells the theme detail screen whether any slot now holds an app of the user's choice.
	 */
	void refresh() {
		boolean changed = false;
		for (IntentItem item : intents) {
			if (item.label != null) {
				changed = true;
			}
		}
		Intent result = new Intent();
		result.putExtra(EXTRA_THEME_CHANGED, changed);
		setResult(RESULT_THEME_SET, result);
	}

	/**
	 * Called on close, while the activity is alive. This screen binds no music service and
	 * registers no music listener, so there is nothing to release.
	 */
	void resetMusicController() {
	}
}
