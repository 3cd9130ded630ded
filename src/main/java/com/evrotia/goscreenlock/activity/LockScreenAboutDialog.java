/*
 * Alert dialog for the about activity that may finish that activity when it handles a key press.
 */
package com.evrotia.goscreenlock.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;

final class LockScreenAboutDialog extends AlertDialog
{
	final LockScreenAboutActivity activity;
	private boolean finishOnBack = false;

	public LockScreenAboutDialog(LockScreenAboutActivity parent, Context context)
	{
		super(context);
		activity = parent;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = super.onKeyDown(keyCode, event);
		// Default key handling runs first and its result is returned unchanged; the parent
		// finishes only while finishOnBack is true.
		if (finishOnBack)
		{
			activity.finish();
		}
		return handled;
	}

}
