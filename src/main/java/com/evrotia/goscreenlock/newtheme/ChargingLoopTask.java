package com.evrotia.goscreenlock.newtheme;

import com.evrotia.goscreenlock.engine.LockState;

/**
 * Background loop that animates a ChargingView. It advances position by step about every 30 ms
 * while ThemeUtils.running is true.
 */
final class ChargingLoopTask
    implements Runnable
{

    final ChargingView view;

    ChargingLoopTask(ChargingView chargingview)
    {
        this.view = chargingview;
    }

    @Override
    public final void run()
    {
        while(ThemeUtils.running)
        {
            // postInvalidate is used because this loop runs outside the UI thread.
            view.postInvalidate();
            view.position = view.position + view.step;
            // Wrap the animation back to its start position, where the bar covers the battery
            // level's share of the width
            if(view.position >= view.limit)
                view.position = (int)((float)(LockState.batteryLevel - 100) * 0.01F * (float)ThemeUtils.screenWidth);
            // An interrupt does not end the loop; only clearing ThemeUtils.running does.
            try
            {
                Thread.sleep(30L);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }

    }
}
