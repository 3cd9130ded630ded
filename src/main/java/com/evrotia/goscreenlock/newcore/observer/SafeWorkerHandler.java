package com.evrotia.goscreenlock.newcore.observer;

import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Worker-thread handler that runs the normal query work but catches three SQLite failure types.
 * The work is done by the query handler's own worker handler (protected in AsyncQueryHandler, so
 * CursorQueryHandler creates it and hands it in), to which each message is passed.
 */
public final class SafeWorkerHandler extends Handler
{
    
    public SafeWorkerHandler(Handler worker, Looper looper)
    {
        super(looper);
        this.worker = worker;
    }
    
    final Handler worker;
    
    /**
     * Only these three SQLite exceptions are caught and logged; any other exception still
     * propagates to the looper.
     */
    public final void handleMessage(Message message)
    {
        try
        {
            worker.handleMessage(message);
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
