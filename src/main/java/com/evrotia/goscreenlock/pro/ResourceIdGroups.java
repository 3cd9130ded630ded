/*
 * Holds seven public int arrays of raw resource ids, grouped for lookup by other code. Only the
 * array references are final: their elements can still be written, so any caller that changes an
 * entry changes it for every other reader. The groups differ in size, from two entries (fourthIds,
 * seventhIds) up to seventeen (thirdIds).
 */
package com.evrotia.goscreenlock.pro;

/**
 * Groups of raw resource ids.
 */
public final class ResourceIdGroups {

    public static final int[] firstIds = {
		2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979,
		2130771980, 2130771981, 2130771982};
    public static final int[] secondIds = { 2130771991,
                   2130771992, 2130771993, 2130771994};
    public static final int[] thirdIds = { 2130771989, 2130771995, 2130771997, 2130771998,
    	           2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004,
    	           2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010,
    	           2130772011
    		};
    public static final int[] fourthIds = {2130771968,
                  2130771969,};
    public static final int[] fifthIds = {2130771970, 2130771971, 2130771972,};
    public static final int[] sixthIds = {2130771983,
                 2130771984, 2130771985, 2130771986, 2130771987,
                 2130771988};
    public static final int[] seventhIds = {2130772012,
    	           2130772013};

}
