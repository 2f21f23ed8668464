/*
 * Shows saved accounts as a focusable drop-down list under an anchor view; the caller supplies the
 * adapter and the item click listener, and a touch outside closes the window.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Drop-down list of saved accounts under the login account field.
 */
public class AccountPopupWindow extends PopupWindow {

    private final ListView listView;

    public AccountPopupWindow(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setBackgroundColor(0xFFFFFFFF);
        setContentView(listView);
        // A transparent background drawable, together with focusable and outside-touchable, lets a
        // touch outside the window or the back key dismiss it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * Shows the list right below anchor, aligned with its left edge.
     */
    public void showAnchoredTo(View anchor) {
        // Skips a second show while the window is already open, and skips an anchor not yet
        // attached to a window, where showAsDropDown would fail.
        if (!isShowing() && anchor.getWindowToken() != null) {
            showAsDropDown(anchor);
        }
    }
}
