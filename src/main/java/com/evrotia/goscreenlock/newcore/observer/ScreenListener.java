/*
 * Base class for objects that receive the hub's events; every hook is empty, so subclasses
 * override only the ones they need. Constructing one does not register it, so
 * ListenerHub.addListener must still be called.
 */
package com.evrotia.goscreenlock.newcore.observer;

import com.evrotia.goscreenlock.newcore.resource.ThemeContext;

public class ScreenListener
{
    
    private ListenerHub dispatcher;
    
    public ScreenListener(ListenerHub listenerhub)
    {
        dispatcher = listenerhub;
    }
    
    protected final ThemeContext getResources()
    {
        return dispatcher.getResources();
    }
    
    public void onPause()
    {
    }
    
    public void onResume()
    {
    }
    
    public void onStart()
    {
    }
    
    public void onStop()
    {
    }
    
    public void onTick(long l)
    {
    }
    
}
