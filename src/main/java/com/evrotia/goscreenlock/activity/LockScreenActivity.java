/*
 * Runs the lock screen as a full activity: onCreate sizes the window and opens the lock view
 * through LockScreenManager, and the lifecycle callbacks pass show, resume, pause and hide on to
 * it and to the optional music and shake controllers. Unlocking arrives either through
 * onStateChanged, from the lock view or an emergency key combination, or through onComplete, which
 * posts message 2 to handleMessage. Both paths call releaseResources, which the finished flag lets
 * run just once, then finish and clear LockState.showing. Key events are filtered so back and the
 * listed system keys are swallowed.
 */
package com.evrotia.goscreenlock.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.evrotia.goscreenlock.engine.AppEntry;
import com.evrotia.goscreenlock.engine.BroadcastDispatcher;
import com.evrotia.goscreenlock.engine.CompletionCallback;
import com.evrotia.goscreenlock.engine.LockScreenManager;
import com.evrotia.goscreenlock.engine.LockState;
import com.evrotia.goscreenlock.keyguard.AppContextHolder;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.keypadlock.LockStore;
import com.evrotia.goscreenlock.listener.StateListener;
import com.evrotia.goscreenlock.pay.PayVerificationDialog;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.util.ActivityTracker;
import com.evrotia.goscreenlock.util.DeviceUtil;
import com.evrotia.goscreenlock.util.LocaleUtil;
import com.evrotia.goscreenlock.util.PackageUtils;
import com.evrotia.goscreenlock.util.ThreadLock;

import java.lang.reflect.Method;

public class LockScreenActivity extends Activity implements Callback, CompletionCallback, StateListener{
	/**
	 * Created without a Looper argument, so it delivers onComplete's message on the thread that
	 * constructed the activity.
	 */
	private Handler handler = new Handler(this);
	private BroadcastDispatcher lockHelper = null;
	private boolean finished = false;
	/**
	 * Theme key recorded when the lock view was opened; onStart compares it with the current
	 * setting to detect a theme change.
	 */
	private String currentKeyguardKey = "";
	AudioManager audioManager = null;
	private LockScreenManager lockController = null;
	private AppEntry selectedItem = null;
	private boolean keyguardSecure = false;
	private boolean volumeKeyPressed = false;
	private boolean backKeyPressed = false;
	private boolean dialogShowing = false;
	private ActionTarget musicController = null;
	/**
	 * -1 means no window type has been saved yet; applyWindowType only restores when a real type
	 * is stored.
	 */
	private int savedWindowType = -1;
	private Handler uiHandler = new Handler();
	private boolean statusDownEnabled = false; //设置是否可以下拉通知栏
	// 屏蔽以下按键
	private int[] systemKeyCodes = {KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_CALL, KeyEvent.KEYCODE_ENDCALL,
			KeyEvent.KEYCODE_SOFT_LEFT , KeyEvent.KEYCODE_SOFT_RIGHT,KeyEvent.KEYCODE_CAMERA,KeyEvent.KEYCODE_SEARCH};
	private ShakeController shakeController = null;
	private PayVerificationDialog screenStateMonitor = null;

	/**
	 * Posted in onResume and removed in releaseResources, so it cannot fire after the activity has
	 * torn down.
	 */
	private Runnable hideRunnable = new TimeTickRunnable(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before the content is created; it is cleared again further down when the background
		// type is 1 or the lock view is not the standard one.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM , WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		super.onCreate(savedInstanceState);
		// Hide title
		getWindow().setFormat(PixelFormat.RGBA_8888);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		keyguardSecure = KeyguardSettings.getInstance().isFullScreen();
		if (keyguardSecure) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			// to show with status bar
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		setContentView(R.layout.main);

		LockState.density = getResources().getDisplayMetrics().density;
		Display dspl = getWindowManager().getDefaultDisplay();
		LockState.screenHeight = DeviceUtil.pixelToDip(dspl.getHeight());
		LockState.screenWidth = DeviceUtil.pixelToDip(dspl.getWidth());
		
		// Only in the mode that keeps the status bar visible is the stored screen height reduced
		// by 25.
		if (!keyguardSecure) {
			LockState.screenHeight -= 25;
		}
		lockHelper = new BroadcastDispatcher(this);
		lockHelper.setCallback(this);
		lockController = new LockScreenManager(this, lockHelper);

		// When no lock view can be opened, the activity finishes at once and none of the
		// controllers below are created.
		if (lockController.openWithKeyguard(getApplicationContext())) {
			if (lockController.mode != 3) {
				musicController = new ActionTarget(this);
			}
			shakeController = new ShakeController(this);

			// Asks the system to close open system dialogs, such as the recent-apps panel, so they
			// do not cover the lock screen.
			sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));

			currentKeyguardKey = KeyguardSettings.getInstance().themeSelect;
			if (KeyguardSettings.getInstance().getBgType() == 1
					|| lockController != null && !lockController.isStandardView()) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			}
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			statusDownEnabled = settings.getBoolean(getString(R.string.go_lock_status_down_key), false);
			
		} else {
			finish();
		}
	}
	
	@Override
	protected void onStart() {
		overridePendingTransition(0, 0);
		super.onStart();
		// Unchanged theme: the existing view is prepared again. Changed theme: the helper lists
		// and old resources are dropped and the default view is reopened. Either failure finishes
		// the activity.
		if (KeyguardSettings.getInstance().getThemeSelect()
				.equals(currentKeyguardKey)) {
			if (!lockController.prepareLockView()) {
				finish();
				return;
			}
		} else {
			lockHelper.clearLists();
			lockController.releaseResources();
			if (!lockController.openDefault(getApplicationContext())) {
				finish();
				return;
			}
			currentKeyguardKey = KeyguardSettings.getInstance().getThemeSelect();
		}
		lockController.onShow();
	}

	@Override
	protected void onResume() {
		if (screenStateMonitor == null) {
			screenStateMonitor = new PayVerificationDialog(this);
			screenStateMonitor.createDialog();
		}
		screenStateMonitor.isAllowed();

		
		// Runs hideRunnable 2000 ms after each resume.
		uiHandler.postDelayed(hideRunnable, 2000);
		super.onResume();
		lockController.onResume();

		LockState.showing = true;

		PackageUtils.resume(this);
		ActivityTracker.markResumed();
		if (musicController != null) {
			musicController.resume();
		}
		if (shakeController != null) {
			shakeController.resume();
		}
	}
	
	//=== prepare for event-dispatching
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return lockController.dispatchTouchEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Defaults to true, so any key that is not handed to super is reported as consumed.
		boolean dispatched = true; //prevent key back

		boolean actionResponded = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			// While a call is active the volume keys skip the unlock logic and reach the system
			// through super.
			if (!DeviceUtil.isPhoneIdle(this)) {
				actionResponded = false;
				break;
			}

			// Type 2 unlocks on volume plus back: e.g. volume ACTION_DOWN sets volumeKeyPressed,
			// and a back ACTION_DOWN before the volume ACTION_UP calls onStateChanged(null). The
			// order back-then-volume works the same way through backKeyPressed.
			if (KeyguardSettings.getInstance().getEmergencyUnlockType() == 2) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					/* handle key press even emergencyUnlock by race down Volume
					 * key*/
					if (backKeyPressed) {
						if (!finished) {
							onStateChanged(null);
							actionResponded = true;
							break;
						}
					} else {
						volumeKeyPressed = true;
					}
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					volumeKeyPressed = false;
				}
			}
			
			// Type 1 unlocks on a long press of either volume key.
			if (event.isLongPress()
					&& KeyguardSettings.getInstance().getEmergencyUnlockType() == 1
					&& !finished) {
				onStateChanged(null);
				actionResponded = true;
				break;
			}
			// Any other volume event is handled off the UI thread by VolumeKeyRunnable and
			// consumed here.
			Thread thread = new Thread(new VolumeKeyRunnable(this, event));
			thread.start();
			dispatched = true;
			actionResponded = true;
			break;

		}

		if (!actionResponded) {
			
			/* handle key back even emergencyUnlock by race down Volume key */
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& DeviceUtil.isPhoneIdle(this)) {
				if (KeyguardSettings.getInstance().getEmergencyUnlockType() == 2) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (volumeKeyPressed) {
							if (!finished) {
								onStateChanged(null);
							}
						} else {
							backKeyPressed = true;
						}
					} else if (event.getAction() == KeyEvent.ACTION_UP) {
						backKeyPressed = false;
					}
					actionResponded = true;
				}
				// disable key back
				actionResponded = true;
			}
			if (!actionResponded) {
				if (isSystemKey(event))
					dispatched = true;
				else
					dispatched = super.dispatchKeyEvent(event);
			}
		}
		return dispatched;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// With lock type 0 and pulling down the notification bar allowed, focus loss is ignored;
		// otherwise losing focus collapses the status bar.
		if ( (LockStore.getLockType(this) == 0) && statusDownEnabled) {
			//			do nothing
		} else if (!hasFocus) {  
			//the following codes is collapse the Status bar
			Object statusBarService = getSystemService("statusbar");
			if (statusBarService != null) {
				Method collapse = null;
				// The first public method named collapse on the status bar service is called with
				// no arguments through reflection; any failure is only printed.
				Method[] methods = statusBarService.getClass().getMethods();
				for (Method method : methods) {
					if (method.getName().compareTo("collapse") == 0) {
						collapse = method;
						break;
					}
				}
				if (collapse != null) {
					try {
						collapse.invoke(statusBarService);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onPause() { 
		super.onPause();
		if (shakeController != null) {
			shakeController.pause();
		}

		PackageUtils.pause(this);
		lockController.onPause();
		if (musicController != null) {
			musicController.pause();
		}
		ActivityTracker.markPaused(this);
	}

	@Override
	protected void onStop() {
		lockController.onHide();
        
		PackageUtils.pause(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		releaseResources();
		super.onDestroy();
	}

	@Override
	public final void onStateChanged(AppEntry appEntry) {

		selectedItem = appEntry;

		// Message 5 is always sent, carrying the entry or null; message 7 only when an entry was
		// chosen.
		AppContextHolder.getInstance().sendMessage(
				5, 0, selectedItem);
		if (selectedItem != null) {
			AppContextHolder.getInstance().sendMessage(
					7, 0, selectedItem);
		}
		releaseResources();
		finish();
		LockState.showing = false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
	
		case 2:
			releaseResources();
			finish();
			LockState.showing = false;
			break;
		case 1000:
			ThreadLock lock = new ThreadLock();
			lock.notifyAll();
			break;
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}

	@Override
	public final void onComplete() {
		handler.sendEmptyMessage(2);
	}

	@Override
	public final void onReset() {
		LocaleUtil.apply(this);
	}

	private void releaseResources() {
		// Guards against a second teardown, since onStateChanged, message 2 and onDestroy can all
		// reach here.
		if (finished) {
			return;
		}

		if (shakeController != null) {
			shakeController.release();
		}

		if (musicController != null) {
			musicController.release();
		}

		if (lockHelper != null) {
			lockHelper.release();
		}
		if (lockController != null) {
			lockController.destroy();
		}
		// Shared lock state is reset only after every controller has been released.
		LockState.reset();

		uiHandler.removeCallbacks(this.hideRunnable);

		finished = true;
	}

	public final void applyWindowType(Window w) {
		String product = Build.PRODUCT;
		String model = Build.MODEL;
		// For one product/model pair, a missing controller or a non-standard view, the saved type
		// is restored; otherwise the window becomes TYPE_SYSTEM_ALERT.
		if (product.equals("cdma_shadow") && model.equals("ME811")
			|| lockController == null || !lockController.isStandardView()) {
			if (savedWindowType != -1) {
				w.setType(savedWindowType);
			}
		} else {
			// Saves the current type only while it is not already the alert type, so repeated
			// calls keep the type from before the first switch.
			if (WindowManager.LayoutParams.TYPE_SYSTEM_ALERT != w.getAttributes().type) {
				savedWindowType = w.getAttributes().type;
			}
			w.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
	}

	/**
	 * Linear search of systemKeyCodes; a match makes dispatchKeyEvent consume the key instead of
	 * passing it on.
	 */
	private boolean isSystemKey(KeyEvent event) {
		boolean isSystemKey = false;
		int keyCode = event.getKeyCode();
		for (int i = 0; i < systemKeyCodes.length; i++) {
			if (keyCode == systemKeyCodes[i]) {
				isSystemKey = true;
				break;
			}
		}
		return isSystemKey;
	}
	
}
