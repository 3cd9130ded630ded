/*
 * Long-click listener that returns true, marking each long click as handled so no further
 * long-click handling runs.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.view.View;

final class PasswordLongClickGuard implements android.view.View.OnLongClickListener
{
	final ConfirmLockPassword activity;

	PasswordLongClickGuard(ConfirmLockPassword cfmLockPsd)
	{
		activity = cfmLockPsd;
	}

	@Override
	public final boolean onLongClick(View view)
	{
		return true;
	}

}
