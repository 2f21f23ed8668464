/*
 * Lets the user pick one driver for a truck from the drivers already added, then stores that
 * choice on the server. onActivityCreated parses the "driver_info" JSON argument into the truck
 * id, the bind type and any current driver. On restore it calls handleBack, which loads the driver
 * list. onDriversLoaded makes sure the current driver is in that list, SortDriversTask sorts it in
 * the background, and displayDrivers fills the lettered sticky-header list. A debounced watcher
 * filters the same list into a second results list. Taps on either list share selectedDriverId and
 * selectedDriver. The save button either finishes with RESULT_CANCELED or sends the choice and
 * returns the saved setting as JSON with RESULT_OK.
 */
package com.bratavik.android.truck.superfleet.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.MyDriver;
import com.bratavik.android.truck.superfleet.net.request.DriverRequest;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.TruckApi;
import com.bratavik.android.truck.superfleet.net.entity.CardAddedDriverEntity;
import com.bratavik.android.truck.superfleet.net.entity.CardAddedDriverResponse;
import com.bratavik.android.truck.superfleet.net.entity.DriverInfo;
import com.bratavik.android.truck.superfleet.net.entity.DriverSetting;
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.ui.BaseUmengFragment;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.NameSortUtil;
import com.bratavik.android.truck.superfleet.utils.PinyinInitialUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.CheckableItemView;
import com.bratavik.android.truck.superfleet.view.DriverQuickSearchBar;
import com.bratavik.android.truck.superfleet.view.SimpleMessageDialog;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class WaitArrangeDriverListFragment extends BaseUmengFragment implements
        DriverQuickSearchBar.OnLetterChangedListener, DriverQuickSearchBar.OnTouchStateChangedListener {

    /**
     * onSaveInstanceState writes this flag as true. onActivityCreated reads it back to detect a
     * restore.
     */
    private static final String FROM_SAVE_INSTANCE_KEY = "from_save_instance";

    /**
     * Selection index meaning no row is checked, in both adapters.
     */
    private static final int NO_POSITION = -1;

    /**
     * Passing LIST_ALL to highlightSelection makes it act on allDriversAdapter.
     */
    private static final int LIST_ALL = 0;

    /**
     * LIST_SEARCH has the same value as FLAG_DEFAULT, which is what highlightSelection tests for
     * the search adapter. Callers passing LIST_SEARCH therefore reach the searchResultAdapter
     * branch.
     */
    private static final int LIST_SEARCH = 1;

    private static final int FLAG_DEFAULT = 1;

    private SearchTextWatcher searchWatcher;

    private SearchResultAdapter searchResultAdapter;

    private AllDriversAdapter allDriversAdapter;

    @InjectView(R.id.search_zone)
    RelativeLayout mSearchZone;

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

    @InjectView(R.id.search_result_header)
    TextView mSearchHeader;

    @InjectView(R.id.search_result_list)
    ListView mListViewSearchResult;

    @InjectView(R.id.letter_bar)
    DriverQuickSearchBar mLetterBar;

    @InjectView(R.id.save_layout)
    LinearLayout mSaveLayout;

    @InjectView(R.id.btn_save)
    Button mSaveBtn;

    /**
     * Read from the stored setting. It is sent unchanged with the save request and written back
     * into the returned setting.
     */
    private int bindType;

    /**
     * True only when the argument JSON holds a driver with a non-empty id. That driver is then
     * kept in the list even if the server omits it, and Save sends a request even when nothing is
     * selected.
     */
    private boolean hasCurrentDriver;

    /**
     * Set from the saved state. enterSearchMode uses it to skip showing the search UI once, and
     * then clears it.
     */
    private boolean restoredFromState;

    private String truckId;

    /**
     * Id of the checked driver. Null or an empty string means none, and both lists highlight rows
     * by matching this id.
     */
    private String selectedDriverId;

    private DriverInfo currentDriverInfo;

    /**
     * The driver that a successful save copies into the result. It is null after a row is
     * deselected.
     */
    private MyDriver selectedDriver;

    private String driverInfoJson;

    /**
     * Null until a load completes, and also null when the server sends no data and there is no
     * current driver. The sort task reorders this same list in place.
     */
    private List<MyDriver> driverList = null;

    /**
     * Orders drivers by getFirstSpelt, with "#" after every other key and otherwise in String
     * order. For example, keys "B", "#" and "A" sort as A, B, #.
     */
    private static class DriverNameComparator implements Serializable,
            Comparator<MyDriver> {

        private static final String SPECIAL_KEY = "#";

        @Override
        public int compare(MyDriver lhs, MyDriver rhs) {

            final String k1 = lhs.getFirstSpelt();
            final String k2 = rhs.getFirstSpelt();
            if (SPECIAL_KEY.equals(k1) && SPECIAL_KEY.equals(k2)) {
                return 0;
            } else if (SPECIAL_KEY.equals(k1)) {
                return 1;
            } else if (SPECIAL_KEY.equals(k2)) {
                return -1;
            } else {
                return k1.compareTo(k2);
            }

        }

    }

    /**
     * Debounces search input. Every edit restarts a 500 ms timer, and only when the timer runs out
     * is the latest text acted on. Non-empty text runs a search. Empty text returns to the full
     * list.
     */
    private class SearchTextWatcher implements TextWatcher {
        private static final long DEBOUNCE_MS = 500;

        CountDownTimer debounceTimer = new CountDownTimer(DEBOUNCE_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // textDirty is cleared in beforeTextChanged and set in afterTextChanged, so a
                // search runs only when an edit completed after the last restart. Typing "li" and
                // pausing 500 ms calls searchDrivers("li").
                if (textDirty && !TextUtils.isEmpty(pendingText)) {
                    searchDrivers(pendingText);
                } else if (TextUtils.isEmpty(pendingText)) {
                    showSearchLayout(true);
                    enterSearchMode();
                    highlightSelection(driverList, selectedDriverId, LIST_ALL);
                    searchResultAdapter.setSelectedPosition(NO_POSITION);
                }

            }
        };

        private boolean textDirty = false;

        private String pendingText;

        public void cancelDebounce() {
            debounceTimer.cancel();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            // Cancelling before starting restarts the full 500 ms window. A burst of edits
            // therefore ends in one onFinish.
            debounceTimer.cancel();
            debounceTimer.start();

            // Both writes to textDirty and pendingText take the lock on the fragment's class
            // object.
            synchronized (WaitArrangeDriverListFragment.class) {
                textDirty = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            synchronized (WaitArrangeDriverListFragment.class) {
                pendingText = s.toString();
                textDirty = true;
            }
        }

    }

    /**
     * Holds its own copy of the drivers and one checked index. Each row is drawn as a
     * CheckableItemView that is checked when its position equals that index.
     */
    private class SearchResultAdapter extends BaseAdapter {

        private int selectedPosition = NO_POSITION;

        private List<MyDriver> drivers = new ArrayList<MyDriver>();

        public void setDrivers(List<MyDriver> drivers) {
            // Copies the entries into the internal list, so later changes to the caller's list do
            // not change the rows until setDrivers is called again. A null list leaves the adapter
            // empty.
            this.drivers.clear();
            if (drivers != null) {
                this.drivers.addAll(drivers);
            }
            notifyDataSetChanged();
        }

        /**
         * Only stores the index, without checking it against the row count. The notify call
         * redraws the check marks.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public int getCount() {
            return (drivers == null) ? 0 : drivers.size();
        }

        @Override
        public Object getItem(int position) {
            return getDriverAt(position);
        }

        MyDriver getDriverAt(int position) {
            return drivers != null ? drivers.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View v = view;
            if (v == null) {
                // Reuses the recycled row view. A new CheckableItemView is built only when there
                // is nothing to recycle.
                v = new CheckableItemView(getActivity());
            }

            MyDriver driver = getDriverAt(position);

            ((CheckableItemView) v).setDriverName(driver.getDriverName());
            ((CheckableItemView) v).setDriverPhone(driver.getPhoneNum());
            ((CheckableItemView) v)
                    .setChecked(position == selectedPosition);

            return v;
        }

    }

    /**
     * Adds sticky letter headers and a letter-to-position index for the letter bar on top of the
     * plain driver list.
     */
    private class AllDriversAdapter extends SearchResultAdapter implements
            StickyListHeadersAdapter {

        public static final int INVALID_INDEX = -1;

        /**
         * Maps each initial to the first position that has it.
         */
        private Map<String, Integer> letterIndex = new HashMap<String, Integer>();

        @Override
        public void setDrivers(List<MyDriver> drivers) {
            rebuildLetterIndex(drivers);
            super.setDrivers(drivers);
        }

        private String letterOf(MyDriver driver) {
            return PinyinInitialUtils.getInitial(driver
                    .getDriverName());
        }

        /**
         * Runs before super.setDrivers, so the index already matches the new rows when
         * notifyDataSetChanged fires. Only the first position of each initial is kept, which
         * assumes sorted input where equal initials sit together. Initials A, A, B give {A:0,
         * B:2}.
         */
        private void rebuildLetterIndex(List<MyDriver> drivers) {
            letterIndex.clear();
            if (drivers != null) {
                for (int i = 0; i < drivers.size(); i++) {
                    MyDriver curr = drivers.get(i);
                    final String lower = letterOf(curr);
                    if (!letterIndex.containsKey(lower)) {
                        letterIndex.put(lower, i);
                    }
                }
            }
        }

        /**
         * Returns INVALID_INDEX (-1) for a letter that no driver starts with.
         */
        public int positionOfLetter(String letter) {
            return letterIndex.containsKey(letter) ? letterIndex.get(letter)
                    : INVALID_INDEX;
        }

        @Override
        public View getHeaderView(int position, View convertView,
                ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = View.inflate(getActivity(),
                        R.layout.driver_item_header, null);
            }

            final TextView tv = (TextView) ViewCache.findViewCached(view,
                    R.id.dirver_header);
            tv.setText(letterOf(getDriverAt(position)));

            return view;
        }

        @Override
        public long getHeaderId(int position) {
            // Uses the code of the initial's first character as the header id, so rows that share
            // an initial share one header. For example, "B" gives 66.
            return letterOf(getDriverAt(position))
                    .subSequence(0, 1).charAt(0);
        }

    }

    /**
     * Sorts the loaded drivers off the main thread. onPostExecute then shows them on the main
     * thread through displayDrivers, which also dismisses the progress dialog.
     */
    private class SortDriversTask extends AsyncTask<List<MyDriver>, Integer, List<MyDriver>> {

        @Override
        protected List<MyDriver> doInBackground(List<MyDriver>... params) {

            return sortDrivers(params);

        }

        @Override
        protected void onPostExecute(List<MyDriver> result) {
            updateDriverList(result);
        }

        protected void updateDriverList(List<MyDriver> result) {

            displayDrivers(result);

        }

        protected List<MyDriver> sortDrivers(List<MyDriver>... params) {
            List<MyDriver> driverList = params[0];
            if (driverList != null) {
                // Both sorts change the passed list in place, which is the fragment's own
                // driverList. The same reference is returned.
                Collections.sort(driverList, new DriverNameComparator());
                NameSortUtil.sort(driverList);
            }

            return driverList;
        }

    }

    public static final String TAG = "WaitArrangeDriverListFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wait_arrange_driver_list_frament,
                null);
        // Views and click bindings must be in place before initViews sets adapters and listeners
        // on them.
        ButterKnife.inject(this, v);
        initViews();

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // restoredFromState stays false on a first creation, because then no bundle is passed.
        if (savedInstanceState != null) {
            restoredFromState = savedInstanceState
                    .getBoolean(FROM_SAVE_INSTANCE_KEY);
        }

        Bundle args = getArgumentsOrCreate();
        // The "" default makes parseDriverSetting do nothing when the argument is missing.
        driverInfoJson = args.getString("driver_info", "");
        parseDriverSetting(driverInfoJson);
        // After a restore, any active search is cleared and the driver list is reloaded through
        // handleBack.
        if (restoredFromState) {
            handleBack();
        }
    }

    private void parseDriverSetting(String driverInfoJson) {

        if (!TextUtils.isEmpty(driverInfoJson)) {
            final ObjectMapper mapper = CommonUtils.createJsonMapper();
            DriverSetting stored;

            try {

                // Malformed JSON is logged and treated as no stored setting, which leaves truckId,
                // bindType and the current driver unset.
                stored = mapper.readValue(this.driverInfoJson, DriverSetting.class);

            } catch (IOException e) {
                TruckLogger.logException(TAG, e);
                stored = null;
            }

            if (stored != null) {
                truckId = stored.getTruckId();
                bindType = stored.getBindType();
                currentDriverInfo = stored.getDriver();
                // A current driver with an id becomes the initial selection, copied into
                // selectedDriver so it can be returned on save.
                if (currentDriverInfo != null && !TextUtils.isEmpty(currentDriverInfo.getDriverId())) {
                    hasCurrentDriver = true;
                    selectedDriverId = currentDriverInfo.getDriverId();

                    if (selectedDriver == null) {
                        selectedDriver = new MyDriver();
                    }

                    selectedDriver.setDriverId(currentDriverInfo
                            .getDriverId());
                    selectedDriver.setDriverName(currentDriverInfo
                            .getDriverName());
                    selectedDriver.setPhoneNum(currentDriverInfo
                            .getPhoneNum());
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(FROM_SAVE_INSTANCE_KEY, true);
    }

    /**
     * Obtain a suitable argument bundle. Create a new bundle if no arguments
     * exist on entry.
     * 
     * @return bundle obtained or created.
     */
    protected Bundle getArgumentsOrCreate() {
        final Bundle args = getArguments();
        // When none exist, a new empty bundle is returned without attaching it to the fragment.
        if (args == null) {
            return new Bundle();
        }
        return args;
    }

    /**
     * Leaves search mode if it is active, or else just hides the keyboard. Either way it then
     * reloads the drivers from the server.
     */
    public void handleBack() {

        if (isSearchActive()) {
            clearSearch();
        } else {
            UiUtils.hideSoftInput(mSearch);
        }

        loadAddedDrivers();

    }

    public boolean isSearchActive() {
        // Search counts as active while the clear icon is shown. enterSearchMode shows that icon
        // and resetSearchState hides it.
        return mImageViewClear.getVisibility() == View.VISIBLE;
    }

    public void clearSearch() {
        // setText restarts the watcher's timer, and cancelling it right after keeps the empty-text
        // branch from running later and re-entering search mode.
        mSearch.setText("");
        searchWatcher.cancelDebounce();
        resetSearchState();
        UiUtils.hideSoftInput(mSearch);
        this.showSearchLayout(true);
    }

    /**
     * Resets the target adapter's check and then scans for the selected id. If the id occurs more
     * than once, the last match wins. An empty id unchecks both adapters, and a null list changes
     * nothing. With ids [7, 9, 12], selected "9" and LIST_ALL, allDriversAdapter checks position
     * 1.
     */
    private void highlightSelection(List<MyDriver> driverList, String selectedDriverId,
            int list) {

        if (driverList != null) {

            if (TextUtils.isEmpty(selectedDriverId)) {
                allDriversAdapter.setSelectedPosition(NO_POSITION);
                searchResultAdapter.setSelectedPosition(NO_POSITION);
            } else {
                if (list == LIST_ALL) {
                    allDriversAdapter.setSelectedPosition(NO_POSITION);
                } else if (FLAG_DEFAULT == list) {
                    searchResultAdapter.setSelectedPosition(NO_POSITION);
                }
                for (int i = 0; i < driverList.size(); i++) {
                    MyDriver info = driverList.get(i);

                    if (info.getDriverId().equals(selectedDriverId)) {
                        if (list == LIST_ALL) {
                            allDriversAdapter.setSelectedPosition(i);
                        } else if (FLAG_DEFAULT == list) {
                            searchResultAdapter.setSelectedPosition(i);
                        }

                    }
                }
            }
        }

    }

    @Override
    protected String getPageName() {
        return getString(R.string.wait_arrange_driver_list_title);
    }

    /**
     * Sets up both adapters, the letter bar callbacks, the row click handlers and the search
     * watcher. It then starts in the all-drivers layout.
     */
    private void initViews() {
        allDriversAdapter = new AllDriversAdapter();
        searchResultAdapter = new SearchResultAdapter();
        mListViewAllDriverList.setAdapter(allDriversAdapter);
        mListViewSearchResult.setAdapter(searchResultAdapter);

        mLetterBar.setOnLetterChangedListener(this);
        mLetterBar.setOnTouchStateChangedListener(this);

        mListViewAllDriverList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the checked row unchecks it and clears the selection. Tapping any other
                // row moves the single selection there.
                MyDriver info = allDriversAdapter.getDriverAt(position);

                if (position == allDriversAdapter.getSelectedPosition()) {
                    allDriversAdapter.setSelectedPosition(NO_POSITION);
                    selectedDriverId = "";
                    selectedDriver = null;
                } else {
                    allDriversAdapter.setSelectedPosition(position);
                    selectedDriverId = info.getDriverId();
                    selectedDriver = info;
                }
            }
        });

        mListViewSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same toggle for search results. The id stored here is also what re-highlights
                // the row in the full list when search ends.
                MyDriver info = searchResultAdapter.getDriverAt(position);

                if (position == searchResultAdapter.getSelectedPosition()) {
                    searchResultAdapter.setSelectedPosition(NO_POSITION);
                    selectedDriverId = "";
                    selectedDriver = null;
                } else {
                    searchResultAdapter.setSelectedPosition(position);
                    selectedDriverId = info.getDriverId();
                    selectedDriver = info;
                }
            }
        });

        searchWatcher = new SearchTextWatcher();
        mSearch.addTextChangedListener(searchWatcher);
        showSearchLayout(true);

        // The empty view shows when the all-drivers adapter has no rows.
        mListViewAllDriverList.setEmptyView(mllEmpty);

    }

    private void loadAddedDrivers() {
        showProgressDialog(getActivity());
        DriverRequest.getDriverList(getActivity(), 1,
                new RequestHelper.ResponseCallback<CardAddedDriverResponse>() {

                    @Override
                    public void onSuccess(int statusCode,
                            CardAddedDriverResponse response) {
                        // A null response dismisses the progress dialog and returns early.
                        if (isDestroyed()) {
                            // Each callback returns early once the fragment is destroyed, so no
                            // view or dialog is touched afterwards.
                            return;
                        }
                        if (response == null) {
                            dismissProgressDialog();
                            return;
                        }

                        // On success the progress dialog stays up until displayDrivers dismisses
                        // it, which may happen after the background sort.
                        if (response.isSuccess()) {

                            ArrayList<MyDriver> driverList = toDriverList(response.getData());
                            onDriversLoaded(driverList);

                        } else {
                            dismissProgressDialog();
                            showErrorToast(response.getMessage(), response.getCode());
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {

                        if (isDestroyed()) {
                            return;
                        }

                        dismissProgressDialog();
                        CommonUtils.showServerError(getActivity(), statusCode);
                    }

                });
    }

    /**
     * Sends truckId, selectedDriverId and bindType. The id can be empty when a current driver
     * exists but was deselected. On success it builds the resulting setting, serializes it and
     * finishes the activity with it as "driver_info". Every callback that runs while the fragment
     * lives re-enables the save button.
     */
    private void saveDriver() {
        showProgressDialog(getActivity());

        TruckApi.setDriverByTruck(getActivity(), truckId, selectedDriverId, bindType,
                new RequestHelper.ResponseCallback<SimpleResponse>() {

                    @Override
                    public void onSuccess(int statusCode, SimpleResponse response) {

                        if (isDestroyed()) {
                            return;
                        }

                        dismissProgressDialog();
                        mSaveBtn.setEnabled(true);

                        if (response != null) {

                            if (response.isSuccess()) {

                                DriverInfo driverInfo = new DriverInfo();
                                // With nothing selected, the returned setting carries an empty
                                // DriverInfo.
                                if (selectedDriver != null) {

                                    driverInfo.setDriverId(selectedDriver
                                            .getDriverId());
                                    driverInfo.setDriverName(selectedDriver
                                            .getDriverName());
                                    driverInfo.setPhoneNum(selectedDriver
                                            .getPhoneNum());
                                }

                                DriverSetting driverSetting = new DriverSetting();
                                driverSetting.setTruckId(truckId);
                                driverSetting.setBindType(bindType);
                                driverSetting.setDriver(driverInfo);

                                final ObjectMapper mapper = CommonUtils.createJsonMapper();
                                try {
                                    String json = mapper.writeValueAsString(driverSetting);
                                    Intent data = new Intent();
                                    data.putExtra("driver_info", json);
                                    getActivity().setResult(Activity.RESULT_OK, data);
                                    getActivity().finish();
                                } catch (IOException e) {
                                    TruckLogger.logException(TAG, e);
                                }

                                showToast(getString(R.string.driver_info_add_success));

                            } else {
                                // A failed response with code 196 shows no dialog. Any other code
                                // shows the server's message. A null response shows nothing.
                                if (response.getCode() != 196) {
                                    showMessageDialog(response.getMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {

                        if (isDestroyed()) {
                            return;
                        }

                        dismissProgressDialog();
                        mSaveBtn.setEnabled(true);
                        CommonUtils.showServerError(getActivity(), statusCode);
                    }
                });
    }

    private SimpleMessageDialog showMessageDialog(String text) {
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setTitle(getString(R.string.label_default_dialog_title));
        dialog.setMessage(text);
        dialog.setPositiveText(getString(R.string.label_known));

        // The child fragment manager ties the dialog to this fragment rather than to the activity.
        final FragmentManager fm = getChildFragmentManager();
        dialog.show(fm, "SimpleMessageDialog");

        return dialog;
    }

    /**
     * Copies the id, name, phone and RFID of each entity into a new MyDriver. Null input gives
     * null, not an empty list.
     */
    private ArrayList<MyDriver> toDriverList(
            List<CardAddedDriverEntity> drivers) {
        ArrayList<MyDriver> driverList = null;

        if (drivers != null) {
            driverList = new ArrayList<MyDriver>();

            for (CardAddedDriverEntity source : drivers) {
                MyDriver info = new MyDriver();
                info.setDriverId(source.getDriverId());
                info.setDriverName(source.getDriverName());
                info.setPhoneNum(source.getPhoneNum());
                info.setRFID(source.getRFID());
                driverList.add(info);
            }

        }

        return driverList;
    }

    /**
     * Makes sure the current driver appears in the list, appending a copy built from
     * currentDriverInfo when no id matches. A non-null list is sorted in the background before
     * display. A null list becomes a one-driver list when there is a current driver, otherwise
     * stays null, and is shown directly.
     */
    private void onDriversLoaded(final List<MyDriver> driverList) {
        this.driverList = driverList;

        if (this.driverList != null) {
            if (hasCurrentDriver) {
                boolean isCurrentDriverInList = false;
                for (int i = 0; i < this.driverList.size(); i++) {
                    if (this.driverList.get(i).getDriverId()
                            .equals(currentDriverInfo.getDriverId())) {
                        isCurrentDriverInList = true;
                    }
                }
                if (!isCurrentDriverInList) {
                    MyDriver driver = new MyDriver();

                    driver.setDriverId(currentDriverInfo.getDriverId());
                    driver.setDriverName(currentDriverInfo.getDriverName());
                    driver.setPhoneNum(currentDriverInfo.getPhoneNum());
                    this.driverList.add(driver);
                }
            }
            new SortDriversTask().execute(this.driverList);

        } else {
            if (hasCurrentDriver) {
                MyDriver driver = new MyDriver();

                driver.setDriverId(currentDriverInfo.getDriverId());
                driver.setDriverName(currentDriverInfo.getDriverName());
                driver.setPhoneNum(currentDriverInfo.getPhoneNum());
                this.driverList = new ArrayList<MyDriver>();
                this.driverList.add(driver);
            }
            displayDrivers(this.driverList);
        }

    }

    /**
     * Dismisses the progress dialog and gives the letter bar every driver's name. The search zone
     * and save bar show only when at least one driver exists. The list is then refreshed, and if a
     * keyword is present the filter runs again, so the results reflect the new list.
     */
    private void displayDrivers(List<MyDriver> driverList) {
        dismissProgressDialog();
        this.driverList = driverList;

        ArrayList<String> letters = new ArrayList<String>();
        if (this.driverList != null) {
            for (MyDriver driver : this.driverList) {
                letters.add(driver.getDriverName());
            }
        }

        mLetterBar.setLetters(letters);

        if (this.driverList != null && this.driverList.size() > 0) {
            mSearchZone.setVisibility(View.VISIBLE);
            mSaveLayout.setVisibility(View.VISIBLE);
            mSearch.requestFocus();

        } else {
            mSearchZone.setVisibility(View.GONE);
            mSaveLayout.setVisibility(View.GONE);
        }

        // Runs before setDrivers. setSelectedPosition only stores the index, so it applies once
        // the new rows are set.
        highlightSelection(this.driverList, selectedDriverId, LIST_ALL);
        allDriversAdapter.setDrivers(this.driverList);

        final String keyword = mSearch.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            List<MyDriver> result = filterDrivers(keyword);
            // LIST_SEARCH equals FLAG_DEFAULT, so this targets the search adapter.
            highlightSelection(result, selectedDriverId, LIST_SEARCH);
            searchResultAdapter.setDrivers(result);
            mSearchHeader.setText(getString(R.string.label_search_result,
                    searchResultAdapter.getCount()));
        }
    }

    /**
     * Ends search mode. Hiding the clear icon makes isSearchActive false, the selection is
     * re-highlighted in the full list, and the search rows are unchecked.
     */
    private void resetSearchState() {
        highlightSelection(driverList, selectedDriverId, LIST_ALL);
        searchResultAdapter.setSelectedPosition(NO_POSITION);
        mSearchShadow.setVisibility(View.GONE);
        mImageViewClear.setVisibility(View.GONE);
        UiUtils.hideSoftInput(mSearch);
    }

    @OnClick({
            R.id.edit_search_driver, R.id.image_clear, R.id.search_shadow, R.id.btn_save,
    })
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.edit_search_driver:
                enterSearchMode();

                break;

            case R.id.image_clear:
                // Only clears the text. After the debounce, the watcher's empty-text branch brings
                // back the full list.
                mSearch.setText("");
                break;

            case R.id.search_shadow:
                resetSearchState();
                UiUtils.hideSoftInput(mSearch);
                break;

            case R.id.btn_save:
                // Disabled to block a double submit. The demo branch and the save callbacks
                // re-enable it. The cancel branch does not, because it finishes the activity.
                mSaveBtn.setEnabled(false);
                // With no original driver and no selection there is nothing to save, so the
                // activity ends with RESULT_CANCELED and an empty "driver_info" and no request is
                // sent.
                if (!hasCurrentDriver && TextUtils.isEmpty(selectedDriverId)) {
                    Intent data = new Intent();

                    data.putExtra("driver_info", "");
                    getActivity().setResult(Activity.RESULT_CANCELED, data);
                    getActivity().finish();
                } else {
                    LoginDataEntity loginData = PreferenceUtils.getLoginData(getActivity());
                    // Demo accounts may not change drivers. They get a toast, and the button is
                    // enabled again.
                    if (loginData != null && loginData.isDemoAccount()) {
                        mSaveBtn.setEnabled(true);
                        ToastManager.show(getActivity(),
                                R.string.msg_forbidden_modify_driver);
                    } else {
                        saveDriver();
                    }
                }
                break;

        }

    }

    /**
     * Shows the clear icon and the keyboard, plus the shadow when the text is empty. The first
     * call after a restore skips all of this and only clears restoredFromState.
     */
    private void enterSearchMode() {

        if (!restoredFromState) {
            if (TextUtils.isEmpty(mSearch.getText().toString())) {
                mSearchShadow.setVisibility(View.VISIBLE);
            }

            mImageViewClear.setVisibility(View.VISIBLE);
            mSearch.requestFocus();
            UiUtils.showSoftInput(mSearch);

        }

        restoredFromState = false;
    }

    /**
     * Scrolls the full list to the first driver with the touched initial. Letters with no driver
     * are ignored.
     */
    @Override
    public void onLetterChanged(String letter) {
        if (allDriversAdapter != null) {
            int position = allDriversAdapter.positionOfLetter(letter);
            if (position != AllDriversAdapter.INVALID_INDEX) {
                mListViewAllDriverList.setSelection(position);
            }
        }

    }

    @Override
    public void onTouchStateChanged(boolean isTouched) {
        mLetterBar.setFocusable(isTouched);
    }

    /**
     * Fills the results list and switches the layout to it. The header reports the match count,
     * which is 0 for a null result.
     */
    private void showSearchResults(List<MyDriver> result) {
        final int size = (result != null) ? result.size() : 0;
        mSearchHeader.setText(getString(R.string.label_search_result, size));
        showSearchLayout(false);
        highlightSelection(result, selectedDriverId, LIST_SEARCH);
        searchResultAdapter.setDrivers(result);
    }

    /**
     * true shows the full list with the letter bar. false shows the results header and list, and
     * also hides the search shadow.
     */
    private void showSearchLayout(boolean isShowAllDrivers) {
        if (isShowAllDrivers) {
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
    public void onDestroyView() {
        super.onDestroyView();
        UiUtils.hideSoftInput(mSearch);
        // Stops a pending debounce so its onFinish cannot touch views after they are gone.
        searchWatcher.cancelDebounce();
    }

    private void searchDrivers(String keyword) {

        List<MyDriver> result = filterDrivers(keyword);

        showSearchResults(result);

    }

    /**
     * Keeps drivers whose name contains the keyword as a literal, case-insensitive substring, for
     * example "li" matches both "Li Wei" and "Ali". Drivers with a null name are skipped. The
     * matches are sorted with DriverNameComparator and then passed through NameSortUtil.sortList.
     * A null driverList gives null.
     */
    private List<MyDriver> filterDrivers(String keyword) {
        List<MyDriver> result;

        if (driverList != null) {

            List<MyDriver> candidates = new ArrayList<MyDriver>();
            for (MyDriver driver : driverList) {
                if (driver.getDriverName() != null) {
                    // case ignore match to driver's full name.
                    Pattern p = Pattern.compile(Pattern.quote(keyword),
                            Pattern.CASE_INSENSITIVE);
                    Matcher m = p.matcher(driver.getDriverName());

                    if (m.find()) {
                        candidates.add(driver);
                    }
                }
            }
            Collections.sort(candidates, new DriverNameComparator());
            result = NameSortUtil.sortList(candidates);
        } else {
            result = null;
        }

        return result;
    }
}
