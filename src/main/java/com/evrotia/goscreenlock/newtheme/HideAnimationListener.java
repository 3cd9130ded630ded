/*
 * Ends a hide animation by setting its target view to GONE. The target is matched by reference
 * against the root's unlock view, down view and unlock banner. For the unlock view, the root's
 * action runs before the view is hidden. Start and repeat events do nothing.
 */
package com.evrotia.goscreenlock.newtheme;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener
    implements android.view.animation.Animation.AnimationListener
{

    private final View target;
    final RootView root;

    HideAnimationListener(RootView rootview, View view)
    {
        root = rootview;
        target = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        if(target != null)
        {
            if(target == root.unlockView)
            {
                // The same two steps that HideDragViewTask runs: the action first, then hiding the
                // unlock view.
                RootView.performAction(root);
                if(root.unlockView != null)
                    root.unlockView.setVisibility(View.GONE);
            }
            if(target == root.downView && root.downView != null)
                root.downView.setVisibility(View.GONE);
            if(target == root.unlockBanner && root.unlockBanner != null)
                root.unlockBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
}
