/*
 * Full-screen, untitled dialog with a dimmed background, built from the common_dialog layout. It
 * has setters for the title, the message, a list adapter, and the text and click listeners of its
 * cancel and next buttons. Every setter looks up its view in the content view installed by the
 * constructor. The title, message and list setters skip a missing view, while the button setters
 * assume the button is there. dismiss releases an attached CheckBoxListAdapter or RadioListAdapter
 * before closing, so those adapters cannot bind rows again afterwards.
 */
package com.evrotia.goscreenlock.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.goscreenlock.pro.R;

/**
 * common dialog.
 */
public final class CommonDialog extends Dialog {

    /**
     * @param context Context
     */
    public CommonDialog(Context context) {
        super(context, R.style.common_dialog);
        // The title feature has to be requested before setContentView, which is why all window
        // setup comes ahead of the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.FILL_PARENT;
        // Assigning flags replaces any flags the window already had, leaving only dim-behind, with
        // the background dimmed at 0.8.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.8f;
        window.setAttributes(params);
        setContentView(R.layout.common_dialog);
    }
    
    
    
    /**
     * @param title title of dialog.
     */
    public void setTitle(String title) {
        // This overload takes a String, so a call with a String argument writes to the layout's
        // own header view rather than the window title.
        TextView header = (TextView)findViewById(R.id.dialog);
        if (null != header) {
            header .setText(title);
        }
    }

    /**
     * @param message message of dialog
     */
    public void setMessage(String message) {
        TextView messageTxt = (TextView)findViewById(R.id.message);
        if (null != messageTxt) {
            // A null message hides the view; a non-null one sets the text but does not make a
            // previously hidden view visible again.
            if (message == null) {
                messageTxt.setVisibility(View.GONE);
            } else {
                messageTxt.setText(message);
            }
        }
    }
    /**
     * hide this message
     */
    public void hideMessage() {
        TextView messageTxt = (TextView)findViewById(R.id.message);
        if (null != messageTxt) {
            messageTxt.setVisibility(View.GONE);
        }
    }
    /**
     * @param adapter adapter
     */
    public void setListAdapter(BaseAdapter adapter) {
        ListView lv = (ListView)findViewById(R.id.list_view);
        if (null != lv) {
            lv.setAdapter(adapter);
        }
    }
    /**
     * @param listener listener
     */
    public void setCancelListener(View.OnClickListener listener) {
        View cancelBt = findViewById(R.id.cancel);
        cancelBt.setOnClickListener(listener);
    }
    
    /**
     * @param listener listener
     */
    public void setNextListener(View.OnClickListener listener) {
        View nextBt = findViewById(R.id.next);
        nextBt.setOnClickListener(listener);
    }
    /**
     * @param txt txt
     */
    public void setCancelText(String txt) {
        Button cancelBt = (Button)findViewById(R.id.cancel);
        cancelBt.setText(txt);
    }
    /**
     * @param txt txt
     */
    public void setNextText(String txt) {
        Button nextBt = (Button)findViewById(R.id.next);
        nextBt.setText(txt);
    }
    /**
     * hide cancel button
     */
    public void hideCancel() {
        findViewById(R.id.cancel).setVisibility(View.GONE);
    }
    /**
     * hide next button
     */
    public void hideNext() {
        findViewById(R.id.next).setVisibility(View.GONE);
    }
    
    @Override
    public void dismiss() {
        ListView lv = (ListView)findViewById(R.id.list_view);
        if (null != lv) {
            ListAdapter adapter = lv.getAdapter();
            if (null != adapter) {
                // Only these two adapter types are released; any other adapter is left as it is.
                if (adapter instanceof CheckBoxListAdapter) {
                    ((CheckBoxListAdapter)adapter).release();
                } else if (adapter instanceof RadioListAdapter) {
                    ((RadioListAdapter)adapter).release();
                }
            }
        }
        // The adapter is released first and the dialog is then closed by the base class.
        super.dismiss();
    }
}
