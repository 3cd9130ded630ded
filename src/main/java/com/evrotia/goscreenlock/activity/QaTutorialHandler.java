/*
 * Handles message 1, which QaWebViewClient sends when a page finishes. If a loading dialog exists,
 * it removes managed dialog 1 and clears the loading dialog.
 */
package com.evrotia.goscreenlock.activity;

import android.os.Handler;
import android.os.Message;

final class QaTutorialHandler extends Handler
{

	final QaTutorialActivity activity;

	QaTutorialHandler(QaTutorialActivity qatutorialActivity)
	{
		activity = qatutorialActivity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:
			if (activity.loadingDialog != null)
			{
				activity.removeDialog(1);
				QaTutorialActivity.clearLoadingDialog(activity);
			}
			break;
		}
	}
}
