/*
 * Runnable that fills CallInPopService's contactName from a SIM lookup of its phoneNumber. When
 * the name is not blank and the name view exists, it broadcasts GET_SIM_NAME_SUCCESS and requests
 * a redraw.
 */
package com.evrotia.goscreenlock.callin;

import android.content.Intent;

final class SimNameUpdater implements Runnable {
	final CallInPopService service;

	SimNameUpdater(CallInPopService service) {
		this.service = service;
	}
	
	public final void run() {
		service.contactName = service.findSimContactName(service.phoneNumber);
		if (null != service.contactName && !service.contactName.trim().equals("") && null != service.nameText) {
			service.sendBroadcast(new Intent("GET_SIM_NAME_SUCCESS"));
			service.nameText.postInvalidate();
		}
	}
}
