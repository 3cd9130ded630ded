/*
 * Handles a data set changing and a data set being invalidated in exactly the same way. If the
 * engine currently has a callback, the engine's command string is handed to it; with no callback
 * set, both events are ignored.
 */
package com.evrotia.goscreenlock.newcore.observer;

import android.database.DataSetObserver;

import com.evrotia.goscreenlock.newcore.engine.LockerEngine;
import com.evrotia.goscreenlock.newcore.engine.StringCallback;

public final class DataChangeObserver extends DataSetObserver
{
    
    private LockerEngine engine;

    public DataChangeObserver(LockerEngine lockerengine)
    {
        engine = lockerengine;
    }
    
    public final void onChanged()
    {
        StringCallback callback = engine.getCallback();
        if (engine.getCallback() != null)
        {
            callback.handleCommand(engine.command);
        }
    }
    
    public final void onInvalidated()
    {
        StringCallback callback = engine.getCallback();
        if (engine.getCallback() != null)
        {
            callback.handleCommand(engine.command);
        }
    }
}
