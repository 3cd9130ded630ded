/*
 * Runnable that passes its root view to RootView.refreshTime.
 */
package com.evrotia.goscreenlock.newtheme;

final class RootRefreshTask
    implements Runnable
{

    final RootView root;

    RootRefreshTask(RootView rootview)
    {
        root = rootview;
    }

    @Override
    public final void run()
    {
        RootView.refreshTime(root);
    }
}
