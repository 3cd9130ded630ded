/*
 * Opens the golock.db SQLite database at version 1 and creates or drops per-theme shortcut tables
 * on demand, with ShortcutSettingPopup and ResetClickListener passing names such as tbblue.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class GoLockDatabaseHelper extends SQLiteOpenHelper {

    public GoLockDatabaseHelper(Context context) {
        super(context, "golock.db", null, 1);
    }

    /**
     * Each row is one shortcut slot: callers write id as the slot's IntentItem id and icon as PNG
     * bytes. IF NOT EXISTS makes repeated calls harmless, and SQL errors are only printed.
     */
    public static void createTable(SQLiteDatabase db, String tableName) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append(tableName);
        builder.append("(");
        builder.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        builder.append("action text,");
        builder.append("label text,");
        builder.append("className text,");
        builder.append("packageName text,");
        builder.append("iconName text,");
        builder.append("icon blob ");
        builder.append(");");
        String sql = builder.toString();
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike createTable, errors from execSQL reach the caller; a table that is already gone is
     * not an error because of IF EXISTS.
     */
    public static void dropTable(SQLiteDatabase db, String tableName) {
        StringBuilder builder = new StringBuilder();
        builder.append("DROP TABLE IF EXISTS ");
        builder.append(tableName);
        String sql = builder.toString();
        db.execSQL(sql);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // tables are created per theme through createTable
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
