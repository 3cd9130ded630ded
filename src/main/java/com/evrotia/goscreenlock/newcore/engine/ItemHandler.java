package com.evrotia.goscreenlock.newcore.engine;

import com.evrotia.goscreenlock.newcore.component.VarListElement;

import org.w3c.dom.Element;

/**
 * Adds the value attribute of each Item to a VarListElement's items.
 */
public final class ItemHandler implements ElementHandler {
    private final VarListElement list;

    public ItemHandler(VarListElement list) {
        this.list = list;
    }

    @Override
    public void parseElement(Element e) {
        list.getItems().add(e.getAttribute("value"));
    }
}
