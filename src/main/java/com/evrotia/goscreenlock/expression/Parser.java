/*
 * Evaluates an expression while it parses it, by precedence climbing. parse reads the first token
 * and calls parseBinary(0), which takes a unary operand and then folds in each binary operator
 * whose table precedence reaches its minimum. parseUnary handles the prefix operators and minus,
 * and parsePrimary reads literals and parenthesised subexpressions, starting again at precedence 0
 * inside them. Each method expects the lexer to be on its first token and leaves it on the token
 * after what it consumed.
 */
package com.evrotia.goscreenlock.expression;

/**
 * 语法分析器：从词法分析器读入词法单元，按{@link OperatorTable}的优先级
 * 计算表达式的值。{@link #parse()}自己读出第一个词法单元。
 */
public final class Parser {

	private final Lexer lexer;

	public Parser(Lexer lexer) {
		this.lexer = lexer;
	}

	/**
	 * 计算整个输入的值；输入没有读完、类型不合或数字超出范围时抛出异常。
	 */
	public Object parse() throws ScriptException {
		try {
			lexer.nextToken();
			Object value = parseBinary(0);
			// Any remaining token other than type 256 means the input was not fully consumed.
			if (lexer.tokenType != 256) {
				throw new ScriptException("表达式错误:" + lexer);
			}
			return value;
		} catch (ClassCastException e) {
			throw new ScriptException("类型错误:" + lexer);
		} catch (NumberFormatException e) {
			throw new ScriptException("数字错误:" + e.getMessage());
		}
	}

	/**
	 * 二元运算：只吃进优先级不低于minPrecedence的运算符，左结合。
	 */
	private Object parseBinary(int minPrecedence) throws ScriptException {
		Object left = parseUnary();
		while (true) {
			int op = lexer.tokenType;
			int precedence = binaryPrecedence(op);
			if (precedence < 0 || precedence < minPrecedence) {
				return left;
			}
			lexer.nextToken();
			// Parsing the right side at precedence + 1 makes equal operators left-associative: in
			// 8 - 3 - 2 the right side stops at the second minus, so 8 - 3 is folded first and the
			// loop then gives 5 - 2 = 3.
			Object right = parseBinary(precedence + 1);
			left = Operators.apply(op, left, right);
		}
	}

	private static int binaryPrecedence(int op) {
		if (op == OperatorTable.NOT || op == OperatorTable.SN || op == OperatorTable.SZ) {
			return -1;
		}
		Object precedence = OperatorTable.operators.get(Integer.valueOf(op));
		return precedence == null ? -1 : ((Integer) precedence).intValue();
	}

	/**
	 * 一元运算：! / -not、-sn、-sz 与负号。
	 */
	private Object parseUnary() throws ScriptException {
		int op = lexer.tokenType;
		if (op == OperatorTable.NOT || op == OperatorTable.SN || op == OperatorTable.SZ) {
			lexer.nextToken();
			return Operators.apply(op, parseUnary(), null);
		}
		if (op == OperatorTable.SUB) {
			lexer.nextToken();
			Object value = parseUnary();
			if (value instanceof Integer) {
				return Integer.valueOf(-((Integer) value).intValue());
			}
			if (value instanceof Float) {
				return Float.valueOf(-((Float) value).floatValue());
			}
			throw new ScriptException("-号后只能是数字");
		}
		return parsePrimary();
	}

	private Object parsePrimary() throws ScriptException {
		int type = lexer.tokenType;
		if (type == 513 || type == 514 || type == 515) {
			Object value = lexer.tokenValue;
			lexer.nextToken();
			return value;
		}
		if (type == '(') {
			lexer.nextToken();
			Object value = parseBinary(0);
			if (lexer.tokenType != ')') {
				throw new ScriptException("括号不匹配");
			}
			lexer.nextToken();
			return value;
		}
		throw new ScriptException("表达式错误:" + lexer);
	}
}
