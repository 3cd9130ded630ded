package com.evrotia.goscreenlock.newcore.engine;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObservable;
import android.net.Uri;
import android.text.TextUtils;

import com.evrotia.goscreenlock.newcore.observer.ContentChangeObserver;
import com.evrotia.goscreenlock.newcore.observer.CursorQueryHandler;
import com.evrotia.goscreenlock.newcore.observer.DataChangeObserver;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Binds a content provider to theme variables. From its element it reads uri, columns (comma
 * separated), where, order and command, and its Variable children (VariableBinding). The query
 * runs at once and again whenever the provider's data change; each result fills the variables,
 * then the callback is handed the command.
 */
public final class LockerEngine {
    public String command;
    private final StringCallback callback;
    private final Uri uri;
    private final String[] columns;
    private final String where;
    private final String order;
    private final ArrayList<VariableBinding> variables = new ArrayList<VariableBinding>();
    private final CursorQueryHandler queryHandler;
    private final DataSetObservable dataObservable = new DataSetObservable();

    public LockerEngine(Context context, Element e, final DataContext data, StringCallback callback) {
        this.callback = callback;
        uri = Uri.parse(e.getAttribute("uri"));
        String cols = e.getAttribute("columns");
        columns = TextUtils.isEmpty(cols) ? null : cols.split(",");
        where = TextUtils.isEmpty(e.getAttribute("where")) ? null : e.getAttribute("where");
        order = TextUtils.isEmpty(e.getAttribute("order")) ? null : e.getAttribute("order");
        command = e.getAttribute("command");
        LockScreenResourceLoader.forEachChild(e, "Variable", new ElementHandler() {
            @Override
            public void parseElement(Element v) {
                variables.add(new VariableBinding(v, data));
            }
        });
        queryHandler = new CursorQueryHandler(this, context);
        context.getContentResolver().registerContentObserver(uri, true, new ContentChangeObserver(this));
        dataObservable.registerObserver(new DataChangeObserver(this));
        onContentChanged();
    }

    public final StringCallback getCallback() {
        return callback;
    }

    public final void onContentChanged() {
        queryHandler.startQuery(0, null, uri, columns, where, null, order);
    }

    /**
     * Each variable takes the value at its row and column; a missing row or column gives a null
     * string and leaves a number as it was.
     */
    public final void onCursorLoaded(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        try {
            for (VariableBinding v : variables) {
                String value = null;
                int col = cursor.getColumnIndex(v.column);
                if (col >= 0 && cursor.moveToPosition(v.row)) {
                    value = cursor.getString(col);
                }
                if (v.stringBinding != null) {
                    v.stringBinding.setValue(value);
                } else if (value != null) {
                    try {
                        v.numberBinding.setValue(Double.parseDouble(value));
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } finally {
            cursor.close();
        }
        dataObservable.notifyChanged();
    }
}
