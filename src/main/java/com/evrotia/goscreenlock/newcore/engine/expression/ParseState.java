package com.evrotia.goscreenlock.newcore.engine.expression;

/**
 * Expression的解析状态
 */
final class ParseState {

	final ExpressionParser parser;
	int start;
	char current;
	// parser读取源文件中的字符串时的结束位置
	int end;

	ParseState(ExpressionParser expressionparser) {
		this.parser = expressionparser;
		// -1 in start or end means not yet set; end is exclusive once set.
		start = -1;
		current = ' ';
		end = -1;
	}
}
