package com.evrotia.goscreenlock.newcore.observer;

import android.content.AsyncQueryHandler;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Worker-thread handler that runs the normal query work but catches three SQLite failure types.
 */
public final class SafeWorkerHandler extends AsyncQueryHandler.WorkerHandler
{
    
    public SafeWorkerHandler(CursorQueryHandler cursorqueryhandler, Looper looper)
    {
        // WorkerHandler is an inner class of AsyncQueryHandler, so its constructor needs the
        // qualified outer instance.
        cursorqueryhandler.super(looper);
        handler = cursorqueryhandler;
    }
    
    final CursorQueryHandler handler;
    
    /**
     * Only these three SQLite exceptions are caught and logged; any other exception still
     * propagates to the looper.
     */
    public final void handleMessage(Message message)
    {
        try
        {
            super.handleMessage(message);
            return;
        }
        
        catch (SQLiteDiskIOException e)
        {
            Log.w("ContentProviderBinder", "Exception on background worker thread", e);
        }
        
        catch (SQLiteFullException e)
        {
            Log.w("ContentProviderBinder", "Exception on background worker thread", e);
        }
        
        catch (SQLiteDatabaseCorruptException e)
        {
            Log.w("ContentProviderBinder", "Exception on background worker thread", e);
        }
        
    }
}
