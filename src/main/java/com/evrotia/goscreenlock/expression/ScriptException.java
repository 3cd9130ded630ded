package com.evrotia.goscreenlock.expression;

/**
 * 脚本解析或执行出错时抛出的异常，可带一个错误码。
 */
public class ScriptException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * 错误码，0 表示未指定。
	 */
	private final byte code;

	public ScriptException(String message) {
		this((byte) 0, message);
	}

	public ScriptException(byte code, String message) {
		super(message);
		this.code = code;
	}

	public byte getCode() {
		return code;
	}
}
