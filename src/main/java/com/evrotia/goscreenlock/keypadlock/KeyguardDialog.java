package com.evrotia.goscreenlock.keypadlock;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A plain dialog without a title bar; callers set its content view.
 */
public class KeyguardDialog extends Dialog {

	public KeyguardDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
