/*
 * One configurable shortcut slot from a theme's skin XML: action names the shortcut kind, width
 * and height give its stored icon size, and label stays null until a saved choice is known.
 */
package com.evrotia.goscreenlock.theme.mythemes;

public final class IntentItem
{
	public int id;
	
	public String action = null;
	
	public String label = null;
	
	String custom = null;
	
	public String iconName = null;

	public int width;

	public int height;
	
	public IntentItem(int id, String action, String custom,
						String drawableName, int width, int height)
	{
		this.id = id;
		this.action = action;
		this.label = null;
		this.custom = custom;
		this.iconName = drawableName;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Copies every field, so lists rebuilt from the configured slots can be edited without
	 * changing them.
	 */
	public IntentItem(IntentItem intentItem){
		this.id = intentItem.id;
		this.action = intentItem.action;
		this.label = intentItem.label;
		this.custom = intentItem.custom;
		this.iconName = intentItem.iconName;
		this.width = intentItem.width;
		this.height = intentItem.height;
	}
}
