/*
 * Starts the confirmation activity that matches a lock type mask and reports whether it started
 * one, so the caller knows if a result will come back under its request code. Mask 1 opens pattern
 * confirmation, 2 opens password confirmation and 5 opens gesture confirmation, each only when the
 * matching secret is stored. Any other mask starts nothing.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.app.Activity;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;

import com.evrotia.goscreenlock.theme.utils.AppUtils;

import java.util.ArrayList;

public final class ConfirmLauncher
{
	private Activity activity = null;

	public ConfirmLauncher(Activity acl)
	{
		activity = acl;
		// Sets up LockStore's paths before startConfirmation queries hasGesture or hasPassword.
		LockStore.initPaths(activity);
	}

	protected final boolean startConfirmation(int mask, int requestCode)
	{
		boolean bStart = false;
		Intent intent;
		switch (mask)
		{
		case 1:
			if (LockStore.hasGesture())
			{
				intent = new Intent(activity, com.evrotia.goscreenlock.keypadlock.ConfirmLockPattern.class);
				// The header and footer extras are put as null CharSequence values.
				intent.putExtra("com.evrotia.ConfirmLockPattern.header", (CharSequence) null);
				intent.putExtra("com.evrotia.ConfirmLockPattern.footer", (CharSequence) null);
				intent.putExtra("lock_type", 0);
				activity.startActivityForResult(intent, requestCode);
				bStart = true;
			}
			break;
		case 2:
			if (LockStore.hasPassword())
			{
				intent = new Intent(activity, com.evrotia.goscreenlock.keypadlock.ConfirmLockPassword.class);
				intent.putExtra("lock_type", 0);
				activity.startActivityForResult(intent, requestCode);
				bStart = true;
			}
			break;

		case 5:
			// Gesture presence is checked by loading the library file and looking for gestures
			// stored under "golocker", the same name ConfirmGesturePerformedListener accepts.
			GestureLibrary gestureLib = GestureLibraries.fromFile(AppUtils.getGesturePath(activity.getApplicationContext()));
			gestureLib.load();
			ArrayList<Gesture> gestures = gestureLib.getGestures("golocker");
			// A null or empty list breaks out without starting anything, leaving bStart false.
			if (gestures == null || gestures.size() <= 0)
				break;
			else
			{
				intent = new Intent(activity, com.evrotia.goscreenlock.keypadlock.ConfirmLockGesture.class);
				intent.putExtra("lock_type", 0);
				activity.startActivityForResult(intent, requestCode);
				bStart = true;
				break;
			}

		default:
			break;
		}
		// True only when startActivityForResult was called.
		return bStart;
	}
}
