package com.evrotia.goscreenlock.keyguard;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrotia.goscreenlock.engine.AppEntry;
import com.evrotia.goscreenlock.service.KeyguardService;
import com.evrotia.goscreenlock.util.ActivityTracker;
import com.evrotia.goscreenlock.util.DeviceUtil;

import java.util.List;

/**
 * The lock hub. It holds the application context, starts and stops KeyguardService, owns the
 * screen receiver and the system keyguard, and shows the lock screen. Messages (what, arg, obj):
 * 0 lock on (start the service), 1 lock off, 2 service up, 4 service down, 5 the lock screen was
 * unlocked, 7 launch the AppEntry in obj.
 */
public final class AppContextHolder implements Handler.Callback {

	/** Application context, set by ScreenlockApplication before anything else runs. */
	public static Context appContext = null;

	/** With a white-listed app in front, the lock comes this long after the screen goes off. */
	static final long DELAYED_LOCK_MS = 60 * 1000L;

	private static AppContextHolder instance = null;

	final Handler handler = new Handler(Looper.getMainLooper(), this);
	/** The pending delayed lock (DelayedLockTask); SCREEN_ON removes it. */
	Runnable lockRunnable = null;
	/** Set by the launcher's lock request so that the SCREEN_OFF that follows shows nothing more. */
	boolean lockHandled = false;
	/** True while a ResetFlagsTask is about to clear lockHandled. */
	boolean resetPending = false;

	/** True while the system keyguard is left on (SIM PIN, lock off). */
	private boolean locked = false;
	private boolean serviceRunning = false;
	private ScreenStateReceiver screenReceiver = null;
	private KeyguardManager.KeyguardLock keyguardLock = null;

	private AppContextHolder() {
	}

	public static synchronized AppContextHolder getInstance() {
		if (instance == null) {
			instance = new AppContextHolder();
		}
		return instance;
	}

	/**
	 * Handles the message on the main thread: at once when called there, else posted.
	 */
	public void sendMessage(int what, int arg, Object obj) {
		Message msg = handler.obtainMessage(what, arg, 0, obj);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			handleMessage(msg);
			msg.recycle();
		} else {
			msg.sendToTarget();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				if (KeyguardSettings.getInstance().isLockEnabled()) {
					if (!serviceRunning) {
						appContext.startService(new Intent(appContext, KeyguardService.class));
					}
					applyLock(false);
				}
				break;
			case 1:
				handler.removeCallbacks(lockRunnable);
				unregisterScreenReceiver();
				appContext.stopService(new Intent(appContext, KeyguardService.class));
				new DelayedUnlockThread(this).start();
				break;
			case 2:
				serviceRunning = true;
				registerScreenReceiver();
				break;
			case 4:
				serviceRunning = false;
				unregisterScreenReceiver();
				break;
			case 5:
				ActivityTracker.resetTracking();
				break;
			case 7:
				launch((AppEntry) msg.obj);
				break;
			default:
				return false;
		}
		return true;
	}

	private void registerScreenReceiver() {
		if (screenReceiver == null) {
			screenReceiver = new ScreenStateReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction("com.evrotia.intent.action.LAUNCHER_LOCK");
			filter.addAction("android.intent.action.SIM_STATE_CHANGED");
			filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction("golock.intent.action.AUTO_UPLOAD");
			filter.addAction("android.app.action.DEVICE_POLICY_MANAGER_STATE_CHANGED");
			filter.addAction(Intent.ACTION_USER_PRESENT);
			appContext.registerReceiver(screenReceiver, filter);
		}
	}

	private void unregisterScreenReceiver() {
		if (screenReceiver != null) {
			appContext.unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}
	}

	private void launch(AppEntry entry) {
		Intent intent = entry != null ? entry.toIntent(appContext) : null;
		if (intent != null) {
			try {
				appContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * true leaves the system keyguard on (it must show, e.g. for a SIM PIN); false turns it off so
	 * that this app's lock screen stands in for it.
	 */
	void applyLock(boolean systemLock) {
		if (keyguardLock == null) {
			KeyguardManager km = (KeyguardManager) appContext
					.getSystemService(Context.KEYGUARD_SERVICE);
			keyguardLock = km.newKeyguardLock("goscreenlock");
		}
		if (systemLock) {
			keyguardLock.reenableKeyguard();
		} else if (KeyguardSettings.getInstance().isLockEnabled()) {
			keyguardLock.disableKeyguard();
		}
	}

	static void showLockScreen(AppContextHolder holder, Context context) {
		if (KeyguardSettings.getInstance().isLockEnabled()) {
			DeviceUtil.startLockScreen(context.getApplicationContext());
		}
	}

	static void setLockedFlag(AppContextHolder holder, boolean flag) {
		holder.locked = flag;
	}

	/**
	 * Drops a delayed lock still pending and prepares the next one for this screen-off.
	 */
	static void clearPendingLock(AppContextHolder holder, Context context) {
		holder.handler.removeCallbacks(holder.lockRunnable);
		holder.lockRunnable = new DelayedLockTask(holder, context.getApplicationContext());
	}

	/**
	 * True when the app in front is on the delay-unlock white list: the lock then waits
	 * (dismissLock) instead of showing at once.
	 */
	static boolean isLockRequired(AppContextHolder holder, Context context) {
		List whiteList = KeyguardSettings.getInstance().getWhiteAppList();
		if (whiteList == null || whiteList.isEmpty()) {
			return false;
		}
		String top = null;
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
				top = tasks.get(0).topActivity.getPackageName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return top != null && whiteList.contains(top);
	}

	/**
	 * Puts the lock off: it shows after DELAYED_LOCK_MS unless the screen comes on before.
	 */
	static void dismissLock(AppContextHolder holder) {
		if (holder.lockRunnable != null) {
			holder.handler.postDelayed(holder.lockRunnable, DELAYED_LOCK_MS);
		}
	}
}
