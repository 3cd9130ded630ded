/*
 * Holds one static index, shared and writable across the whole process.
 */
package com.evrotia.goscreenlock.theme.themescan;

public final class ScanState{
	public static int index=0;
}
