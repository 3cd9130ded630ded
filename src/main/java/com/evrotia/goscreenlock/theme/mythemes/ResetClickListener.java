/*
 * Restores a theme's shortcuts to the skin's defaults by dropping its saved table and rebuilding
 * the popup's list from the configured slots.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

final class ResetClickListener implements View.OnClickListener
{
	final ShortcutSettingPopup owner;

	ResetClickListener(ShortcutSettingPopup owner)
	{
		this.owner = owner;
	}

	public final void onClick(View v) {
		SQLiteDatabase db = null;
		GoLockDatabaseHelper dbHelper = new GoLockDatabaseHelper(owner.activity);
		
		try {
			db = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the database cannot be opened, nothing is reset.
		if(db!=null){
			GoLockDatabaseHelper.dropTable(db, owner.tableName);
			db.close();
			dbHelper.close();
			
			if(owner.intents!=null){
				owner.intents.clear();
				for(int i = 0; i < owner.configuredIntents.size(); i++){
					// The fresh copies carry the XML's null labels, so rows fall back to default
					// labels, and later edits leave configuredIntents untouched.
					IntentItem intentItem = new IntentItem((IntentItem)owner.configuredIntents.get(i));
					owner.intents.add(intentItem);
				}

				owner.adapter.notifyDataSetChanged();
				
				if(owner.contentView!=null){
					// Auto-apply on the content view is switched off after a reset.
					owner.contentView.setAutoApply(false);
				}
			}
		}
	}
}
