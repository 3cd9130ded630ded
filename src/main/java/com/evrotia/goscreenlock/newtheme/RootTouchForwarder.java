/*
 * Returns the scroll layout's own result for move events (action 2). Every other event, and any
 * event when there is no scroll layout, returns false, so the touched view handles it normally.
 */
package com.evrotia.goscreenlock.newtheme;

import android.view.MotionEvent;
import android.view.View;

final class RootTouchForwarder
    implements android.view.View.OnTouchListener
{

    final RootView root;

    RootTouchForwarder(RootView rootview)
    {
        root = rootview;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        // Only move events are forwarded to the scroll layout
        if(motionevent.getAction() == 2 && root.scrollLayout != null)
            return root.scrollLayout.onTouchEvent(motionevent);
        else
            return false;
    }
}
