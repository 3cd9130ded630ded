/*
 * Turns a new-theme broadcast into a notification that opens MyThemes, but only while the current
 * time is inside the window given by the intent's start and end extras. The title and ticker come
 * from the message extra, or from string resources when it is absent. After the notification is
 * posted, a show is counted and reported asynchronously.
 */
package com.evrotia.goscreenlock.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.mythemes.MyThemes;
import com.evrotia.goscreenlock.theme.utils.AppUtils;

public class ThemePushNotifyReceiver extends BroadcastReceiver {
	
	@Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && action.equals("NOTIFY_NEW_LOCKER_THEME_ACTION")) {
        	String msg = intent.getStringExtra("NOTIFY_NEW_LOCKER_THEME_CONTENT");
    		// A missing start or end extra defaults to 0; with end at 0 the current time is always
    		// past it, so the broadcast is dropped.
    		long startTimeM = intent.getLongExtra("NOTIFY_NEW_LOCKER_THEME_STARTIME", 0);
    		long endTimeM = intent.getLongExtra("NOTIFY_NEW_LOCKER_THEME_ENDtIME", 0);
    		
    		long currentTime = System.currentTimeMillis();
			// Both bounds are inclusive: a time exactly equal to start or end still shows the
			// notification.
			if (currentTime < startTimeM || currentTime > endTimeM) {
				return;
			}
        	
            Context appContext = context.getApplicationContext();
            Intent i = new Intent(appContext, MyThemes.class);
            i.setAction("com.evrotia.goscreenlock.theme.mythemes.MyThemes");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("ADS_PUSH_SIGN", true);
            i.putExtra("LOCKER_ADS_CLICK", true);
            KeyguardSettings.getInstance().setPendingFlag(true);
            KeyguardSettings.getInstance().setGoToLauncherTab(false, appContext);
            i.putExtra("LAUNCHER_ADS_PUSH_SIGN", false);
            
            String title = msg;
            String ticker = msg;
            // With a message, title and ticker both show it; without one, they come from two
            // different string resources.
            if (msg == null) {
            	title = appContext.getString(R.string.notification_theme_title);
                ticker = appContext.getString(R.string.notification_theme_notetitle);
            }
            String content = appContext.getString(R.string.notification_theme_notetext);
            AppUtils.showNotification(appContext, i, title, ticker, content, 2000);
            com.evrotia.goscreenlock.util.net.StatsReporter statsR = new com.evrotia.goscreenlock.util.net.StatsReporter(context.getApplicationContext());
            statsR.countShow();
            statsR.reportAsync();
        }
	}

}
