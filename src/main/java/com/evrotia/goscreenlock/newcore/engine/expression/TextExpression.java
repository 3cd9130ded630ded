/*
 * Gives subclasses an ExpressionSource, built once from the content string, from which they read
 * object and property names.
 */
package com.evrotia.goscreenlock.newcore.engine.expression;

import com.evrotia.goscreenlock.newcore.engine.ExpressionSource;

abstract class TextExpression extends Expression {

	// 由文本内容构造ExpressionSource的表达式基类
    protected ExpressionSource source;

    public TextExpression(String aContent) {
        source = new ExpressionSource(aContent);
    }
}
