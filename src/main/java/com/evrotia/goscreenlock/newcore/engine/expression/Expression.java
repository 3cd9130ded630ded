package com.evrotia.goscreenlock.newcore.engine.expression;

import android.text.TextUtils;

import com.evrotia.goscreenlock.expression.ScriptException;
import com.evrotia.goscreenlock.newcore.engine.DataContext;

/**
 * 表达式节点
 * 
 * 
 */
public abstract class Expression {

    private ExpressionType type = ExpressionType.ERROR_EXPRESSION; // 表达式类型枚举

    /**
     * 解析字符串的表达式
     * 
     * @param exprText
     *            要解析的表达式
     * @return 解析得到的Expression实例, 在发生错误时返回null.
     */
    public static Expression parse(String exprText) {
        // A null argument throws NullPointerException from trim; blank text returns null without
        // parsing.
        return TextUtils.isEmpty(exprText.trim()) ? null : parseSafe(exprText);
    }

    /**
     * 安全的解析字符串表达式
     * 
     * @param exprText
     *            要解析的表达式
     * @return 解析得到的Expression实例, 在发生错误时返回null.
     */
    public static Expression parseSafe(String exprText) {
        Expression expr = null;
        try {
            // Only ScriptException is caught; other runtime exceptions from the parser propagate.
            expr = new ExpressionParser(exprText).parse();
        } catch (ScriptException se) {
            se.printStackTrace();
        }

        return expr;
    }

    /**
     * 根据上下文context解析表达式
     */
    public abstract double evaluate(DataContext context);

    public abstract String evaluateAsString(DataContext context);

    protected final void setType(ExpressionType newType) {
        type = newType;
    }

    public final ExpressionType getType() {
        return type;
    }

    /**
     * 用来判断变量是否未定义，默认为false
     * 
     * @return false
     */
    public boolean isUndefined(DataContext dataContext) {
        // Subclasses with a lookup override this, as NumericVariable does.
        return false;
    }
}
