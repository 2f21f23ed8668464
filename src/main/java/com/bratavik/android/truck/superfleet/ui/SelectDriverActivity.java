/*
 * Lets the user pick one driver and returns that driver's id to the calling activity.
 * ObtainDriverListHelper loads the drivers and calls back onDriverListObtained, which stores the
 * list, feeds the names to the letter bar and fills a sticky-header list grouped by the initial
 * PinyinInitialUtils derives from each name. SearchTextWatcher debounces typing in the search box.
 * It then either filters the stored list into a second result list or, when the box is empty,
 * switches back to the full list. setSearchMode toggles which list, the letter bar and the result
 * header are visible. A tap on either list opens DriverSelectDialog, and confirming it finishes
 * with RESULT_OK and a driverId extra.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.database.MyDriver;
import com.bratavik.android.truck.superfleet.utils.ObtainDriverListHelper;
import com.bratavik.android.truck.superfleet.utils.PinyinInitialUtils;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.BaseDialog;
import com.bratavik.android.truck.superfleet.view.DriverQuickSearchBar;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Implements the three callbacks it registers on itself in onCreate and initViews: the driver-list
 * result, the letter bar's selected letter, and the letter bar's touch state.
 */
public class SelectDriverActivity extends StatisticsBaseActivity implements ObtainDriverListHelper.DriverListCallback, DriverQuickSearchBar.OnLetterChangedListener, DriverQuickSearchBar.OnTouchStateChangedListener {

    public static final String TAG = "SelectDriverActivity";

    @InjectView(R.id.edit_search_driver)
    EditText mSearch;
    @InjectView(R.id.image_clear)
    ImageView mImageViewClear;
    @InjectView(R.id.llEmpty)
    LinearLayout mllEmpty;
    @InjectView(R.id.list_view_all_added_drivers)
    StickyListHeadersListView mListViewAllDriverList;
    @InjectView(R.id.search_shadow)
    TextView mSearchShadow;
    @InjectView(R.id.search_result_list)
    ListView mListViewSearchResult;
    @InjectView(R.id.letter_bar)
    DriverQuickSearchBar mLetterBar;
    @InjectView(R.id.search_result_header)
    TextView mSearchHeader;

    /**
     * Compared with StickyDriverAdapter.NOT_FOUND; both are -1, so a letter that no driver starts
     * with leaves the list where it is.
     */
    private static final int NO_POSITION = -1;

    private ObtainDriverListHelper presenter;
    /**
     * Last list received from the presenter and the source for filterDrivers; it stays null until
     * the first callback, and a search before then yields a null result.
     */
    private List<MyDriver> drivers = null;
    private StickyDriverAdapter allDriverAdapter;
    private SearchResultAdapter searchResultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_driver_activity);
        ButterKnife.inject(this);
        TitleBar titleBar = TitleBar.create(this);
        titleBar.setTitle(getTitleText(), TitleBar.MIDDLE);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                onBackPressed();
            }
        });
        initViews();

        presenter = new ObtainDriverListHelper(this);
        // The listener is set before either load call, so their results are delivered to
        // onDriverListObtained.
        presenter.setListener(this);
        presenter.setSortMode(1);
        // The progress indicator stays up until onDriverListObtained dismisses it.
        showProgress(true);
        // Starts the local load and then calls refreshDriverList with false; the screen is filled
        // only when the helper calls onDriverListObtained.
        presenter.loadLocalDriverListAsync();
        presenter.refreshDriverList(false);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_select_driver);
    }

    @SuppressWarnings("unused")
    @Override
    public void onEventMainThread(TextValue event) {
        handleForceLogout(event);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard that showSearchOverlay may have opened for mSearch.
        UiUtils.hideSoftInput(mSearch);
    }

    private void initViews() {
        // Tapping the shadow closes the overlay and keyboard but keeps the typed text.
        mSearchShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                hideSearchOverlay();
                UiUtils.hideSoftInput(mSearch);
            }
        });

        // Both adapters exist before any data arrives; updateDrivers later refills them in place.
        allDriverAdapter = new StickyDriverAdapter();
        searchResultAdapter = new SearchResultAdapter();
        mListViewAllDriverList.setAdapter(allDriverAdapter);
        mListViewSearchResult.setAdapter(searchResultAdapter);
        mLetterBar.setOnLetterChangedListener(this);
        mLetterBar.setOnTouchStateChangedListener(this);
        mListViewAllDriverList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Nothing is returned yet; the driver comes back only if the dialog's positive
                // button is pressed.
                showConfirmDialog(allDriverAdapter.getDriver(position));
            }
        });
        mListViewSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                showConfirmDialog(searchResultAdapter.getDriver(position));
            }
        });
        mSearch.addTextChangedListener(new SearchTextWatcher());

        // Starts in full-list mode: result list and header hidden, letter bar and full list shown.
        setSearchMode(true);
        // mllEmpty stands in for the full list while its adapter has no rows, including before the
        // first load.
        mListViewAllDriverList.setEmptyView(mllEmpty);
    }

    /**
     * The message is the confirm text, two spaces, then the driver's name. The positive button
     * returns that driver, while the negative listener does nothing beyond VdsAgent.onClick.
     */
    private void showConfirmDialog(final MyDriver driver) {
        DriverSelectDialog confirmDialog = new DriverSelectDialog();
        String message = getString(R.string.confirm_select) + "  " + driver.getDriverName();
        confirmDialog.setMessage(message);
        confirmDialog.setTitle(getString(R.string.title_reminding));
        confirmDialog.setNegativeText(getString(R.string.reselect));
        confirmDialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                returnSelectedDriver(driver);
            }
        });
        confirmDialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });

        // Both branches show the dialog under the tag SimpleMessageDialog: a DialogFragment goes
        // through VdsAgent.showDialogFragment, anything else through its own show.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!(confirmDialog instanceof DialogFragment)) {
            confirmDialog.show(fragmentManager, "SimpleMessageDialog");
        } else {
            VdsAgent.showDialogFragment((DialogFragment) confirmDialog, fragmentManager, "SimpleMessageDialog");
        }
    }

    private void returnSelectedDriver(MyDriver driver) {
        // The result carries only the driver id under the key driverId; a caller that used
        // startForResult reads it in onActivityResult when the code is RESULT_OK.
        Intent data = new Intent();
        data.putExtra("driverId", driver.getDriverId());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Replaces the stored list and pushes it to the letter bar and the sticky adapter. The bar
     * receives each driver's full name in list order. A null list gives the bar an empty list and
     * the adapter no rows.
     */
    private void setDrivers(List<MyDriver> drivers) {
        this.drivers = drivers;
        ArrayList<String> letters = new ArrayList<String>();
        if (this.drivers != null) {
            for (MyDriver driver : this.drivers) {
                letters.add(driver.getDriverName());
            }
        }
        mLetterBar.setLetters(letters);

        allDriverAdapter.updateDrivers(drivers);
    }

    /**
     * Leaves mSearch's text and focus unchanged; only the shadow and the clear icon are hidden.
     */
    private void hideSearchOverlay() {
        mSearchShadow.setVisibility(View.GONE);
        mImageViewClear.setVisibility(View.GONE);
    }

    @SuppressWarnings("unused")
    @OnClick({R.id.edit_search_driver, R.id.image_clear})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.edit_search_driver:
                showSearchOverlay();
                break;
            case R.id.image_clear:
                mSearch.setText("");
                break;
        }
    }

    private void showSearchOverlay() {
        // The shadow appears only while the query is empty, so it never covers results for a typed
        // search; the clear icon is shown either way.
        if (TextUtils.isEmpty(mSearch.getText().toString())) {
            mSearchShadow.setVisibility(View.VISIBLE);
        }
        mImageViewClear.setVisibility(View.VISIBLE);
        mSearch.requestFocus();
        UiUtils.showSoftInput(mSearch);
    }

    @SuppressWarnings("unused")
    @Override
    public void onLetterChanged(String letter) {
        if (allDriverAdapter != null) {
            int position = allDriverAdapter.getPositionForLetter(letter);
            if (position != NO_POSITION) {
                mListViewAllDriverList.setSelection(position);
            }
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void onTouchStateChanged(boolean focusable) {
        // Passes the bar's touch state straight to its own focusable flag.
        mLetterBar.setFocusable(focusable);
    }

    private void searchDrivers(String query) {
        ArrayList<MyDriver> filtered = filterDrivers(query);
        showSearchResults(filtered);
    }

    private void showSearchResults(List<MyDriver> drivers) {
        // A null list counts as 0 in the header text. Showing results always switches to search
        // mode, which also hides the shadow.
        int count = 0;
        if (drivers != null) {
            count = drivers.size();
        }
        mSearchHeader.setText(getString(R.string.label_search_result, count));
        setSearchMode(false);

        searchResultAdapter.updateDrivers(drivers);
    }

    /**
     * true shows the full list and letter bar; false shows the result list and header. The shadow
     * is hidden only when switching to results, and showSearchOverlay controls it otherwise.
     */
    private void setSearchMode(boolean boolSearch) {
        if (boolSearch) {
            mSearchHeader.setVisibility(View.GONE);
            mListViewAllDriverList.setVisibility(View.VISIBLE);
            mLetterBar.setVisibility(View.VISIBLE);
            mListViewSearchResult.setVisibility(View.GONE);
        } else {
            mSearchHeader.setVisibility(View.VISIBLE);
            mListViewAllDriverList.setVisibility(View.GONE);
            mLetterBar.setVisibility(View.GONE);
            mListViewSearchResult.setVisibility(View.VISIBLE);
            mSearchShadow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDriverListObtained(List<MyDriver> drivers) {
        // Ignores results that arrive once the activity is finishing, so neither the views nor the
        // progress indicator are touched then.
        if (!isFinishing()) {
            dismissProgress();
            setDrivers(drivers);
        }
    }

    /**
     * The requestCode comes back to the caller unchanged in onActivityResult together with the
     * picked driver id.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SelectDriverActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Case-sensitive substring match on the name that keeps list order and skips drivers without a
     * name. For example, query "an" keeps "Ban" but not "ANT". Returns null rather than an empty
     * list when no drivers have loaded yet.
     */
    private ArrayList<MyDriver> filterDrivers(String query) {
        ArrayList<MyDriver> filtered = null;
        if (drivers != null) {
            filtered = new ArrayList<MyDriver>();
            for (MyDriver driver : drivers) {
                if (driver.getDriverName() != null && driver.getDriverName().contains(query)) {
                    filtered.add(driver);
                }
            }
        }
        return filtered;
    }

    /**
     * List adapter over its own ArrayList of drivers; StickyDriverAdapter inherits its storage,
     * getDriver and row views.
     */
    private class SearchResultAdapter extends BaseAdapter {

        private List<MyDriver> drivers = new ArrayList<MyDriver>();

        SearchResultAdapter() {

        }

        public void updateDrivers(List<MyDriver> drivers) {
            // Clearing first means a null argument leaves an empty adapter instead of the previous
            // rows.
            this.drivers.clear();
            if (drivers != null) {
                this.drivers.addAll(drivers);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return drivers == null ? 0 : drivers.size();
        }

        public MyDriver getDriver(int position) {
            return drivers != null ? drivers.get(position) : null;
        }

        @Override
        public Object getItem(int position) {
            return getDriver(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is passed in; the name TextView is looked up again on
            // every call.
            if (convertView == null) {
                convertView = View.inflate(SelectDriverActivity.this, R.layout.simple_driver_list_item, null);
            }
            MyDriver driver = getDriver(position);
            TextView textViewAlias = (TextView) convertView.findViewById(R.id.text_name);
            textViewAlias.setText(driver.getDriverName());
            return convertView;
        }
    }

    /**
     * Adds to its parent an index from each initial to its first position, plus sticky headers
     * keyed by the initial's first character.
     */
    private class StickyDriverAdapter extends SearchResultAdapter implements StickyListHeadersAdapter {

        public static final int NOT_FOUND = -1;
        /**
         * Holds each initial and the index of the first driver that has it; it is cleared and
         * rebuilt on every update.
         */
        private Map<String, Integer> letterPositions = new HashMap<String, Integer>();

        StickyDriverAdapter() {

        }

        @Override
        public void updateDrivers(List<MyDriver> driverList) {
            // The index is rebuilt before super notifies the list, so redraws and letter lookups
            // after the notify see positions that match the new rows.
            buildIndex(driverList);
            super.updateDrivers(driverList);
        }

        private String getInitial(MyDriver driver) {
            return PinyinInitialUtils.getInitial(driver.getDriverName());
        }

        private void buildIndex(List<MyDriver> driverList) {
            letterPositions.clear();
            if (driverList != null) {
                for (int i = 0; i < driverList.size(); i++) {
                    String initial = getInitial(driverList.get(i));
                    // Only the first occurrence is kept, so with initials A, A, B the map holds
                    // A=0 and B=2.
                    if (!letterPositions.containsKey(initial)) {
                        letterPositions.put(initial, i);
                    }
                }
            }
        }

        public int getPositionForLetter(String letter) {
            // Lookup uses exact string equality and returns NOT_FOUND, -1, for a letter no driver
            // starts with.
            return letterPositions.containsKey(letter) ? letterPositions.get(letter) : NOT_FOUND;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(SelectDriverActivity.this, R.layout.driver_item_header, null);
            }
            View lineTop = ViewCache.findViewCached(convertView, R.id.line_top);
            // Hides the top divider only above the header at position 0.
            lineTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            TextView textViewCompanyName = (TextView) ViewCache.findViewCached(convertView, R.id.dirver_header);
            textViewCompanyName.setText(getInitial(getDriver(position)));
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // The header id is the char code of the initial's first character, so drivers sharing
            // it share one header; for the initial "B" the id is 66. The initial must hold at
            // least one character.
            return getInitial(getDriver(position)).subSequence(0, 1).charAt(0);
        }
    }

    /**
     * Keeps the message in its arguments under MESSAGE_KEY so the text is there when the view is
     * built. setMessage works before and after that point.
     */
    public static class DriverSelectDialog extends BaseDialog {
        public static final String TAG = "DriverSelectDialog";
        private TextView messageView;
        private static final String MESSAGE_KEY = "message";

        @Override
        protected View getContentView() {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.driver_select_dialog_layout, null);
            messageView = (TextView) contentView.findViewById(R.id.content_message);
            String message = getArguments().getString(MESSAGE_KEY);
            if (!TextUtils.isEmpty(message)) {
                messageView.setText(message);
            }
            return contentView;
        }

        public void setMessage(String message) {
            Bundle args = getArgsOrCreate();
            args.putString(MESSAGE_KEY, message);
            if (messageView != null) {
                messageView.setText(message);
            }
        }
    }

    /**
     * Debounces the search box: every edit restarts a 500 ms timer, and only onFinish acts on the
     * latest text. Typing "abc" quickly therefore runs one search, for "abc".
     */
    private class SearchTextWatcher implements TextWatcher {

        private boolean textChanged = false;
        private static final long DEBOUNCE_MILLIS = 500;
        private String pendingQuery;
        /**
         * The 1000 ms tick interval is longer than the 500 ms run and onTick is empty, so onFinish
         * is the only part that does any work.
         */
        CountDownTimer debounceTimer = new CountDownTimer(DEBOUNCE_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // A non-empty query is searched only if an edit completed since the timer
                // restarted. An empty box instead returns to the full list and reopens the
                // overlay, as after the clear icon empties the text.
                if (textChanged && !TextUtils.isEmpty(pendingQuery)) {
                    searchDrivers(pendingQuery);
                } else if (TextUtils.isEmpty(pendingQuery)) {
                    setSearchMode(true);
                    showSearchOverlay();
                }
            }
        };

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Restarting before each change pushes the deadline to 500 ms after the latest edit.
            debounceTimer.cancel();
            debounceTimer.start();
            // Both handlers lock on the activity's class object; afterTextChanged for the same
            // edit sets the flag back to true and stores the text.
            synchronized (SelectDriverActivity.class) {
                textChanged = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            synchronized (SelectDriverActivity.class) {
                pendingQuery = s.toString();
                textChanged = true;
            }
        }
    }
}
