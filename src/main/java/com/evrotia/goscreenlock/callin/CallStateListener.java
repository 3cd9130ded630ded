/*
 * Turns phone call state changes into start requests for CallInPopService. Each ringing, idle or
 * off-hook change sends an Intent whose int extra "event" holds the TelephonyManager state, and a
 * ringing change also adds the caller number as "num".
 */
package com.evrotia.goscreenlock.callin;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 来电监听类
 */
public final class CallStateListener extends PhoneStateListener {
	private Context context = null;

	public CallStateListener(Context context) {
		this.context = context;
	}

	public final void onCallStateChanged(int state, String incomingNumber) {

		// The explicit class picks the service to start, and the action string travels with the
		// Intent.
		Intent intent = new Intent("com.demo.action.ACTION_POPUP_SERVICE");
		intent.setClass(context, CallInPopService.class);
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			intent.putExtra("event", TelephonyManager.CALL_STATE_RINGING);
			intent.putExtra("num", incomingNumber);
			context.startService(intent);
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			intent.putExtra("event", TelephonyManager.CALL_STATE_IDLE);
			context.startService(intent);
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			intent.putExtra("event", TelephonyManager.CALL_STATE_OFFHOOK);
			context.startService(intent);
			break;
		// Any other state value starts nothing.
		default:
			
		}
		}
	
}
