package com.evrotia.goscreenlock.newcore.engine;

/**
 * A number variable of a DataContext, bound by name once at construction (as SettingBinding is
 * for strings).
 */
public final class ExpressionEvaluator {
    private final DataContext store;
    private final int id;

    public ExpressionEvaluator(String ns, String key, DataContext store) {
        this.store = store;
        this.id = store.lookupId(ns, key);
    }

    public ExpressionEvaluator(String key, DataContext store) {
        this(null, key, store);
    }

    /**
     * The value, or null while the variable is undefined.
     */
    public final Double evaluate() {
        return store.getNumber(id);
    }

    public final void setValue(double value) {
        store.setNumber(id, value);
    }
}
