/*
 * Evaluates expression text: evaluate loads the string into the shared Lexer, then returns
 * whatever the Parser built over that same Lexer yields from parse, passing ScriptException
 * through.
 */
package com.evrotia.goscreenlock.expression;

/**
 * <p>Interpreter相当于是一个运行上下文环境。通过
 * {@link #evaluate(String)}方法可解释执行表达式。
 *
 */
public final class Interpreter {

    Lexer lexer = null;
    Parser parser = null;

    
    /**
     * 缺省构造函数，创建词法分析器和语法分析器。
     * 
     */
    public Interpreter() {
		
		lexer = new Lexer();
		parser = new Parser(lexer);

    }

    /**
     * 解释执行<tt>script</tt>里指定的表达式并返回结果。
     *
     * @param script 表达式文本
     */
    public final Object evaluate(String script) throws ScriptException {
    	lexer.setInput(script);
        return parser.parse();
    }

}
