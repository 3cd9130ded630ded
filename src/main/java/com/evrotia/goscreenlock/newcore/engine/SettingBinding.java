/*
 * Binds one key of a DataContext. The id is looked up once at construction, and every later read
 * or write goes through that id.
 */
package com.evrotia.goscreenlock.newcore.engine;

public final class SettingBinding {
	private int id = -1;
	private DataContext store;

	public SettingBinding(String ns, String key, DataContext store) {
		this.id = store.lookupId(ns, key);
		this.store = store;
	}
	
	public SettingBinding(String key, DataContext store) {
		this(null, key, store);
	}

	public final void setValue(String value) {
		store.setValue(id, value);
	}

	public final String getValue() {
		return store.getValue(id);
	}
}
