/*
 * Plain mutable holder for a theme's name, description and enabled flag; the strings start as null
 * and the flag as false until the setters run, and the setters accept any value.
 */
package com.evrotia.goscreenlock.theme.cache;

/**
 * Holder for a name, a description and an enabled flag.
 */
public final class ThemeInfoHolder {
	private String name = null;
	private String description = null;
	private boolean enabled = false;

	public ThemeInfoHolder() {
		super();
	}

	public final void setName(String n) {
		this.name = n;
	}
	public final String getName() {
		return name;
	}

	public final void setDescription(String desc) {
		this.description = desc;
	}
	public final String getDescription() {
		return description;
	}

	public final void setEnabled(boolean e) {
		this.enabled = e;
	}
	public final boolean isEnabled() {
		return enabled;
	}

}
