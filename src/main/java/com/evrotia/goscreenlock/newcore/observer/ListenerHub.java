/*
 * Keeps screen listeners in registration order and fans start, stop, pause, resume and tick events
 * out to each of them in that order. It also owns the ThemeContext that listeners reach through
 * ScreenListener.getResources. Listeners cannot be removed, and one added twice is called twice
 * per event.
 */
package com.evrotia.goscreenlock.newcore.observer;

import java.util.ArrayList;
import java.util.Iterator;

import com.evrotia.goscreenlock.newcore.resource.ThemeContext;

public final class ListenerHub
{
    public ListenerHub(ThemeContext themecontext)
    {
        listeners = new ArrayList();
        resources = themecontext;
    }
    
    private ArrayList listeners;
    private ThemeContext resources;
    
    /**
     * Must not be called from inside a dispatch loop, because changing the ArrayList while it is
     * being iterated makes the iterator throw ConcurrentModificationException on its next step.
     */
    public final void addListener(ScreenListener screenlistener)
    {
        listeners.add(screenlistener);
    }
    
    public final ThemeContext getResources()
    {
        return resources;
    }
    
    public final void dispatchStart()
    {
        ScreenListener item;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); )
        {
            item = (ScreenListener) iterator.next();
            item.onStart();
        }
    }
    
    public final void dispatchStop()
    {
        ScreenListener item;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); )
        {
            item = (ScreenListener) iterator.next();
            item.onStop();
        }
    }
    
    /**
     * The same value is passed to every listener's onTick.
     */
    public final void dispatchTick(long l)
    {
        ScreenListener item;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); )
        {
            item = (ScreenListener) iterator.next();
            item.onTick(l);
        }
    }
    
    public final void dispatchPause()
    {
        ScreenListener item;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); )
        {
            item = (ScreenListener) iterator.next();
            item.onPause();
        }
    }
    
    public final void dispatchResume()
    {
        ScreenListener item;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); )
        {
            item = (ScreenListener) iterator.next();
            item.onResume();
        }
    }
}
