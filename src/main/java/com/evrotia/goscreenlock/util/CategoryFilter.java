/*
 * Shows or hides a screen element by its "category" attribute and the shared battery state in
 * LockState: the element becomes visible only when its category matches the current charge state
 * and level, and is hidden otherwise.
 */
package com.evrotia.goscreenlock.util;

import com.evrotia.goscreenlock.engine.LockState;
import com.evrotia.goscreenlock.engine.ScreenElement;

public final class CategoryFilter
{
	public static int batteryThreshold = 15;

	/**
	 * Elements without a category are left untouched, and an unknown category hides the element.
	 * Categories can overlap: with chargeState 5 and level 10, BatteryLow, BatteryFull and Normal
	 * all become visible.
	 */
	public static void applyCategoryFilter(ScreenElement screenElement)
	{
		String attributeStr = screenElement.getAttribute("category");
		if (attributeStr != null)
		{
			// charge state 2: charging, 5: full
			int chargeState = LockState.chargeState;
			int batteryLevel = LockState.batteryLevel;
			if (attributeStr.equalsIgnoreCase("Charging") && chargeState == 2)
			{
				screenElement.setUserVisible(true);
			}
			else if (attributeStr.equalsIgnoreCase("BatteryLow") && batteryLevel < 15 && chargeState != 2)
			{
				screenElement.setUserVisible(true);
			}
			else if (attributeStr.equalsIgnoreCase("BatteryFull") && chargeState == 5)
			{
				screenElement.setUserVisible(true);
			}
			else if (attributeStr.equalsIgnoreCase("Normal") && chargeState != 2)
			{
				screenElement.setUserVisible(true);
			}
			else
			{
				screenElement.setUserVisible(false);
			}
		}
	}
}
