package com.evrotia.goscreenlock.newcore.engine.expression;

import com.evrotia.goscreenlock.expression.ScriptException;
import com.evrotia.goscreenlock.newcore.engine.DataContext;

/**
 * 字符串常量表达式
 * 
 * 
 */
public final class StringConstant extends Expression {

    private double value; // 返回值
    private String text = null; // 表达式

    public StringConstant(String text) {
        this.text = text;
        setType(ExpressionType.STR_CONST_EXPRESSION);
    }

    @Override
    public final double evaluate(DataContext context) {
        // Parsed on every call. text is never reassigned, so the result never changes: the number,
        // or 0.0 with an error logged each time.
        try {
            value = Double.valueOf(text).doubleValue();
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
            new ScriptException((byte) 7, "字符串常数表达式错误----------" + text)
                    .printStackTrace();

        }

        return value;
    }

    @Override
    public final String evaluateAsString(DataContext context) {
        // Returns the raw text between the quotes, never a formatted number.
        return text;
    }
}
