/*
 * Shows a list of string options grouped under sticky headers by sort key, with a letter bar that
 * jumps to the first option for a key and a search box that filters the options. Options arrive
 * through setOptions, either from the fragment arguments inside createView or from a later call.
 * The list `options` and the map `optionIndexMap` are the shared state, and setViewState copies
 * them into both adapters. Typing queues a debounced message on searchHandler that ends in
 * performSearch. Tapping a row in either list records the choice and passes the option and its
 * index in the original array to conditionListener.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.utils.PinyinInitialUtils;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.DriverQuickSearchBar;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.bratavik.android.truck.superfleet.view.ReportsConditionBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@Instrumented
public class SearchAbleOptionListFragment extends Fragment implements DriverQuickSearchBar.OnLetterChangedListener,
        DriverQuickSearchBar.OnTouchStateChangedListener {

    /**
     * Default for selectedIndex, meaning nothing has been chosen yet.
     */
    private static final int INVALID_POSITION = -1;
    /**
     * Default for the selection argument when the bundle has none, so no row starts checked.
     */
    private static final int NO_SELECTION = -1;

    /**
     * View state that shows the letter bar and the sticky list.
     */
    private static final int STATE_LIST = 0;
    /**
     * View state that shows only the flat result list.
     */
    private static final int STATE_SEARCH_RESULTS = 1;


    /**
     * Bundle keys read in createView and written by createArguments and withEmptyState.
     */
    private static final String ARG_OPTION_ARRAY = "optionArray";
    private static final String ARG_SELECTION = "selection";

    private static final String ARG_EMPTY_LABEL = "empty_label";
    private static final String ARG_EMPTY_ICON_RES_ID = "empty_icon_res_id";

    /**
     * Only stored and handed back through setClickListener and getClickListener.
     */
    private View.OnClickListener clickListener;

    /**
     * Debounces typing: each change cancels the queued search and posts a new one 500 ms ahead.
     * For example, keys typed at 0 ms and 200 ms lead to a single search at 700 ms.
     */
    private class SearchTextWatcher implements TextWatcher {

        private static final long DEBOUNCE_MS = 500;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Dropping the pending message is what makes this a debounce. Without it, every
            // keystroke would run its own search.
            searchHandler.removeMessages(MSG_SEARCH);
            Message msg = searchHandler.obtainMessage(MSG_SEARCH);
            searchHandler.sendMessageDelayed(msg, DEBOUNCE_MS);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Backs the main list. indexByKey holds the first position for each sort key so the letter bar
     * can jump there, and the header id groups rows whose keys start with the same character.
     */
    private class StickyHeaderAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        private static final int INVALID_INDEX = -1;

        private Map<String, Integer> indexByKey = new HashMap<>();
        private List<String> items = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getOption(position);
        }

        /**
         * Replaces the rows with a copy of optionList and rebuilds the key index. If the keys come
         * out as B, A, B, the index becomes {B:0, A:1}. A null list leaves the adapter empty.
         */
        private void updateItems(ArrayList<String> optionList) {

            indexByKey.clear();
            items.clear();
            if (optionList != null) {
                items.addAll(optionList);
                int size = optionList.size();
                for (int i = 0; i < size; i++) {
                    String key = toSortKey(optionList.get(i));
                    // Only the first occurrence is kept, so a jump lands at the top of that key's
                    // run.
                    if (!indexByKey.containsKey(key)) {
                        indexByKey.put(key, i);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Returns INVALID_INDEX (-1) when no option has this key.
         */
        private int indexOfKey(String key) {
            int index = indexByKey.containsKey(key) ?
                    indexByKey.get(key) : INVALID_INDEX;

            return index;
        }

        @Override
        public long getHeaderId(int position) {
            final String option = getOption(position);
            String key = toSortKey(option);
            // The id is the char code of the key's first character, so the key "A" gives 65.
            // Neighbouring rows with equal ids share one header.
            return key.subSequence(0, 1).charAt(0);
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.driver_item_header, null);
            }

            View topView = ViewCache.findViewCached(convertView, R.id.line_top);
            // The divider above the header is hidden on the first row, so the list top has no
            // line.
            topView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            TextView tv = (TextView) ViewCache.findViewCached(convertView, R.id.dirver_header);
            String option = getOption(position);
            // The header shows the whole sort key, not only its first character.
            tv.setText(toSortKey(option));
            return convertView;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public String getOption(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final OptionItem optionItem;
            // Recycled views come only from this adapter, so the cast to OptionItem holds.
            if (convertView == null) {
                optionItem = new OptionItem(getActivity());
            } else {
                optionItem = (OptionItem) convertView;
            }

            final String option = getOption(position);
            // The listener is rebound on every call because a recycled row may now show a
            // different option.
            optionItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    // The index comes from optionIndexMap, meaning the position in the array given
                    // to setOptions, not the row position. A missing entry ignores the click.
                    Integer optionIndex = optionIndexMap.get(option);
                    if (optionIndex == null) {
                        return;
                    }
                    setSelectedOption(option, optionIndex);
                    // Redraws the rows so the check mark moves to the new choice.
                    notifyDataSetChanged();
                    if (conditionListener != null) {
                        conditionListener.onConditionSelected(option, optionIndex);
                    }
                }
            });
            optionItem.setLabel(option);
            // The check compares strings, so every row with the selected text is drawn checked.
            optionItem.setChecked(option.equals(selectedOption));
            return optionItem;
        }
    }

    /**
     * Flat adapter for search results. Clicks behave the same as in StickyHeaderAdapter, but there
     * are no headers or key index.
     */
    private class OptionAdapter extends BaseAdapter {

        private List<String> options = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getOption(position);
        }

        /**
         * Copies optionList into the rows, treating null as empty, then refreshes the list.
         */
        private void updateItems(ArrayList<String> optionList) {
            options.clear();
            if (optionList != null) {
                options.addAll(optionList);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return options.size();
        }

        public String getOption(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final OptionItem optionItem;
            if (convertView == null) {
                optionItem = new OptionItem(getActivity());
            } else {
                optionItem = (OptionItem) convertView;
            }

            final String option = getOption(position);
            optionItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    Integer optionIndex = optionIndexMap.get(option);
                    if (optionIndex == null) {
                        return;
                    }
                    setSelectedOption(option, optionIndex);
                    notifyDataSetChanged();
                    if (conditionListener != null) {
                        conditionListener.onConditionSelected(option, optionIndex);
                    }
                }
            });
            optionItem.setLabel(option);
            optionItem.setChecked(option.equals(selectedOption));
            return optionItem;
        }
    }

    private static final int MSG_SEARCH = 1;

    /**
     * Bound to the looper of the thread that builds the fragment. performSearch therefore runs on
     * that thread and can touch views.
     */
    private Handler searchHandler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEARCH:
                    performSearch();
                    break;
                default:
                    break;
            }
        }
    };

    private StickyListHeadersListView stickyListView;
    /**
     * Index of the selected option in the original array, or -1 before any choice.
     */
    protected int selectedIndex = INVALID_POSITION;
    /**
     * Insertion-ordered, so filtered results follow the option order. When a string appears twice,
     * the later put overwrites the value, so it maps to its last index.
     */
    private Map<String, Integer> optionIndexMap = new LinkedHashMap<String, Integer>();
    /**
     * Text of the chosen option, which getView compares with each row.
     */
    private String selectedOption;
    private DriverQuickSearchBar letterBar;
    private EmptyView emptyView;

    private TextView resultEmptyText;
    private ViewGroup searchLayout;
    private TextView searchHint;
    private ImageView searchIcon;
    private EditText searchEditText;
    private TextView clearButton;
    private ListView searchResultList;
    private OptionAdapter resultAdapter;
    /**
     * Ordered options, duplicates included. This list feeds both adapters and the letter bar.
     */
    private ArrayList<String> options=new ArrayList<String>();
    private StickyHeaderAdapter stickyAdapter;

    private ReportsConditionBar.ConditionSelectListener conditionListener;
    /**
     * True while the search box is in edit mode. Only setSearchMode changes it.
     */
    private boolean searchActive = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater);
    }


    /**
     * Wires every view and both adapters before applying the arguments. That order matters because
     * setOptions calls setViewState and letterBar.setLetters, which need them in place.
     */
    private View createView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.search_able_option_pop, null);

        resultEmptyText = (TextView) contentView.findViewById(R.id.result_empty);
        searchLayout = (ViewGroup) contentView.findViewById(R.id.search_layout);
        searchHint = (TextView) contentView.findViewById(R.id.search_hint);
        searchIcon = (ImageView) contentView.findViewById(R.id.ic_search);
        searchEditText = (EditText) contentView.findViewById(R.id.edit_text);
        searchEditText.addTextChangedListener(new SearchTextWatcher());
        // The first touch turns on search mode but keeps the full list until text is typed.
        // Returning false lets the EditText still handle the touch itself.
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!searchActive) {
                    setSearchMode(true);
                    setViewState(STATE_LIST);
                }
                return false;
            }
        });
        clearButton = (TextView) contentView.findViewById(R.id.clear_search_btn);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                exitSearch();
            }
        });

        searchResultList = (ListView) contentView.findViewById(R.id.search_result_list);
        resultAdapter = new OptionAdapter();
        searchResultList.setAdapter(resultAdapter);


        //字母索引栏
        letterBar = (DriverQuickSearchBar) contentView.findViewById(R.id.letter_bar);
        letterBar.setOnLetterChangedListener(this);
        letterBar.setOnTouchStateChangedListener(this);
        //为ListView添加一个EmptyView
        emptyView = (EmptyView) contentView.findViewById(R.id.empty);
        // Default icon. The arguments below may replace it.
        emptyView.setIconRes(R.drawable.img_placeholder_emptygray);

        stickyListView = (StickyListHeadersListView) contentView.findViewById(R.id.list_view);
        stickyAdapter = new StickyHeaderAdapter();
        stickyListView.setAdapter(stickyAdapter);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key yields NO_SELECTION, so no row starts checked.
            int selection = arguments.getInt(ARG_SELECTION, NO_SELECTION);
            // A missing option array comes back as null, and setOptions treats that as an empty
            // list.
            setOptions(arguments.getStringArray(ARG_OPTION_ARRAY), selection);
            final String emptyLabel = arguments.getString(ARG_EMPTY_LABEL);
            if (!TextUtils.isEmpty(emptyLabel)) {
                emptyView.setLabel(emptyLabel);
            }

            // getInt returns 0 when the key is absent. withEmptyState never stores 0, so 0 means
            // the default icon.
            final int emptyIcon = arguments.getInt(ARG_EMPTY_ICON_RES_ID);
            if (emptyIcon == 0) {
                emptyView.setIconRes(R.drawable.img_placeholder_emptygray);
            } else {
                emptyView.setIconRes(emptyIcon);
            }
        }

        // Shows the list state even when no arguments were given.
        setViewState(STATE_LIST);
        return contentView;
    }

    /**
     * Attaches the empty view only once. The list shows it when the adapter has no rows.
     */
    private void bindEmptyView() {
        if (stickyListView.getEmptyView() == null) {
            stickyListView.setEmptyView(emptyView);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Scrolls the sticky list to the first option whose sort key equals the letter. Letters with
     * no option do nothing.
     */
    @Override
    public void onLetterChanged(String letter) {

        int position = stickyAdapter.indexOfKey(letter);
        if (position != StickyHeaderAdapter.INVALID_INDEX) {
            stickyListView.setSelection(position);
        }

    }

    public void setConditionListener(ReportsConditionBar.ConditionSelectListener conditionListener) {
        this.conditionListener = conditionListener;
    }

    @Override
    public void onTouchStateChanged(boolean isInFactView) {
        // The letter bar is focusable only while the touch state reports true.
        letterBar.setFocusable(isInFactView);
    }

    /**
     * Runs from searchHandler after the debounce. Empty text returns to the full list; otherwise
     * the result list shows the case-insensitive matches.
     */
    private void performSearch() {
        String queryText = searchEditText.getText().toString();
        if (TextUtils.isEmpty(queryText)) {
            setViewState(STATE_LIST);
        } else {
            setViewState(STATE_SEARCH_RESULTS);
            ArrayList<String> searchResults = filterOptions(queryText);
            resultAdapter.updateItems(searchResults);
        }
    }

    protected EmptyView getEmptyView() {
        return emptyView;
    }

    /**
     * Switches the search box between edit mode, with hint, icons and keyboard, and idle mode. In
     * idle mode setText("") fires the watcher, so a search is queued; once it finds empty text, it
     * shows the full list again.
     */
    private void setSearchMode(boolean isSearchOn) {
        searchActive = isSearchOn;
        if (isSearchOn) {
            searchEditText.requestFocus();
            searchEditText.setCursorVisible(true);
            searchEditText.setHint(getString(R.string.label_search));
            searchHint.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            UiUtils.showSoftInput(searchEditText);
        } else {
            searchEditText.clearFocus();
            searchEditText.setText("");
            searchEditText.setCursorVisible(false);
            searchEditText.setHint("");
            searchHint.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            UiUtils.hideSoftInput(searchEditText);
        }
    }

    /**
     * In the result state only the flat list is shown, and its rows come from performSearch. The
     * list state shows the letter bar and sticky list and reloads both adapters from options.
     */
    private void setViewState(int state) {
        if (state == STATE_SEARCH_RESULTS) {
            letterBar.setVisibility(View.GONE);
            stickyListView.setVisibility(View.GONE);
            searchResultList.setVisibility(View.VISIBLE);
        } else {
            letterBar.setVisibility(View.VISIBLE);
            stickyListView.setVisibility(View.VISIBLE);
            searchResultList.setVisibility(View.GONE);
            // The search bar and the result empty text are used only when there is at least one
            // option.
            if (options.size() != 0) {
                searchLayout.setVisibility(View.VISIBLE);
                searchResultList.setEmptyView(resultEmptyText);
            } else {
                searchLayout.setVisibility(View.GONE);
                searchResultList.setEmptyView(null);
            }
            // Resetting the result list to every option stops stale matches from showing when
            // search starts again.
            resultAdapter.updateItems(options);
            stickyAdapter.updateItems(options);
        }
    }

    /**
     * selectedOption is an index into optionArray. Pass -1 to leave nothing checked.
     */
    public static Bundle createArguments(String[] optionArray, int selectedOption) {

        Bundle bundle = new Bundle();
        bundle.putStringArray(ARG_OPTION_ARRAY, optionArray);
        bundle.putInt(ARG_SELECTION, selectedOption);
        return bundle;
    }

    /**
     * Adds to the given bundle, or to a new one when it is null, and returns it. An empty label or
     * an icon id of 0 is left out, so createView keeps its defaults.
     */
    public static Bundle withEmptyState(Bundle from, String emptyLabel, int emptyIconResId) {
        Bundle bundle = from;
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (!TextUtils.isEmpty(emptyLabel)) {
            bundle.putString(ARG_EMPTY_LABEL, emptyLabel);
        }
        if (emptyIconResId != 0) {
            bundle.putInt(ARG_EMPTY_ICON_RES_ID, emptyIconResId);
        }
        return bundle;
    }


    public void exitSearch() {

        // Does nothing while the fragment has no activity, when its views may not exist.
        if (getActivity() == null) {
            return;
        }

        setSearchMode(false);
        setViewState(STATE_LIST);
    }

    /**
     * Rebuilds the options and the index map from the array and selects the entry at
     * selectedOption. With ["A","B","C"] and 1, selectedOption becomes "B" and selectedIndex 1. An
     * index of -1 or one outside the array leaves the earlier selection in place.
     */
    public void setOptions(String[] driverOptions, int selectedOption) {
        optionIndexMap.clear();
        options.clear();
        if (driverOptions != null) {
            int length = driverOptions.length;
            for (int i = 0; i < length; i++) {
                String s = driverOptions[i];
                optionIndexMap.put(s, i);
                options.add(s);
                if (i == selectedOption) {
                    setSelectedOption(s, selectedOption);
                }
            }
        }

        // Views are updated only while attached. createView itself runs attached, so arguments
        // applied there reach the views.
        if (getActivity() != null) {
            letterBar.setLetters(options);
            bindEmptyView();
            // During a search the current results stay; the full list returns when the search
            // ends.
            if (!searchActive) {
                setViewState(STATE_LIST);
            }
        }
    }

    /**
     * The key is quoted, so regex characters match literally, and matching is a case-insensitive
     * substring test. For example, "an" matches "Dan" and "ANNA". Walking the map keys lists each
     * distinct option once, in first-seen order, and skips null.
     */
    private ArrayList<String> filterOptions(String key) {
        final ArrayList<String> results = new ArrayList<>();
        final Pattern pattern = Pattern.compile(Pattern.quote(key),
                Pattern.CASE_INSENSITIVE);
        for (String option : optionIndexMap.keySet()) {
            if (option != null && pattern.matcher(option).find()) {
                results.add(option);
            }
        }
        return results;
    }

    /**
     * Stores the chosen text and its array index together so getView and callers agree.
     */
    private void setSelectedOption(String driverName, int position) {
        selectedOption = driverName;
        selectedIndex = position;
    }

    /**
     * The sort key comes from PinyinInitialUtils.getInitial and drives grouping, headers and
     * letter jumps.
     */
    private String toSortKey(String option) {
        String key = PinyinInitialUtils.getInitial(option);
        return key;
    }

    /**
     * Row view that implements Checkable. Its state shows as the on or off drawable at the left of
     * the label.
     */
    private static class OptionItem extends FrameLayout implements Checkable {

        private boolean checked;
        TextView labelView;

        OptionItem(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.search_able_option_pop_item, this, true);
            labelView = (TextView) findViewById(R.id.text_view);
        }

        @Override
        public void setChecked(boolean checked) {
            this.checked = checked;
            if (checked) {
                labelView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_able_option_on, 0, 0, 0);
            } else {
                labelView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_able_option_off, 0, 0, 0);
            }
        }

        public void setLabel(String label) {
            labelView.setText(label);
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            // Flips the state through setChecked so the drawable stays in step.
            setChecked(!checked);
        }
    }


    /**
     * The lifecycle and visibility overrides each call super first, then report the same event to
     * VdsAgent.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
