/*
 * Runnable whose single step is calling refresh on the view field of its OwnerView.
 */
package com.evrotia.goscreenlock.newtheme;

final class OwnerRefreshTask
    implements Runnable
{

    final OwnerView owner;

    OwnerRefreshTask(OwnerView ownerview)
    {
        owner = ownerview;
    }

    @Override
    public final void run()
    {
        owner.view.refresh();
    }
}
