/*
 * A base dialog fragment showing a main title, an optional subtitle and a single-column list whose
 * adapter comes from subclasses through getAdapter. setMainTitle and setSubTitle store the titles
 * in the arguments. onActivityCreated sizes the window from the screen width, applies the titles
 * and attaches the adapter, and throws when getAdapter returns null. Item clicks are passed to the
 * listener given to setOnItemClickListener.
 */
package com.bratavik.android.truck.superfleet.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 单列列表的弹窗的基类
 */
public abstract class BaseListDialog extends DialogFragment {

    /**
     * Fraction of the screen width used for the dialog window's width.
     */
    private static final float WIDTH_RATIO = 0.8f;

    /**
     * Argument keys, public so callers can also fill the arguments bundle directly.
     */
    public static final String MAIN_TITLE_KEY = "main_title";
    public static final String SUB_TITLE_KEY = "sub_title";

    private TextView mainTitleView;

    private TextView subTitleView;

    private ListView listView;

    private AdapterView.OnItemClickListener itemClickListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout must contain main_title, sub_title and list_content, because bindViews
        // dereferences them right away.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.common_list_dialog, null);
        bindViews(contentView);
        Dialog dialog = new Dialog(getActivity(), R.style.BaseDialog);
        dialog.setContentView(contentView);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 宽度为手机屏幕的80%
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        // Example: a screen width of 1080 px gives (int)(1080 * 0.8) = 864 px.
        attr.width = (int) (UiUtils.getScreenWidth(getActivity()) * WIDTH_RATIO);
        window.setAttributes(attr);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String mainTitle = bundle.getString(MAIN_TITLE_KEY);
            String subTitle = bundle.getString(SUB_TITLE_KEY);
            // The main title is set even when it is null. The subtitle view becomes visible only
            // for non-empty text.
            mainTitleView.setText(mainTitle);
            if (!TextUtils.isEmpty(subTitle)) {
                subTitleView.setText(subTitle);
                subTitleView.setVisibility(View.VISIBLE);
            }
        }
        // getAdapter is called once per onActivityCreated, after the titles are applied.
        BaseAdapter adapter = getAdapter();
        if (adapter == null) {
            throw new UnsupportedOperationException("you must override hte method getAdapter to support a adapter for listView");
        }
        listView.setAdapter(adapter);
    }

    private void bindViews(View view) {
        mainTitleView = (TextView) view.findViewById(R.id.main_title);
        subTitleView = (TextView) view.findViewById(R.id.sub_title);
        listView = (ListView) view.findViewById(R.id.list_content);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Instrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Clicks do nothing without a listener. With one, dismiss() runs before the listener is
                // told.
                if (itemClickListener != null) {
                    dismiss();
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    protected abstract BaseAdapter getAdapter();

    public void setMainTitle(String title) {
        // getArgsOrNew never returns null, so this branch always runs. setArguments is needed
        // because the bundle may be new.
        Bundle bundle = getArgsOrNew();
        if (bundle != null) {
            bundle.putString(MAIN_TITLE_KEY, title);
            setArguments(bundle);
        }
    }

    /**
     * Returns the existing arguments, or a new bundle that is not attached. The callers attach it
     * with setArguments.
     */
    private Bundle getArgsOrNew() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    public void setSubTitle(String title) {
        Bundle bundle = getArgsOrNew();
        if (bundle != null) {
            bundle.putString(SUB_TITLE_KEY, title);
            setArguments(bundle);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any fragment under the same tag is removed in the transaction that adds this dialog, and
        // the transaction goes on the back stack.
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        if (!(this instanceof DialogFragment)) {
            super.show(ft, tag);
        } else {
            // This class extends DialogFragment, so this branch runs and the GrowingIO agent shows
            // the dialog.
            VdsAgent.showDialogFragment((DialogFragment) this, ft, tag);
        }

    }

    /**
     * Passing null removes the listener, after which item clicks neither dismiss the dialog nor
     * report anything.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
