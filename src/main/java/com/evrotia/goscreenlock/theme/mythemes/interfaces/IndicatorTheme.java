/*
 * Theme item type for indicators; it adds nothing to ThemeItem.
 */
package com.evrotia.goscreenlock.theme.mythemes.interfaces;

import com.evrotia.goscreenlock.theme.cache.ThemeItem;

public final class IndicatorTheme extends ThemeItem {
}
