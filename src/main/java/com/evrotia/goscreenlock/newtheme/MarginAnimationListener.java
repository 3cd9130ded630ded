/*
 * When an animation ends, fixes the target view at its final place by writing the stored top
 * margin and a zero bottom margin into its layout params. It then requests layout and clears the
 * animation, so the view is no longer drawn at its animated offset. For the root's unlock view,
 * refreshLayout also runs before the layout request.
 */
package com.evrotia.goscreenlock.newtheme;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

final class MarginAnimationListener
    implements android.view.animation.Animation.AnimationListener
{

    private final FrameLayout.LayoutParams params;
    /**
     * Top margin the view keeps once the animation has finished.
     */
    private final int topMargin;
    private final View target;
    final RootView root;

    MarginAnimationListener(RootView rootview, View view, android.widget.FrameLayout.LayoutParams layoutparams, int i)
    {
        root = rootview;
        target = view;
        params = layoutparams;
        topMargin = i;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        if(target != null && params != null)
        {
            params.topMargin = topMargin;
            params.bottomMargin = 0;
            if(target == root.unlockView)
                root.refreshLayout();
            root.requestLayout();
            target.clearAnimation();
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
