/*
 * Forwards every content change notification, including ones this observer triggered itself, to
 * the engine's onContentChanged. The Handler is bound to the constructing thread's looper, so
 * onChange runs on that thread.
 */
package com.evrotia.goscreenlock.newcore.observer;

import android.database.ContentObserver;
import android.os.Handler;

import com.evrotia.goscreenlock.newcore.engine.LockerEngine;

public final class ContentChangeObserver extends ContentObserver
{
    public ContentChangeObserver(LockerEngine lockerengine)
    {
        super(new Handler());
        engine = lockerengine;
    }
    
    private LockerEngine engine;
    
    public final boolean deliverSelfNotifications()
    {
        return true;
    }
    
    public final void onChange(boolean flag)
    {
        engine.onContentChanged();
    }
}
