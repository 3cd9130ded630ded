package com.evrotia.goscreenlock.newcore.engine;

/**
 * A variable reference as written in a theme, "object.property" or a bare "name". The text before
 * the first '.' is the object name and the rest the property name; a bare name is the object name
 * with a null property. DataContext joins the two parts back with '.', so both forms reach the
 * same variable.
 */
public final class ExpressionSource {
    private final String text;
    private String objectName;
    private String propertyName;

    public ExpressionSource(String text) {
        this.text = text;
        parse();
    }

    public final void parse() {
        int dot = text.indexOf('.');
        if (dot < 0) {
            objectName = text;
            propertyName = null;
        } else {
            objectName = text.substring(0, dot);
            propertyName = text.substring(dot + 1);
        }
    }

    public final String getObjectName() {
        return objectName;
    }

    public final String getPropertyName() {
        return propertyName;
    }
}
