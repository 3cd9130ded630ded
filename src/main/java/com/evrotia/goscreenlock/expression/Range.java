package com.evrotia.goscreenlock.expression;

/**
 * 描述一个索引范围。
 */
public final class Range {
	/*
	 * 开始值
	 */
	public int start;
	/*
	 * 结尾值
	 */
	public int end;
}
