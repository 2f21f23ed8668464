/*
 * Shows a single-choice list of ReportOptionEntity options in a layout that also holds an empty
 * view and a loading or error strip. Callers build its arguments with createArguments and, if they
 * want, addEmptyArguments, and createContentView reads them when the view is made. Because of
 * that, setBackgroundColor and setLoadingClickListener take effect only if called before the view
 * exists, while setOptions, setSelectedIndex and setOnItemClickListener also update a live list.
 * Options pass from the arguments or setOptions into the inner adapter, which keeps its own list
 * and draws each entry as an OptionItemView.
 */
package com.bratavik.android.truck.superfleet.ui.fragment;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.entity.ReportOptionEntity;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.bratavik.android.truck.superfleet.view.OptionItemView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

@Instrumented
public class LoadingOptionListFragment extends Fragment {

    /**
     * Bundle keys written by createArguments and addEmptyArguments and read back in
     * createContentView, so each pair must stay identical.
     */
    private static final String KEY_OPTION_LIST = "optionList";

    private static final String KEY_EMPTY_LABEL = "empty_label";

    private static final String KEY_EMPTY_ICON_RES_ID = "empty_icon_res_id";

    private static final String KEY_SELECTION = "selection";

    /**
     * Fallback read in createContentView when the arguments carry no selection key.
     */
    private static final int NO_SELECTION = -1;

    protected OptionAdapter adapter;

    protected ListView listView;

    protected EmptyView emptyView;

    protected ArrayList<ReportOptionEntity> options;

    /**
     * Index of the checked row; it keeps 0 only when there are no arguments, since
     * createContentView overwrites it from them.
     */
    protected int selectedIndex = 0;

    private TextView errorText;

    private ProgressBar progressBar;

    private ViewGroup loadingLayout;

    /**
     * A value of 0 means no override: createContentView then leaves the layout's own background,
     * so a color value of 0 cannot be applied this way.
     */
    private int backgroundColor;

    /**
     * Read only in createContentView, so a listener set after the view exists is not attached to
     * the loading strip.
     */
    private View.OnClickListener loadingClickListener;

    private AdapterView.OnItemClickListener itemClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createContentView(inflater);
    }

    protected View createContentView(LayoutInflater inflater) {
        // Inflated without a parent, so the root is not attached to the container here.
        View rootView = inflater.inflate(R.layout.loading_option_list_popup, null);
        ViewGroup rootLayout = (ViewGroup) rootView.findViewById(R.id.root_layout);
        if (backgroundColor != 0) {
            rootLayout.setBackgroundColor(backgroundColor);
        }

        errorText = (TextView) rootView.findViewById(R.id.error_text);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        loadingLayout = (ViewGroup) rootView.findViewById(R.id.loading_layout);

        if (loadingClickListener != null) {
            loadingLayout.setOnClickListener(loadingClickListener);
        }

        emptyView = (EmptyView) rootView.findViewById(R.id.empty);
        listView = (ListView) rootView.findViewById(R.id.list_view_options);
        // ListView shows the empty view whenever the adapter has no items.
        listView.setEmptyView(emptyView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // May still be null here; setOnItemClickListener attaches a listener set later.
        listView.setOnItemClickListener(itemClickListener);
        adapter = new OptionAdapter();
        listView.setAdapter(adapter);

        Bundle arguments = getArguments();
        if (arguments != null) {
            selectedIndex = arguments.getInt(KEY_SELECTION, NO_SELECTION);

            // Null when the list key is missing; setOptions passes null on and the adapter then
            // shows an empty list.
            options = arguments.getParcelableArrayList(KEY_OPTION_LIST);
            String emptyLabel = arguments.getString(KEY_EMPTY_LABEL);

            if (!TextUtils.isEmpty(emptyLabel)) {
                emptyView.setLabel(emptyLabel);
            }

            // getInt gives 0 for a missing key, and addEmptyArguments never stores 0, so 0 selects
            // the default gray placeholder icon.
            int emptyIconResId = arguments.getInt(KEY_EMPTY_ICON_RES_ID);
            if (emptyIconResId == 0) {
                emptyView.setIconRes(R.drawable.img_placeholder_emptygray);
            } else {
                emptyView.setIconRes(emptyIconResId);
            }
        }

        // With arguments, the list from the Bundle replaces any list set earlier; without them, a
        // list from an earlier setOptions call is used.
        setOptions(options);
        // Must follow setOptions so the checked index refers to rows that now exist.
        listView.setItemChecked(selectedIndex, true);
        return rootView;
    }

    /**
     * The three state methods touch the views found in createContentView, so they need the view to
     * exist first.
     */
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
    }

    /**
     * Keeps the strip visible with error text instead of progress, so the strip and its click
     * listener stay in place.
     */
    public void showError() {
        loadingLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
    }

    public void setLoadingClickListener(View.OnClickListener loadingClickListener) {
        this.loadingClickListener = loadingClickListener;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Stores the list and, once the view exists, refills the adapter; before that,
     * createContentView applies it unless the arguments supply a list.
     */
    public void setOptions(@NonNull ArrayList<ReportOptionEntity> options) {
        this.options = options;
        if (adapter != null) {
            adapter.setItems(this.options);
        }
    }

    /**
     * Builds the Bundle read in createContentView; addEmptyArguments can add the empty-state keys
     * to it.
     */
    public static Bundle createArguments(@NonNull ArrayList<ReportOptionEntity> options, int selectedIndex) {
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_SELECTION, selectedIndex);
        arguments.putParcelableArrayList(KEY_OPTION_LIST, options);

        return arguments;
    }

    /**
     * Adds the empty-state label and icon to the given Bundle, or to a new one when it is null; an
     * empty label or a 0 icon is not stored, so createContentView keeps the layout's label and
     * uses the gray placeholder.
     */
    public static Bundle addEmptyArguments(Bundle arguments, String emptyLabel, int emptyIconResId) {
        if (arguments == null) {
            arguments = new Bundle();
        }

        if (!TextUtils.isEmpty(emptyLabel)) {
            arguments.putString(KEY_EMPTY_LABEL, emptyLabel);
        }

        if (emptyIconResId != 0) {
            arguments.putInt(KEY_EMPTY_ICON_RES_ID, emptyIconResId);
        }

        return arguments;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Ignored before the view exists and for indexes at or past the item count; with 3
        // options, index 3 is dropped and the old selection stays.
        if (listView != null && selectedIndex < adapter.getCount()) {
            this.selectedIndex = selectedIndex;
            listView.setItemChecked(this.selectedIndex, true);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;

        if (listView != null) {
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * Holds its own list, so later changes to the caller's list reach the ListView only through
     * setItems.
     */
    private class OptionAdapter extends BaseAdapter {

        private ArrayList<ReportOptionEntity> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        public ReportOptionEntity getOption(int position) {
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getOption(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change when setItems reorders the items.
            return position;
        }

        public void setItems(ArrayList<ReportOptionEntity> options) {
            items.clear();
            if (options != null) {
                items.addAll(options);
            }
            notifyDataSetChanged();
        }

        @Override
        public boolean isEnabled(int position) {
            ReportOptionEntity option = getOption(position);
            return option.isEnabled();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OptionItemView view = null;
            // Recycled views are cast to OptionItemView, since this adapter creates no other view
            // type.
            if (convertView != null) {
                view = (OptionItemView) convertView;
            } else {
                view = new OptionItemView(getActivity());
            }

            ReportOptionEntity option = getOption(position);
            boolean isEnabled = option.isEnabled();
            view.setOptionName(option.getOptionName());
            // Enabled rows clear the label, because a recycled view may still carry the
            // coming-soon text.
            if (isEnabled) {
                view.setOptionLabel("");
            } else {
                view.setOptionLabel(R.string.label_coming_soon);
            }

            return view;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reports lifecycle and visibility changes to the GrowingIO agent, as the overrides below
        // also do.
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
