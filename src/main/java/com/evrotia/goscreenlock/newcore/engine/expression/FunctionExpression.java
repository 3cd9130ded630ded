/*
 * Evaluates a call to a named built-in function over a list of argument expressions, giving either
 * a double or a string. Both entry points look the name up in FunctionInfo.functions and check the
 * argument count against its arity, where -1 accepts any count. They then switch on the function's
 * kind, and each branch evaluates only the arguments it needs before handing them to Math or to a
 * private helper. Comparisons and zero tests use an absolute tolerance of 0.000001 and yield 1 or
 * 0. The string path mostly formats the numeric result, but isnull and ifelse follow their own
 * string-based rules.
 */
package com.evrotia.goscreenlock.newcore.engine.expression;

import com.evrotia.goscreenlock.expression.ScriptException;
import com.evrotia.goscreenlock.newcore.engine.DataContext;

import java.util.ArrayList;

public final class FunctionExpression extends Expression {

	/**
	 * Key into FunctionInfo.functions, looked up on every evaluation rather than at construction,
	 * so an unknown name only shows up when the expression is evaluated.
	 */
	private String functionName = null;
	/**
	 * Argument expressions in call order, held in a raw list; each element is cast to Expression
	 * when used, and the list size is matched against the registered arity.
	 */
	private ArrayList arguments = null;

	public FunctionExpression(String aFunctionName, ArrayList aArguments) { 
		functionName = aFunctionName;
		arguments = aArguments;
		setType(ExpressionType.FUN_EXPRESSION);
	}
	
	@Override
	public final double evaluate(DataContext context) {
		double lResult = 0;
		FunctionInfo lfunc_info = (FunctionInfo) FunctionInfo.functions.get(functionName);
		// An unknown name, or a count that differs from the arity when the arity is not -1, is
		// reported by printing a ScriptException's stack trace instead of throwing it, and the
		// call yields 0. For example, min(3) fails because min is registered with arity 2.
		if (lfunc_info == null ||
				!(lfunc_info.arity == arguments.size() ||
						lfunc_info.arity == -1)) {
			new ScriptException((byte) 5, "函数未定义或函数参数列表错误-------------" +
					functionName).printStackTrace();
			return 0;
		}
		// For every fixed-arity kind, the check above ensures the argument slots read below exist,
		// so indexes 0 and 1 stay in range.
		switch (lfunc_info.kind) {
		case FunctionInfo.F_SIN:
			lResult = Math
					.sin(((Expression) arguments.get(0)).evaluate(context));
			break;
		case FunctionInfo.F_COS:
			lResult = Math
					.cos(((Expression) arguments.get(0)).evaluate(context));
			break;
		case FunctionInfo.F_TAN:
			lResult = Math
					.tan(((Expression) arguments.get(0)).evaluate(context));
			break;
		case FunctionInfo.F_ASIN:
			lResult = Math.asin(((Expression) arguments.get(0))
					.evaluate(context));
			break;
		case FunctionInfo.F_ACOS:
			lResult = Math.acos(((Expression) arguments.get(0))
					.evaluate(context));
			break;
		case FunctionInfo.F_ATAN:
			lResult = Math.atan(((Expression) arguments.get(0))
					.evaluate(context));
			break;
		case FunctionInfo.F_SINH:
			lResult = Math.sinh(((Expression) arguments.get(0)).evaluate(context));
			break;
		case FunctionInfo.F_COSH:
			lResult = Math.cosh(((Expression) arguments.get(0)).evaluate(context));
			break;
		case FunctionInfo.F_SQRT:
			lResult = Math.sqrt(((Expression) arguments.get(0))
					.evaluate(context));
			break;
		case FunctionInfo.F_ABS:
			lResult = Math.abs(((Expression) arguments.get(0)).evaluate(context));
			break;
		case FunctionInfo.F_MIN:
			lResult = Math.min(
					((Expression) arguments.get(0)).evaluate(context),
					((Expression) arguments.get(1)).evaluate(context));
			break;
		case FunctionInfo.F_MAX:
			lResult = Math.max(
					((Expression) arguments.get(0)).evaluate(context),
					((Expression) arguments.get(1)).evaluate(context));
			break;
		case FunctionInfo.F_LEN2:
			// 数值为整数时按整数形式计算字符串长度
			lResult = length2(((Expression) arguments.get(0))
					.evaluate(context));
			break;
		case FunctionInfo.F_DIGIT:
			lResult = digit(((Expression) arguments.get(0)).evaluate(context),
					((Expression) arguments.get(1)).evaluate(context));
			break;
		case FunctionInfo.F_ROUND:
			// Casting to int drops the fraction toward zero rather than rounding to nearest, so
			// 2.7 gives 2 and -2.7 gives -2.
			lResult = (int) ((Expression) arguments.get(0)).evaluate(context);
			break;
		case FunctionInfo.F_EQ:
			lResult = isEqual(
					((Expression) arguments.get(0)).evaluate(context),
					((Expression) arguments.get(1)).evaluate(context));
			break;
		case FunctionInfo.F_NE:
			lResult = isNotEqual(
					((Expression) arguments.get(0)).evaluate(context),
					((Expression) arguments.get(1)).evaluate(context));
			break;
		case FunctionInfo.F_GE:
			lResult = isGreaterOrEqual(
					((Expression) arguments.get(0)).evaluate(context),
					((Expression) arguments.get(1)).evaluate(context));
			break;
		case FunctionInfo.F_GT:
			lResult = isGreater(
					((Expression) arguments.get(0)).evaluate(context),
					((Expression) arguments.get(1)).evaluate(context));
			break;
		case FunctionInfo.F_LE:
			lResult = isLessOrEqual(
					((Expression) arguments.get(0)).evaluate(context),
					((Expression) arguments.get(1)).evaluate(context));
			break;
		case FunctionInfo.F_LT:
			lResult = isLess(
					((Expression) arguments.get(0)).evaluate(context),
					((Expression) arguments.get(1)).evaluate(context));
			break;
		// Gives 1 for a value within 0.000001 of 0, so isnull(0) is 1 and isnull(-3) is 0.
		case FunctionInfo.F_ISNULL:
			lResult = isZero(((Expression) arguments.get(0)).evaluate(context));
			break;
		case FunctionInfo.F_NOT:
			// not uses the same zero test as isnull in this numeric path, so not(0) is 1 and
			// not(5) is 0.
			lResult = isZero(((Expression) arguments.get(0)).evaluate(context));
			break;
		case FunctionInfo.F_IFELSE:
			// 参数数目小于3时返回0，否则依次判断条件，返回第一个非零条件后的参数
			ArrayList<Double> pramater_list = new ArrayList<Double>();
			// Every argument, condition and value alike, is evaluated before any is chosen.
			for (int i = 0; i < arguments.size(); i++)
				pramater_list
						.add(((Expression) arguments.get(i)).evaluate(context));
			lResult = ifElseNumber(pramater_list);
			break;
		}

		return lResult;
	}

	/**
	 * Counts the characters of the number's text. A value within 0.000001 of its int truncation is
	 * printed as that int, so 12.0 gives 2 ("12") and -7 gives 2 ("-7"), while 3.5 gives 3
	 * ("3.5").
	 */
	private static double length2(double parameter1) {
		int p = (int) parameter1;
		boolean z = Math.abs(parameter1 - p) <= 0.000001;
		return z ? String.valueOf(p).length() : String.valueOf(parameter1).length();
	}

	/**
	 * Returns the digit at a character index of String.valueOf(parameter1), stepping past the
	 * decimal point. For 3.14, index 0 gives 3, and index 1 lands on '.' so the character at index
	 * 2 gives 1. An index past the end throws inside the try, prints the trace and leaves the
	 * result at 0.
	 */
	private static double digit(double parameter1, double parameter2) {
		double result = 0;
		int len = (int) parameter2;
		try {
			String a = String.valueOf(parameter1);
			int result1 = a.charAt(len);
			if (result1 == '.') {
				len++;
				result1 = a.charAt(len);
			}
			//把数字char转化为int,-48根据acsii码表的0~9（48~57）
			result = result1 - 48;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Equality within an absolute tolerance of 0.000001, so 1.0000005 and 1 compare equal.
	 */
	private static int isEqual(double parameter1, double parameter2) {
		return Math.abs(parameter1 - parameter2) <= 0.000001 ? 1 : 0;
	}

	private static int isNotEqual(double parameter1, double parameter2) {
		return isEqual(parameter1, parameter2) == 0 ? 1 : 0;
	}

	/**
	 * True when the values are within the tolerance or the first is larger by more than it. The
	 * less-than forms negate this and isGreater, so all the comparisons share one tolerance band.
	 */
	private static int isGreaterOrEqual(double parameter1, double parameter2) {
		return (Math.abs(parameter1 - parameter2) <= 0.000001 || (parameter1 - parameter2) > 0.000001) ? 1 : 0;
	}

	/**
	 * Strictly greater only beyond the tolerance, so isGreater(1.0000005, 1) is 0 and
	 * isLessOrEqual of the same pair is therefore 1.
	 */
	private static int isGreater(double parameter1, double parameter2) {
		return (parameter1 - parameter2) > 0.000001 ? 1 : 0;
	}

	private static int isLessOrEqual(double parameter1, double parameter2) {
		return 1 == isGreater(parameter1, parameter2) ? 0 : 1;
	}

	private static int isLess(double parameter1, double parameter2) {
		return 1 == isGreaterOrEqual(parameter1, parameter2) ? 0 : 1;
	}

	private static int isZero(double parameter) {
		return Math.abs(parameter - 0) > 0.000001 ? 0 : 1;
	}

	/**
	 * Reads the list as condition/value pairs followed by a final condition, its value and an else
	 * value. The loop returns the value after the first non-zero condition among the leading
	 * pairs, and the last three entries act as one if/else. For ifelse(0,10,1,20,30), the 0 at
	 * index 0 is skipped and index 2 holds 1, so 20 is returned; were that a 0, the result would
	 * be 30.
	 */
	private static double ifElseNumber(ArrayList parameters) {
		// 参数数目至少为3
		if (parameters.size() >= 3) {
			for (int i = 0; i < parameters.size() - 3; i += 2) {
				if (Math.abs(((Double) parameters.get(i)).doubleValue() - 0) > 0.000001)
					return ((Double) parameters.get(i + 1)).doubleValue();
			}
			// 判断else语句
			return Math.abs(((Double) parameters.get(parameters.size() - 3)).doubleValue() - 0) > 0.000001 ? ((Double) parameters
					.get(parameters.size() - 2)).doubleValue() : ((Double) parameters
					.get(parameters.size() - 1)).doubleValue();
		} else
			return 0;
	}

	/**
	 * Uses the same selection rule as ifElseNumber over a mix of Double and String entries and
	 * returns the chosen entry itself. A Double condition is true when its magnitude exceeds
	 * 0.000001. A String condition is parsed with Double.valueOf, so a non-numeric string throws
	 * NumberFormatException out of this method, and a null condition counts as false. Fewer than
	 * three entries give null.
	 */
	private static Object ifElseValue(ArrayList parameters) {
		// 参数数目至少为3
		if (parameters.size() >= 3) {
			for (int i = 0; i < parameters.size() - 3; i += 2) {
				if (parameters.get(i) instanceof Double) {
					if (Math.abs(((Double) parameters.get(i)).doubleValue() - 0) > 0.000001)
						return parameters.get(i + 1);
				} else if (parameters.get(i) != null) {
					if (Double.valueOf((String) parameters.get(i)) == Double.NaN)
						return parameters.get(i + 1);
					else if (Math.abs(Double.valueOf((String) parameters.get(i))
							- 0) > 0.000001)
						return parameters.get(i + 1);
				}
			}
			// 判断else语句
			return (parameters.get(parameters.size() - 3) instanceof Double ? Math
					.abs(((Double) parameters.get(parameters.size() -3)).doubleValue()-0) > 0.000001
					? parameters.get(parameters.size() - 2)
							: parameters.get(parameters.size() - 1) : (parameters
									.get(parameters.size() - 3) != null ? (Double
											.valueOf((String) parameters.get(parameters.size() -3)) == Double.NaN ? parameters
													.get(parameters.size() - 2) : Math
													.abs(Double.valueOf((String) parameters.get(parameters
															.size() - 3))
															- 0) > 0.000001 ? parameters
																	.get(parameters.size() - 2) : parameters
																	.get(parameters.size() - 1))
																	: parameters.get(parameters.size() - 1)));
		} else
			return null;
	}

	@Override
	public final String evaluateAsString(DataContext context) {
		double lResult = 0;
		// Same lookup and arity check as evaluate, except that a failure yields null instead of 0.
		if (((FunctionInfo) FunctionInfo.functions.get(functionName)) == null
				|| !(((FunctionInfo) FunctionInfo.functions.get(functionName)).arity == arguments
						.size() || ((FunctionInfo) FunctionInfo.functions
								.get(functionName)).arity == -1)) {
			new ScriptException((byte) 5, "函数未定义或函数参数列表错误-------------" +
					functionName).printStackTrace();
			return null;
		}

		switch (((FunctionInfo) FunctionInfo.functions.get(functionName)).kind) {
		case FunctionInfo.F_SIN:
			lResult = Math.sin(((Expression) arguments.get(0)).evaluate(context));
			break;
		case FunctionInfo.F_COS:
			lResult = Math.cos(((Expression) arguments.get(0)).evaluate(context));
			break;
		case FunctionInfo.F_TAN:
			lResult = Math
					.tan(((Expression) arguments.get(0)).evaluate(context));
			break;
		case FunctionInfo.F_ASIN:
			lResult = Math.asin(((Expression) arguments.get(0))
					.evaluate(context));
			break;
		case FunctionInfo.F_ACOS:
			lResult = Math.acos(((Expression) arguments.get(0))
					.evaluate(context));
			break;
		case FunctionInfo.F_ATAN:
			lResult = Math.atan(((Expression) arguments.get(0))
					.evaluate(context));
			break;
		case FunctionInfo.F_SINH:
			lResult = Math.sinh(((Expression) arguments.get(0)).evaluate(context));
			break;
		case FunctionInfo.F_COSH:
			lResult = Math.cosh(((Expression) arguments.get(0)).evaluate(context));
			break;
		case FunctionInfo.F_SQRT:
			lResult = Math.sqrt(((Expression) arguments.get(0))
					.evaluate(context));
			break;
		case FunctionInfo.F_ABS:
			lResult = Math.abs(((Expression) arguments.get(0)).evaluate(context));
			break;
		case FunctionInfo.F_MIN:
			lResult = Math.min(
					((Expression) arguments.get(0)).evaluate(context),
					((Expression) arguments.get(1)).evaluate(context));
			break;
		case FunctionInfo.F_MAX:
			lResult = Math.max(
					((Expression) arguments.get(0)).evaluate(context),
					((Expression) arguments.get(1)).evaluate(context));
			break;
		case FunctionInfo.F_LEN2:
			// 数值为整数时按整数形式计算字符串长度
			lResult = length2(((Expression) arguments.get(0))
					.evaluate(context));
			break;
		case FunctionInfo.F_DIGIT:
			lResult = digit(((Expression) arguments.get(0)).evaluate(context),
					((Expression) arguments.get(1)).evaluate(context));
			break;
		case FunctionInfo.F_ROUND:
			lResult = (int) ((Expression) arguments.get(0)).evaluate(context);
			break;
		case FunctionInfo.F_EQ:
			lResult = isEqual(
					((Expression) arguments.get(0)).evaluate(context),
					((Expression) arguments.get(1)).evaluate(context));
			break;
		case FunctionInfo.F_NE:
			lResult = isNotEqual(
					((Expression) arguments.get(0)).evaluate(context),
					((Expression) arguments.get(1)).evaluate(context));
			break;
		case FunctionInfo.F_GE:
			lResult = isGreaterOrEqual(
					((Expression) arguments.get(0)).evaluate(context),
					((Expression) arguments.get(1)).evaluate(context));
			break;
		case FunctionInfo.F_GT:
			lResult = isGreater(
					((Expression) arguments.get(0)).evaluate(context),
					((Expression) arguments.get(1)).evaluate(context));
			break;
		case FunctionInfo.F_LE:
			lResult = isLessOrEqual(
					((Expression) arguments.get(0)).evaluate(context),
					((Expression) arguments.get(1)).evaluate(context));
			break;
		case FunctionInfo.F_LT:
			lResult = isLess(
					((Expression) arguments.get(0)).evaluate(context),
					((Expression) arguments.get(1)).evaluate(context));
			break;
		case FunctionInfo.F_ISNULL:
			((Expression) arguments.get(0)).evaluateAsString(context);
			// Unlike the numeric path, isnull here tests whether the argument has no string value
			// at all. A VariableExpression whose binding returns null gives "1", while one holding
			// "0" gives "0".
			return ((Expression) arguments.get(0)).evaluateAsString(context) == null ? "1"
					: "0";
		case FunctionInfo.F_NOT:
			lResult = isZero(((Expression) arguments.get(0)).evaluate(context));
			break;
		case FunctionInfo.F_IFELSE:
			// 字符串常量和函数按字符串取值，其余按数值取值；参数数目小于3时返回null
			ArrayList pramater_list = new ArrayList();
			for (int i = 0; i < arguments.size(); i++)
				pramater_list
						.add(((Expression) arguments.get(i)).getType() == ExpressionType.STR_CONST_EXPRESSION ||
						((Expression) arguments.get(i)).getType() == ExpressionType.STR_CONST_EXPRESSION ||
						((Expression) arguments.get(i)).getType() == ExpressionType.FUN_EXPRESSION  ? ((Expression) arguments
								.get(i)).evaluateAsString(context) : Double
								.valueOf(((Expression) arguments.get(i))
										.evaluate(context)));
			// The chosen entry comes back as text: a Double through String.valueOf, so a numeric
			// branch of 20 returns "20.0", and a String as it is. The result is null when fewer
			// than three arguments were given or the chosen entry is null.
			Object result_object = ifElseValue(pramater_list);
			if (result_object == null)
				return null;
			else if (result_object instanceof Double)
				return String.valueOf((Double) result_object);
			else if (result_object instanceof String)
				return (String) result_object;
			return null;
		}
		// Numeric results are formatted by string concatenation, so comparisons yield "1.0" or
		// "0.0" rather than "1" or "0".
		return lResult + "";
            }

}
