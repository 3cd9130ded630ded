package com.evrotia.goscreenlock.newcore.component;

import android.graphics.Canvas;

import com.evrotia.goscreenlock.newcore.resource.ThemeContext;

import org.w3c.dom.Element;

/**
 * An element of a manifest theme. Its id is the element's name attribute. Each frame it is
 * updated, then drawn; onHide sets it up once the theme is loaded (and again when a state group
 * holding it is shown).
 */
public abstract class BaseComponent {
    public final String id;
    public final ThemeContext themeContext;
    protected boolean active = true;

    public BaseComponent(Element element, ThemeContext themeContext) {
        this.id = element != null ? element.getAttribute("name") : "";
        this.themeContext = themeContext;
    }

    public void update(long currentTime) {
    }

    public void draw(Canvas canvas) {
    }

    public void onHide() {
    }

    /** An inactive element is not drawn. */
    public void setActive(boolean active) {
        this.active = active;
    }

    public void updateAnimation(long currentTime) {
        update(currentTime);
    }
}
