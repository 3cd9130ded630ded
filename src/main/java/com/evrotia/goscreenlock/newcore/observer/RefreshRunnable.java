/*
 * Calls the owner's refresh and then reposts itself on the owner's handler, so it repeats every
 * 500 ms while it stays queued.
 */
package com.evrotia.goscreenlock.newcore.observer;

final class RefreshRunnable
    implements Runnable
{
    
    RefreshRunnable(RefreshLoop refreshloop)
    {
        owner = refreshloop;
    }
    
    private RefreshLoop owner;
    
    public final void run()
    {
        owner.refresh();
        owner.handler.postDelayed(this, 500L);
    }
}
