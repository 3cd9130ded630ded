package com.evrotia.goscreenlock.expression;

/**
 * 脚本解析或执行出错时抛出的异常。
 * The error code that some throwers give is not kept: nothing reads it.
 */
public class ScriptException extends Exception {

	private static final long serialVersionUID = 1L;

	public ScriptException(String message) {
		super(message);
	}

	public ScriptException(byte code, String message) {
		super(message);
	}
}
