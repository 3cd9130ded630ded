package com.evrotia.goscreenlock.newcore.engine;

import com.evrotia.goscreenlock.newcore.engine.expression.Expression;
import com.evrotia.goscreenlock.newcore.engine.expression.ExpressionType;

/**
 * A format parameter given as an expression: a String for string constants and "@" variables,
 * a Double for everything else (so a format takes it with %s or %f, e.g. "%.0f").
 */
final class ExpressionPart extends TextPart {
    private final Expression expression;

    ExpressionPart(Expression expression) {
        this.expression = expression;
    }

    @Override
    public Object evaluate(DataContext data) {
        ExpressionType type = expression.getType();
        if (type == ExpressionType.STR_CONST_EXPRESSION || type == ExpressionType.STR_VAR_EXPRESSION) {
            return expression.evaluateAsString(data);
        }
        return Double.valueOf(expression.evaluate(data));
    }
}
