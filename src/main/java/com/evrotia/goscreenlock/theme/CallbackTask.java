/*
 * Runs a TaskCallback through AsyncTask: onPrepare before the work starts, onWork on a background
 * thread, then onDone once it finishes; with a null callback every step does nothing.
 */
package com.evrotia.goscreenlock.theme;

import android.os.AsyncTask;

public final class CallbackTask extends AsyncTask<Object, Object, Object> {

	private TaskCallback listener;

	public CallbackTask(TaskCallback taskCallback) {
		listener = taskCallback;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		if (listener != null) {
			listener.onWork();
		}
		// No result is produced, so onPostExecute always receives null.
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onDone();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (listener != null) {
			listener.onPrepare();
		}
	}
}
