package com.evrotia.goscreenlock.newcore.engine.expression;

import com.evrotia.goscreenlock.newcore.engine.DataContext;
import com.evrotia.goscreenlock.newcore.engine.ExpressionEvaluator;
import com.evrotia.goscreenlock.newcore.engine.LockScreenResourceLoader;

/**
 * 变量表达式---DataContext中的double型变量
 * 
 * 
 */
final class NumericVariable extends TextExpression {

    /**
     * The expression resolver for the variable.
     */
    private ExpressionEvaluator resolver;

    /**
     * 构造新的数字变量
     */
    public NumericVariable(String name) {
        super(name);
        setType(ExpressionType.DOU_VAR_EXPRESSION);
    }

    /**
     * Resolves the value of a variable for a specific context if necessary.
     * 
     * @param c
     *            the context used to resolve the value.
     * 
     */
    private void resolve(DataContext c) {
        // Built once and bound to the first context passed in; later calls reuse it even with
        // another context.
        if (resolver == null) {
            resolver = new ExpressionEvaluator(source.getObjectName(), source.getPropertyName(), c);
        }
    }

    @Override
    public final double evaluate(DataContext c) {
        resolve(c);
        // A missing variable evaluates to 0.0; use isUndefined to tell it from a real zero.
        Double d = resolver.evaluate();
        // 如果变量不存在则返回0
        return d != null ? d : 0.0;
    }

    @Override
    public final boolean isUndefined(DataContext c) {
        resolve(c);

        // True whenever the resolver currently finds no value.
        return (resolver.evaluate() == null);
    }

    @Override
    public final String evaluateAsString(DataContext c) {
        return LockScreenResourceLoader.formatNumber(evaluate(c));
    }
}
