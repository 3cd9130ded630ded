/*
 * Reads one variable declaration from an XML element: its name, type, column and row, with row
 * defaulting to 0. A type of "string", in any case, gets a SettingBinding, and any other type,
 * including empty, gets an ExpressionEvaluator. Both are bound under the element's name in the
 * given DataContext.
 */
package com.evrotia.goscreenlock.newcore.engine;

import android.util.Log;

import org.w3c.dom.Element;

public final class VariableBinding {
    public String name;
    public String type;
    public String column;
    public int row;
    public SettingBinding stringBinding;
    public ExpressionEvaluator numberBinding;
    private DataContext context;

    /**
     * Leaves every field null or 0 and creates no binding.
     */
    public VariableBinding() {

    }

    public VariableBinding(Element root, DataContext context) {
        this.context = context;

        if (root == null) {
            Log.e("ContentProviderBinder", "Variable node is null");
        }

        name = root.getAttribute("name");
        type = root.getAttribute("type");
        column = root.getAttribute("column");
        row = LockScreenResourceLoader.getIntAttribute(root, "row", 0);

        if ("string".equalsIgnoreCase(type)) {
            stringBinding = new SettingBinding(name, this.context);
        } else {
            numberBinding = new ExpressionEvaluator(name, this.context);
        }
    }
}
