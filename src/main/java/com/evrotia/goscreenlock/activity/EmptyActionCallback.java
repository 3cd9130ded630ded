/*
 * Implements every ActionCallback hook as an empty method.
 */
package com.evrotia.goscreenlock.activity;

public class EmptyActionCallback implements ActionCallback {

	@Override
	public void onStart() {
	}

	@Override
	public void onReset() {
	}

	@Override
	public void onStop() {
	}
}
