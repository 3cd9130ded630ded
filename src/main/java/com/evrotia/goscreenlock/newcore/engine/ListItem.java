package com.evrotia.goscreenlock.newcore.engine;

import com.evrotia.goscreenlock.newcore.component.VarListElement;
import com.evrotia.goscreenlock.newcore.engine.expression.Expression;

import org.w3c.dom.Element;

/**
 * A Var of a VarListElement: {@code <Var name="x" index="expr"/>} sets variable x to the item the
 * index picks (0 is the first), as a string or a number after the list's type. An index out of
 * range leaves x as it was.
 */
public final class ListItem {
    private final VarListElement list;
    private final Expression index;
    private SettingBinding stringValue;
    private ExpressionEvaluator numberValue;

    public ListItem(VarListElement list, Element e) {
        this.list = list;
        index = Expression.parse(e.getAttribute("index"));
        String name = e.getAttribute("name");
        DataContext data = list.themeContext.expressionContext;
        if (list.isStringType()) {
            stringValue = new SettingBinding(name, data);
        } else {
            numberValue = new ExpressionEvaluator(name, data);
        }
    }

    public final void update() {
        if (index == null) {
            return;
        }
        int i = (int) index.evaluate(list.themeContext.expressionContext);
        if (i < 0 || i >= list.getItems().size()) {
            return;
        }
        String item = (String) list.getItems().get(i);
        if (stringValue != null) {
            stringValue.setValue(item);
        } else {
            try {
                numberValue.setValue(Double.parseDouble(item));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public final void onHide() {
        update();
    }
}
