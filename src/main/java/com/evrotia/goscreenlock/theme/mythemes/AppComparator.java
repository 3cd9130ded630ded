/*
 * Orders two objects for sorting by handing both to AppList.compareByMethod with this comparator's
 * fixed method name and sort key; the argument types and arguments it passes are null.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import java.util.Comparator;

final class AppComparator implements Comparator {
    private final String sortKey;
    private final String methodName;
    private final Class[] argumentTypes;
    private final Object[] arguments;

    AppComparator(String methodName, String sortKey) {
        this.methodName = methodName;
        this.argumentTypes = null;
        this.arguments = null;
        this.sortKey = sortKey;
    }

    public final int compare(Object obj1, Object obj2) {
        return AppList.compareByMethod(this.methodName, this.argumentTypes, this.arguments,
                this.sortKey, obj1, obj2);
    }
}
