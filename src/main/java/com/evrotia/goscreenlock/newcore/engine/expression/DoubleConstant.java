package com.evrotia.goscreenlock.newcore.engine.expression;

import com.evrotia.goscreenlock.expression.ScriptException;
import com.evrotia.goscreenlock.newcore.engine.DataContext;
import com.evrotia.goscreenlock.newcore.resource.ScreenUtils;

/**
 * 浮点数常数表达式
 * 
 * 
 */
public final class DoubleConstant extends Expression {

    private double value; // 返回值
    private String text = null; // 字符串

    public DoubleConstant(String text) {
        this.text = text;
        setType(ExpressionType.DOU_CONST_EXPRESSION);

        // Null text leaves value at 0.0; evaluateAsString then formats and caches that.
        if (null != this.text) {
            try {
                value = Double.valueOf(this.text).doubleValue();
            } catch (NumberFormatException ne) {
                // Unparsable text is logged and value stays 0.0; the exception is only printed,
                // never thrown.
                ne.printStackTrace();
                new ScriptException((byte) 7, "常数表达式错误----------" + this.text)
                        .printStackTrace();
            }
        }
    }

    @Override
    public final double evaluate(DataContext context) {
        return value;
    }

    @Override
    public final String evaluateAsString(DataContext context) {
        // Non-null text is returned as written, so "1.50" stays "1.50".
        if (text == null) {
            text = ScreenUtils.formatDouble(value);
        }

        return text;
    }
}
