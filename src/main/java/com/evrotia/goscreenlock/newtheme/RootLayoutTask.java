/*
 * Runnable whose single step is telling the root view to update its music button.
 */
package com.evrotia.goscreenlock.newtheme;

final class RootLayoutTask
    implements Runnable
{

    final RootView root;

    RootLayoutTask(RootView rootview)
    {
        root = rootview;
    }

    @Override
    public final void run()
    {
        root.updateMusicButton();
    }
}
