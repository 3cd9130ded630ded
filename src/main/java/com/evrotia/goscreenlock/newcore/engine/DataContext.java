package com.evrotia.goscreenlock.newcore.engine;

import com.evrotia.goscreenlock.newcore.resource.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The variables of a theme. A name is given an id once, by lookupId; the value behind the id is
 * read and written as a string (SettingBinding, "@name") or as a number (ExpressionEvaluator,
 * "#name"). A value written as a number reads back as its text, and a string reads back as a
 * number when it parses as one.
 */
public final class DataContext {

    private final HashMap<String, Integer> ids = new HashMap<String, Integer>();

    /** One slot per id: null (unset), a String or a Double. */
    private final ArrayList<Object> values = new ArrayList<Object>();

    /**
     * The name is "ns.key"; with a null namespace (or a null key) it is the other part alone, so
     * (null, "a.b") and ("a", "b") name the same variable.
     */
    public int lookupId(String ns, String key) {
        String name = ns == null ? key : (key == null ? ns : ns + "." + key);
        Integer id = ids.get(name);
        if (id == null) {
            id = Integer.valueOf(values.size());
            ids.put(name, id);
            values.add(null);
        }
        return id.intValue();
    }

    public String getValue(int id) {
        Object value = values.get(id);
        if (value instanceof Double) {
            return ScreenUtils.formatDouble(((Double) value).doubleValue());
        }
        return (String) value;
    }

    public void setValue(int id, String value) {
        values.set(id, value);
    }

    /**
     * Null while the variable is unset or holds text that is not a number.
     */
    public Double getNumber(int id) {
        Object value = values.get(id);
        if (value instanceof String) {
            try {
                return Double.valueOf((String) value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return (Double) value;
    }

    public void setNumber(int id, double value) {
        values.set(id, Double.valueOf(value));
    }
}
