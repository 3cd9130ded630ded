/*
 * Routes screen and system broadcasts to the shared AppContextHolder state. Screen-off and the
 * launcher lock action clear any pending lock, then dismiss the lock when isLockRequired is true
 * and show it otherwise. The launcher action also sets lockHandled, which makes screen-off skip
 * that step until ResetFlagsTask clears it about a second later. SIM PIN/PUK states and airplane
 * mode turning off apply the lock, user-present and device-policy changes release it, and
 * connectivity or auto-upload broadcasts start a usage upload thread. Exceptions are printed and
 * swallowed.
 */
package com.evrotia.goscreenlock.keyguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.evrotia.goscreenlock.util.ActivityTracker;

final class ScreenStateReceiver extends BroadcastReceiver {
	final AppContextHolder owner;

	ScreenStateReceiver(AppContextHolder holder) {
		owner = holder;
	}

	public final void onReceive(Context paramContext, Intent paramIntent) {
		try {
			String str = paramIntent.getAction();
			if ((!str.equals(Intent.ACTION_SCREEN_OFF))
					&& (!str
							.equals("com.evrotia.intent.action.LAUNCHER_LOCK"))) {
				if (str.equals(Intent.ACTION_SCREEN_ON)) {
					// Screen on cancels the holder's pending lockRunnable and shows the lock
					// screen again only while the locker activity is active.
					owner.handler.removeCallbacks(owner.lockRunnable);
					if (ActivityTracker.isLockerActive())
						AppContextHolder.showLockScreen(owner,
								paramContext);
				} else if (str.equals("android.intent.action.SIM_STATE_CHANGED")) {
					String Str = paramIntent.getStringExtra("ss");
					if ((Str != null) && ("READY".equals(Str)))
						AppContextHolder.setLockedFlag(owner, false);
					TelephonyManager localTelephonyManager = (TelephonyManager) AppContextHolder.appContext
							.getSystemService("phone");
					int i = localTelephonyManager.getSimState();
					// The SIM state is read directly, so a PIN or PUK request still applies the
					// lock even right after a READY extra cleared the flag.
					if (i == android.telephony.TelephonyManager.SIM_STATE_PIN_REQUIRED|| i == android.telephony.TelephonyManager.SIM_STATE_PUK_REQUIRED)
						owner.applyLock(true);
				} else if (str.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
					// A missing extra counts as false, so it also applies the lock.
					if (!paramIntent.getBooleanExtra("state", false)) {
						owner.applyLock(true);
					}
				} else if (str.equals(ConnectivityManager.CONNECTIVITY_ACTION)
						|| str.equals("golock.intent.action.AUTO_UPLOAD"))
					new Thread(new LockerRefreshTask(this)).start();
				else if (str
						.equals("android.app.action.DEVICE_POLICY_MANAGER_STATE_CHANGED")) {
					owner.applyLock(false);
					AppContextHolder.setLockedFlag(owner, false);
				} else if (str.equals(Intent.ACTION_USER_PRESENT)) {
					owner.applyLock(false);
					AppContextHolder.setLockedFlag(owner, false);
				}
				
			} else {
				AppContextHolder.clearPendingLock(owner, paramContext);
				if (str.equals(Intent.ACTION_SCREEN_OFF)) {
					// While the launcher action's one-second window is open, screen-off neither
					// dismisses nor shows the lock.
					if (!owner.lockHandled)
						if (AppContextHolder.isLockRequired(owner, paramContext))
							AppContextHolder.dismissLock(owner);
						else
							AppContextHolder.showLockScreen(owner, paramContext);
				} else {
					owner.lockHandled = true;
					if (AppContextHolder.isLockRequired(owner, paramContext))
						AppContextHolder.dismissLock(owner);
					else {
						AppContextHolder.showLockScreen(owner, paramContext);
					}
					
					// resetPending stops a second reset thread from starting while one is still
					// waiting.
					if (!owner.resetPending) {
						owner.resetPending = true;
						new Thread(new ResetFlagsTask(this)).start();
					}
					
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
