/*
 * Operators a UnaryExpression can apply, with ERROR marking unrecognised ones.
 */
package com.evrotia.goscreenlock.newcore.engine.expression;

enum UnaryOperator {
	NEGATIVE, // 负号
	ERROR; // 错误
}
