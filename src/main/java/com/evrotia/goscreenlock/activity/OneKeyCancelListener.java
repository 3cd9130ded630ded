/*
 * Dialog button handler that finishes the one-key lock activity without requesting device admin.
 */
package com.evrotia.goscreenlock.activity;

import android.content.DialogInterface;

final class OneKeyCancelListener implements DialogInterface.OnClickListener
{

	final OneKeyLockActivity activity;

	OneKeyCancelListener(OneKeyLockActivity paramOneKeyLockActivity)
	{
		activity = paramOneKeyLockActivity;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		activity.finish();
	}
}
