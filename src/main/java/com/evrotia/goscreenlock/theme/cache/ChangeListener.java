/*
 * Callback whose onNotify receives the changed data as a plain Object.
 */
package com.evrotia.goscreenlock.theme.cache;

public interface ChangeListener {
	public abstract void onNotify(Object data);
}
