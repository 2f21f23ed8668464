// Stand-in for the GrowingIO Android SDK's com.growingio.android.sdk.agent.VdsAgent (vendor SDK,
// not served by any registry here). GrowingIO's Gradle plugin put these calls into the app's code.
// Tracking hooks (onClick, onItemClick, fragment life-cycle...) do nothing here. Where the app
// calls a VdsAgent wrapper in place of the real call (showDialogFragment, showToast,
// showAsDropDown, setWebChromeClient), this stand-in makes that real call, so the dialog, toast,
// popup or chrome client takes effect.
package com.growingio.android.sdk.agent;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.Toast;

public final class VdsAgent {

    private VdsAgent() {
    }

    // ---- tracking hooks: nothing to track ----

    public static void onClick(Object listener, View view) {
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onChildClick(Object listener, ExpandableListView parent, View view, int groupPosition,
            int childPosition, long id) {
    }

    public static void handleClickResult(Boolean result) {
    }

    public static void onCheckedChanged(Object listener, CompoundButton buttonView, boolean isChecked) {
    }

    public static void onNewIntent(Object activity, Intent intent) {
    }

    public static void onReceiveLocation(Object listener, Object location) {
    }

    public static void onFragmentResume(Object fragment) {
    }

    public static void onFragmentPause(Object fragment) {
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }

    // ---- wrappers: the real call is made ----

    public static void showDialogFragment(android.support.v4.app.DialogFragment dialog,
            android.support.v4.app.FragmentManager manager, String tag) {
        dialog.show(manager, tag);
    }

    public static void showDialogFragment(android.support.v4.app.DialogFragment dialog,
            android.support.v4.app.FragmentTransaction transaction, String tag) {
        dialog.show(transaction, tag);
    }

    public static void showDialogFragment(android.app.DialogFragment dialog,
            android.app.FragmentManager manager, String tag) {
        dialog.show(manager, tag);
    }

    public static void showDialogFragment(android.app.DialogFragment dialog,
            android.app.FragmentTransaction transaction, String tag) {
        dialog.show(transaction, tag);
    }

    public static void showToast(Toast toast) {
        toast.show();
    }

    public static void showAsDropDown(PopupWindow popupWindow, View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public static void setWebChromeClient(WebView webView, WebChromeClient client) {
        webView.setWebChromeClient(client);
    }
}
