/*
 * Turns each parsed Var element into a ListItem tied to the given VarListElement and appends it to
 * that list's variables.
 */
package com.evrotia.goscreenlock.newcore.engine;

import com.evrotia.goscreenlock.newcore.component.VarListElement;

import org.w3c.dom.Element;

/**
 * Adds a ListItem for each Var of a VarListElement.
 */
public final class VarHandler implements ElementHandler {
    private final VarListElement list;

    public VarHandler(VarListElement list) {
        this.list = list;
    }

    @Override
    public void parseElement(Element e) {
        // ListItem's constructor picks a string or number binding from the list's type, so that
        // type must be known before Vars are parsed.
        list.getVariables().add(new ListItem(list, e));
    }
}
