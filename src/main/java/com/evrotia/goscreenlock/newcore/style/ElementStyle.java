package com.evrotia.goscreenlock.newcore.style;

import com.evrotia.goscreenlock.newcore.resource.ThemeContext;

import org.w3c.dom.Element;

/**
 * The style of a text element. Its paint is set up by the element itself, so this holds nothing
 * more yet.
 */
public final class ElementStyle {
    public ElementStyle(Element element, ThemeContext themeContext) {
    }
}
