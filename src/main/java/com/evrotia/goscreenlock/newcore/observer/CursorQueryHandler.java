/*
 * Runs content-resolver queries off the main thread and hands each finished cursor to the engine's
 * onCursorLoaded, ignoring the token and cookie. The worker handler is wrapped in
 * SafeWorkerHandler, so disk-I/O, disk-full and corrupt-database SQLite errors during a query are
 * logged rather than leaving the worker thread.
 */
package com.evrotia.goscreenlock.newcore.observer;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.evrotia.goscreenlock.newcore.engine.LockerEngine;

public final class CursorQueryHandler extends AsyncQueryHandler
{
    
    private LockerEngine engine;
    public CursorQueryHandler(LockerEngine lockerengine, Context context)
    {
        super(context.getContentResolver());
        engine = lockerengine;
    }
    
    protected final Handler createHandler(Looper looper)
    {
        return new SafeWorkerHandler(super.createHandler(looper), looper);
    }
    
    protected final void onQueryComplete(int i, Object obj, Cursor cursor)
    {
        engine.onCursorLoaded(cursor);
    }
}
