/*
 * Popup list of report options with single choice. Each row shows an option name, plus a
 * coming-soon label when the option is disabled. Setup comes from arguments built by
 * createArguments and withEmptyState, and from setters for background color, listeners and options
 * that work before or after the view exists. createView reads the arguments, fills the private
 * OptionAdapter and checks the selected row. Disabled options can't be clicked, because the
 * adapter reports them as not enabled.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.entity.ReportOptionEntity;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.bratavik.android.truck.superfleet.view.OptionItemView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

@Instrumented
public class DefaultOptionListFragment extends Fragment {

    /**
     * Read as selectedIndex when the arguments hold no selection key.
     */
    private static final int UNSET_SELECTION = -1;
    private static final String KEY_OPTION_LIST = "optionList";
    private static final String KEY_EMPTY_LABEL = "empty_label";
    private static final String KEY_EMPTY_ICON_RES_ID = "empty_icon_res_id";
    protected EmptyView emptyView;
    protected ListView listView;
    private ViewGroup rootLayout;
    private View.OnClickListener clickListener;
    protected ArrayList<ReportOptionEntity> options;
    private static final String KEY_SELECTION = "selection";
    /**
     * Stays on the first row when no arguments are given.
     */
    protected int selectedIndex = 0;
    protected OptionAdapter adapter;
    /**
     * 0 keeps the layout's own background.
     */
    private int backgroundColor;
    private AdapterView.OnItemClickListener itemClickListener;

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        return createView(inflater);
    }

    protected View createView(final LayoutInflater inflater) {
        final View view = inflater.inflate(R.layout.option_list_popup, null);
        rootLayout = (ViewGroup) view.findViewById(R.id.root_layout);
        if (backgroundColor != 0) {
            rootLayout.setBackgroundColor(backgroundColor);
        }
        emptyView = (EmptyView) view.findViewById(R.id.empty);
        listView = (ListView) view.findViewById(R.id.list_view_options);
        listView.setEmptyView(emptyView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new OptionAdapter();
        listView.setAdapter(adapter);
        // Applies a listener set before the view existed; setItemClickListener covers the later
        // case.
        listView.setOnItemClickListener(itemClickListener);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            selectedIndex = arguments.getInt(KEY_SELECTION, UNSET_SELECTION);
            // Options from arguments replace earlier ones only when the key is present; otherwise
            // the list given to setOptions is kept.
            if (arguments.containsKey(KEY_OPTION_LIST)) {
                options = arguments.getParcelableArrayList(KEY_OPTION_LIST);
            }
            final String emptyLabel = arguments.getString(KEY_EMPTY_LABEL);
            if (!TextUtils.isEmpty(emptyLabel)) {
                emptyView.setLabel(emptyLabel);
            }
            // With no icon stored, getInt returns 0 and the gray placeholder is used.
            final int emptyIconResId = arguments.getInt(KEY_EMPTY_ICON_RES_ID);
            if (emptyIconResId == 0) {
                emptyView.setIconRes(R.drawable.img_placeholder_emptygray);
            } else {
                emptyView.setIconRes(emptyIconResId);
            }
        }
        // A null options list just leaves the adapter empty, so the empty view shows.
        setOptions(options);
        listView.setItemChecked(selectedIndex, true);
        return view;
    }

    public void setBackgroundColor(final int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setClickListener(final View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * The adapter copies the list, so later changes to the passed list appear only after another
     * setOptions call.
     */
    public void setOptions(@NonNull final ArrayList<ReportOptionEntity> options) {
        this.options = options;
        if (adapter != null) {
            adapter.replaceOptions(options);
        }
    }

    public static Bundle createArguments(@NonNull final ArrayList<ReportOptionEntity> options, final int selectedIndex) {
        final Bundle bundle = new Bundle();
        bundle.putInt(KEY_SELECTION, selectedIndex);
        bundle.putParcelableArrayList(KEY_OPTION_LIST, options);
        return bundle;
    }

    /**
     * Adds empty-state settings to the given bundle in place, or to a new one when it is null. An
     * empty label or a 0 icon is left out, so createView falls back to its defaults.
     */
    public static Bundle withEmptyState(final Bundle bundle, final String emptyLabel, final int emptyIconResId) {
        final Bundle result;
        if (bundle == null) {
            result = new Bundle();
        } else {
            result = bundle;
        }
        if (!TextUtils.isEmpty(emptyLabel)) {
            result.putString(KEY_EMPTY_LABEL, emptyLabel);
        }
        if (emptyIconResId != 0) {
            result.putInt(KEY_EMPTY_ICON_RES_ID, emptyIconResId);
        }
        return result;
    }

    public void setSelectedIndex(final int selectedIndex) {
        // Ignored before the view exists or when the index is at or past the row count.
        if (listView != null && selectedIndex < adapter.getCount()) {
            this.selectedIndex = selectedIndex;
            listView.setItemChecked(this.selectedIndex, true);
            adapter.notifyDataSetChanged();
        }
    }

    public void setItemClickListener(final AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        if (listView != null) {
            listView.setOnItemClickListener(this.itemClickListener);
        }
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    private class OptionAdapter extends BaseAdapter {

        /**
         * The adapter's own copy, filled only by replaceOptions; it starts empty, so getCount is 0
         * until data arrives.
         */
        private ArrayList<ReportOptionEntity> options = new ArrayList<>();

        @Override
        public Object getItem(final int position) {
            return getOption(position);
        }

        public void replaceOptions(final ArrayList<ReportOptionEntity> options) {
            this.options.clear();
            if (options != null) {
                this.options.addAll(options);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return options.size();
        }

        public ReportOptionEntity getOption(final int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // The row position doubles as the id.
            return position;
        }

        @Override
        public boolean isEnabled(final int position) {
            // Disabled options can't be clicked or checked by the list.
            return getOption(position).isEnabled();
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final OptionItemView itemView;
            // Recycled rows are reused as OptionItemView. The label is set on every bind, so a
            // reused row never keeps a stale coming-soon text.
            if (convertView != null) {
                itemView = (OptionItemView) convertView;
            } else {
                itemView = new OptionItemView(getActivity());
            }
            final ReportOptionEntity option = getOption(position);
            final boolean enabled = option.isEnabled();
            itemView.setOptionName(option.getOptionName());
            if (enabled) {
                itemView.setOptionLabel("");
            } else {
                itemView.setOptionLabel(R.string.label_coming_soon);
            }
            return itemView;
        }
    }
}
