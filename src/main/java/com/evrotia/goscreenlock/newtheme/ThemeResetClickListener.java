/*
 * On click, drops the tbnewtheme table from the lock database and closes it. It then rebuilds the
 * activity's intent list from savedIntents and refreshes the adapter and the activity. If the
 * database cannot be opened, the exception is printed and nothing else changes.
 */
package com.evrotia.goscreenlock.newtheme;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.evrotia.goscreenlock.theme.mythemes.GoLockDatabaseHelper;
import com.evrotia.goscreenlock.theme.mythemes.IntentItem;

import java.util.ArrayList;

final class ThemeResetClickListener implements android.view.View.OnClickListener
{

    final AppThemeSetActivity activity;

    ThemeResetClickListener(AppThemeSetActivity appthemesetactivity)
    {
        this.activity = appthemesetactivity;
    }

    @Override
    public final void onClick(View view)
    {
        GoLockDatabaseHelper golockdatabasehelper = new GoLockDatabaseHelper(activity);
        SQLiteDatabase sqlitedatabase = null;
        try
        {
            sqlitedatabase = golockdatabasehelper.getWritableDatabase();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        if(sqlitedatabase != null)
        {
            GoLockDatabaseHelper.dropTable(sqlitedatabase, "tbnewtheme");
            sqlitedatabase.close();
            golockdatabasehelper.close();
            // The list is rebuilt only when the activity has an intents list; the table is dropped
            // in either case.
            if(activity.intents != null)
            {
                activity.intents.clear();
                // Restore the list from copies of the saved entries
                for(IntentItem intentitem : (ArrayList<IntentItem>)activity.savedIntents)
                {
                    IntentItem intentitem1 = new IntentItem(intentitem);
                    activity.intents.add(intentitem1);
                }
                // The adapter is notified first, so the list shows the restored rows before the
                // activity refreshes.
                activity.intentAdapter.notifyDataSetChanged();
                activity.refresh();
            }
        }
    }
}
