/*
 * Drags the root's unlock view, unlock banner and down view up and down with the finger. On
 * release, if the unlock view's top is below 70% of the screen height, the views drop and the
 * root's delayed task is posted; otherwise the views rebound to their stored margins. During a
 * move, the first crossing of that line can vibrate once. The flag initialized acts as the vibrate
 * latch, and pendingTopMargin holds the y of the touch-down.
 */
package com.evrotia.goscreenlock.newtheme;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.util.DeviceUtil;

final class RootDragTouchListener
    implements android.view.View.OnTouchListener
{

    final RootView root;

    RootDragTouchListener(RootView rootview)
    {
        root = rootview;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        // The action codes are compared as raw values: 0 down, 1 up, 2 move, 3 cancel.
        int action = motionevent.getAction();
        int x = (int)motionevent.getX();
        int y = (int)motionevent.getY();
        switch(action)
        {
        case 0:
            // Later moves are measured against this touch-down y.
            root.pendingTopMargin = y;
            RootView.updateSlideState(root, x);
            RootView.updateUnlockIcons(root);
            RootView.updateTipViews(root);
            if(root.chargingView != null)
                root.chargingView.setVisibility(View.GONE);
            break;

        // A cancel is handled exactly like a release. Example: with a screen height of 800 the
        // threshold is a top above 560.
        case 1:
        case 3:
            // Released below the threshold: unlock, otherwise slide the views back
            if(root.unlockView != null && root.unlockView.getTop() > ThemeUtils.screenHeight * 0.7)
            {
                if(root.lockLayoutParams != null)
                {
                    RootView.postDelayedTask(root);
                    RootView.startDropAnimation(root, root.unlockView);
                }
                // The unlock banner drops too, but only when slideState is 100.
                if(root.slideState == 100 && root.unlockBannerLayoutParams != null)
                    RootView.startDropAnimation(root, root.unlockBanner);
                if(root.downLayoutParams != null)
                    RootView.startDropAnimation(root, root.downView);
            } else
            {
                if(root.lockLayoutParams != null)
                {
                    if(root.bannerView != null)
                        root.bannerView.setVisibility(View.VISIBLE);
                    if(root.unlockBanner != null)
                        root.unlockBanner.setVisibility(View.GONE);
                    RootView.startReboundAnimation(root, root.unlockView, root.lockTopMargin, root.lockLayoutParams.topMargin - root.lockTopMargin);
                }
                if(root.downLayoutParams != null)
                    RootView.startReboundAnimation(root, root.downView, root.downTopMargin, root.downLayoutParams.topMargin - root.downTopMargin);
            }
            // Resetting the latch lets the next drag vibrate again.
            root.initialized = false;
            break;

        case 2:
            if(root.chargingView != null)
                root.chargingView.setVisibility(View.GONE);
            RootView.updateUnlockIcons(root);
            RootView.updateTipViews(root);
            // The offset is taken from the touch-down point, not from the previous move event.
            int deltaY = y - root.pendingTopMargin;
            // Each view gets its own limit, worked from 70% of the screen height: the unlock
            // view's is 94 dp above that line, the banner's is 170 dp above it, and the down
            // view's is the line itself. With a height of 800 the down view's limit is 560.
            RootView.moveView(root.unlockView, deltaY, (int)(0.7F * (float)ThemeUtils.screenHeight - DeviceUtil.dipToPixel(94F)));
            RootView.moveView(root.unlockBanner, deltaY, (int)(0.7F * (float)ThemeUtils.screenHeight - DeviceUtil.dipToPixel(170F)));
            RootView.moveView(root.downView, deltaY, (int)(0.7F * (float)ThemeUtils.screenHeight));
            if(root.unlockView != null)
                if((float)root.unlockView.getTop() > 0.7F * (float)ThemeUtils.screenHeight)
                {
                    // Vibrate once when the drag crosses the unlock threshold
                    if(!root.initialized && KeyguardSettings.getInstance().isQuake())
                    {
                        Context context = root.getContext();
                        if(context != null)
                            ((Vibrator)context.getSystemService("vibrator")).vibrate(new long[] {
                                50L, 50L
                            }, -1);
                        root.initialized = true;
                    }
                } else
                if((float)root.unlockView.getTop() < 0.62F * (float)ThemeUtils.screenHeight)
                    root.initialized = false;
            break;

        default:
            break;
        }
        // Every event is reported as consumed.
        return true;
    }
}
