package com.evrotia.goscreenlock.engine.expression;

import com.evrotia.goscreenlock.expression.Interpreter;
import com.evrotia.goscreenlock.expression.ScriptException;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Works out one function call of a theme expression, which the interpreter does not know, and
 * puts its value in its place: the innermost call, whose arguments hold no parentheses but those
 * around a negative number, as the resolver and this class write one. The
 * functions are abs(x), min(a, b), max(a, b), round(x), sqrt(x), sin(x) and cos(x) (radians).
 */
public final class ExpressionReducer {

	private static final Pattern CALL = Pattern.compile("([A-Za-z_][A-Za-z0-9_]*)\\(((?:[^()]|\\(-[^()]*\\))*)\\)");
	private static final Interpreter interpreter = new Interpreter();

	private ExpressionReducer() {
	}

	public static String reduce(String expression) throws ScriptException {
		Matcher matcher = CALL.matcher(expression);
		if (!matcher.find()) {
			throw new ScriptException("表达式无法化简:" + expression);
		}
		String function = matcher.group(1);
		String[] texts = matcher.group(2).split(",");
		Object[] args = new Object[texts.length];
		boolean integers = true;
		synchronized (interpreter) {
			for (int i = 0; i < texts.length; i++) {
				args[i] = interpreter.evaluate(texts[i]);
				if (!(args[i] instanceof Integer)) {
					if (!(args[i] instanceof Float)) {
						throw new ScriptException(function + "的参数只能是数字");
					}
					integers = false;
				}
			}
		}
		double result;
		if (function.equals("abs") && args.length == 1) {
			result = Math.abs(number(args[0]));
		} else if (function.equals("min") && args.length == 2) {
			result = Math.min(number(args[0]), number(args[1]));
		} else if (function.equals("max") && args.length == 2) {
			result = Math.max(number(args[0]), number(args[1]));
		} else if (function.equals("round") && args.length == 1) {
			result = Math.round(number(args[0]));
			integers = true;
		} else if (function.equals("sqrt") && args.length == 1) {
			result = Math.sqrt(number(args[0]));
			integers = false;
		} else if (function.equals("sin") && args.length == 1) {
			result = Math.sin(number(args[0]));
			integers = false;
		} else if (function.equals("cos") && args.length == 1) {
			result = Math.cos(number(args[0]));
			integers = false;
		} else {
			throw new ScriptException("不认识的函数:" + function);
		}
		if (Double.isNaN(result) || Double.isInfinite(result)) {
			throw new ScriptException(function + "的结果不是数字");
		}
		String text = integers ? String.valueOf((long) result) : BigDecimal.valueOf(result).toPlainString();
		if (result < 0) {
			text = "(" + text + ")";
		}
		return expression.substring(0, matcher.start()) + text + expression.substring(matcher.end());
	}

	private static double number(Object value) {
		return value instanceof Integer ? ((Integer) value).intValue() : ((Float) value).floatValue();
	}
}
