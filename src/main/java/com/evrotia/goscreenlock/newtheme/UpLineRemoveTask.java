/*
 * Rebuilds the line of an UpLineView. It removes the current line view, builds new views and
 * resets, then shows the new line view if the visible flag is set or sets it to GONE otherwise.
 */
package com.evrotia.goscreenlock.newtheme;

import android.view.View;

final class UpLineRemoveTask
    implements Runnable
{

    final UpLineView view;

    UpLineRemoveTask(UpLineView uplineview)
    {
        view = uplineview;
    }

    @Override
    public final void run()
    {
        view.removeView(view.lineView);
        view.buildViews();
        view.reset();
        if(view.lineView != null)
            if(view.visible)
                view.lineView.setVisibility(View.VISIBLE);
            else
                view.lineView.setVisibility(View.GONE);
    }
}
