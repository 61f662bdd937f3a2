/* Stand-in for the MaterialDesign library's list dialog (not served by the Maven registry here):
 * a title above a list of items (the ListView has the id android.R.id.list); tapping an item tells
 * the DialogItemClickListener its position. The dialog stays open; the listener dismisses it. */
package com.gc.materialdesign.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dialogs.DialogItemClickListener;

public class ListDialog extends Dialog {
    private final TextView titleView;
    private DialogItemClickListener itemClickListener;

    public ListDialog(Context context, String[] items) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);

        titleView = new TextView(context);
        titleView.setTextSize(20);
        titleView.setPadding(padding, padding, padding, padding);

        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleView);
        root.addView(list);
        setContentView(root);
    }

    /** Sets the title. */
    public ListDialog setTitleText(String title) {
        titleView.setText(title);
        return this;
    }

    /** Sets the title colour. */
    public ListDialog setTitleColor(int titleColour) {
        titleView.setTextColor(titleColour);
        return this;
    }

    /** Takes a text this list dialog (which has no buttons) does not show. */
    public ListDialog h(String text) {
        return this;
    }

    /** Takes a text this list dialog (which has no buttons) does not show. */
    public ListDialog c(String text) {
        return this;
    }

    /** Sets the listener told which item was tapped. */
    public ListDialog setItemClickListener(DialogItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }
}
