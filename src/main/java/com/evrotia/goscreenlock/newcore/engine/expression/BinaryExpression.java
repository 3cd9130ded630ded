package com.evrotia.goscreenlock.newcore.engine.expression;

import com.evrotia.goscreenlock.expression.ScriptException;
import com.evrotia.goscreenlock.newcore.engine.DataContext;
import com.evrotia.goscreenlock.newcore.resource.ScreenUtils;

/**
 * 二元表达式
 * 
 * 
 */
public final class BinaryExpression extends Expression {

    private BinaryOperator operator = BinaryOperator.ERROR; // 二元表达式的运算类型
    private Expression left = null; // 左表达式
    private Expression right = null; // 右表达式

    /**
     * 构造一个二元表达式
     * 
     * @param l
     *            左表达式
     * @param r
     *            右表达式
     * @param o
     *            操作符
     * @throws ScriptException
     *             操作符不合法
     */
    public BinaryExpression(Expression l, Expression r, String o) throws ScriptException {

        setType(ExpressionType.BINARY_EXPRESSION);

        // A null symbol is accepted as ERROR, which evaluate turns into 0.0; any other unknown
        // symbol throws.
        if (o == null) {
            operator = BinaryOperator.ERROR;
        } else if (o.equals("+")) {
            operator = BinaryOperator.ADD;
        } else if (o.equals("-")) {
            operator = BinaryOperator.MINUS;
        } else if (o.equals("*")) {
            operator = BinaryOperator.MULT;
        } else if (o.equals("/")) {
            operator = BinaryOperator.DIVIDE;
        } else if (o.equals("%")) {
            operator = BinaryOperator.MOD;
        } else {
            throw new ScriptException((byte) 6, "未知算符---------------" + o);
        }
        left = l;
        right = r;
    }

    @Override
    public final double evaluate(DataContext context) {
        // Both sides are always evaluated, left first, before the operator is applied.
        double l = left.evaluate(context);
        double r = right.evaluate(context);

        double rs = 0.0;
        switch (operator) {
            case ADD:
                rs = l + r;
                break;
            case MINUS:
                rs = l - r;
                break;
            case MULT:
                rs = l * r;
                break;
            case DIVIDE:
                // Double division does not throw: 1/0 gives Infinity and 0/0 gives NaN.
                rs = l / r;
                break;
            case MOD:
                // The double remainder keeps the sign of the dividend: -7 % 3 is -1.0, and x % 0
                // is NaN.
                rs = l % r;
                break;
            default:
                break;
        }

        return rs;
    }

    @Override
    public final String evaluateAsString(DataContext context) {
        double value = evaluate(context);
        return ScreenUtils.formatDouble(value);
    }
}
