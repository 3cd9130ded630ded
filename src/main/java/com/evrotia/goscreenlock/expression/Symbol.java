/*
 * Pairs a variable name with an integer slot; both fields are public.
 */
package com.evrotia.goscreenlock.expression;

/**
 * Symbol类描述了变量的名字和它的槽信息。
 */
public final class Symbol {

		public String name;
		public int    slot;
		
}
