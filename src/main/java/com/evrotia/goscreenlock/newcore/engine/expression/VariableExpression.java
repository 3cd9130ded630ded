/*
 * Reads a setting named by the object and property parsed from the expression's text, and returns
 * it either as raw text or as a parsed number.
 */
package com.evrotia.goscreenlock.newcore.engine.expression;

import com.evrotia.goscreenlock.newcore.engine.DataContext;
import com.evrotia.goscreenlock.newcore.engine.SettingBinding;

public final class VariableExpression extends TextExpression {

    private SettingBinding resolver;

    public VariableExpression(String aContent) {
        super(aContent);
        setType(ExpressionType.STR_VAR_EXPRESSION);
    }

    /**
     * Creates the binding on first use and keeps it, so later calls reuse the binding made with
     * the first call's context even when passed another.
     */
    private void resolve(DataContext context) {
        if (resolver == null) {
            resolver = new SettingBinding(source.getObjectName(), source.getPropertyName(), context);
        }
    }

    @Override
    public final double evaluate(DataContext context) {
        double lResult = 0;
        resolve(context);
        String variable = resolver.getValue();
        try {
            // A missing value gives 0. Text that Double.valueOf cannot parse prints the stack
            // trace and also gives 0, while "2.5" gives 2.5.
            if (variable != null) {
                lResult = Double.valueOf(variable).doubleValue();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return lResult;
    }

    @Override
    public final String evaluateAsString(DataContext context) {
        // Returns the bound value unchanged, including null, which makes isnull report "1" in
        // string mode.
        resolve(context);
        String variable = resolver.getValue();
        return variable;
    }
}
