package com.evrotia.goscreenlock.newcore.engine;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 追踪多个Property的最大Value
 */
public final class MaxValueTracker {

    private ArrayList items = new ArrayList();
    private float maxValue;

    /**
     * Call after any value changes; getMaxValue returns the cached result until then.
     */
    public final void updateMax() {
        // Starting at 0 means an empty list or all-negative values give a maximum of 0.
        float max = 0.0f;
        synchronized (items) {
            for (Iterator it = items.iterator(); it.hasNext();) {
                final Property property = (Property) it.next();
                if (property.value > max) {
                    max = property.value;
                }
            }
        }
        maxValue = max;
    }

    public final float getMaxValue() {
        return maxValue;
    }

    public final Property addItem(String string) {
        // Each property is bound to this tracker; names are not checked, so duplicates are
        // allowed.
        Property property = new Property(this, string);
        synchronized (items) {
            items.add(property);
        }
        return property;
    }
}
