/*
 * Applies a prefix operator to a single operand expression; the string result is the numeric
 * result formatted by String.valueOf.
 */
package com.evrotia.goscreenlock.newcore.engine.expression;

import com.evrotia.goscreenlock.newcore.engine.DataContext;

public final class UnaryExpression extends Expression {
	private UnaryOperator operator = UnaryOperator.ERROR;
  private Expression operand = null;

  public UnaryExpression(Expression aOperand, String anOperator) {
		setType(ExpressionType.UNARY_EXPRESSION);
		
		// Only "-" selects NEGATIVE. Null or any other operator leaves ERROR, for which evaluate
		// still evaluates the operand but returns 0.
		if (anOperator == null) {
			operator = UnaryOperator.ERROR;
		} else if (anOperator.equals("-")) {
			operator = UnaryOperator.NEGATIVE;
		}
		operand = aOperand;
	}
	
	@Override
	public double evaluate(DataContext context) {
		double lResult = 0;
		double lOperand = operand.evaluate(context);
		switch (operator) {
		case NEGATIVE:
			lResult = 0 - lOperand;
			break;
		default:
			break;
		}
		return lResult;
	}

	@Override
	public String evaluateAsString(DataContext context) {
		return String.valueOf(evaluate(context));
	}

}
