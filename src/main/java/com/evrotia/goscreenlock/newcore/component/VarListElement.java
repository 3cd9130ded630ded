/*
 * Reads the Var children of Vars and the Item children of Items from theme XML, passing each one
 * to a VarHandler or ItemHandler built with this element, so the handlers can fill the lists
 * returned by getVariables and getItems. The element draws nothing. update and onHide forward to
 * each entry of variables, treating each entry as a ListItem; items is not touched by either.
 */
package com.evrotia.goscreenlock.newcore.component;

import android.graphics.Canvas;

import com.evrotia.goscreenlock.newcore.engine.LockScreenResourceLoader;
import com.evrotia.goscreenlock.newcore.engine.ItemHandler;
import com.evrotia.goscreenlock.newcore.engine.ListItem;
import com.evrotia.goscreenlock.newcore.engine.VarHandler;
import com.evrotia.goscreenlock.newcore.resource.ThemeContext;

import java.util.ArrayList;

import org.w3c.dom.Element;

public final class VarListElement extends BaseComponent {

    private boolean stringType;
    private ArrayList variables = new ArrayList();
    private ArrayList items = new ArrayList();

    public VarListElement(Element element, ThemeContext themeContext) {
        super(element, themeContext);

        // With no XML element, both lists stay empty, so update and onHide do nothing.
        if (element == null) {
            return;
        }

        String type = element.getAttribute("type");
        stringType = "string".equalsIgnoreCase(type);

        LockScreenResourceLoader.forEachChild(
                LockScreenResourceLoader.findChildElement(element, "Vars"),
                "Var", new VarHandler(this));

        LockScreenResourceLoader.forEachChild(
                LockScreenResourceLoader.findChildElement(element, "Items"),
                "Item", new ItemHandler(this));

    }

    public final boolean isStringType() {
        return stringType;
    }

    public final ArrayList getVariables() {
        return variables;
    }

    public final ArrayList getItems() {
        return items;
    }

    @Override
    public final void update(long currentTime) {
        // The cast is unchecked: every entry must be a ListItem, or the loop throws
        // ClassCastException.
        for (ListItem item : (ArrayList<ListItem>) variables) {
            item.update();
        }
    }

    @Override
    public final void draw(Canvas canvas) {
    }

    @Override
    public final void onHide() {
        for (ListItem item : (ArrayList<ListItem>) variables) {
            item.onHide();
        }
    }

}
