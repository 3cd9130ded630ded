/*
 * Plain holder pairing an int kind with a string value.
 */
package com.evrotia.goscreenlock.callin;

public final class CallInfo {
	int kind;
	String value;
}
