/*
 * Runnable that runs the root view's action and then hides its unlock view, if it has one.
 */
package com.evrotia.goscreenlock.newtheme;

import android.view.View;

final class HideDragViewTask
    implements Runnable
{

    final RootView root;

    HideDragViewTask(RootView rootview)
    {
        root = rootview;
    }

    @Override
    public final void run()
    {
        RootView.performAction(root);
        if(root.unlockView != null)
            root.unlockView.setVisibility(View.GONE);
    }
}
