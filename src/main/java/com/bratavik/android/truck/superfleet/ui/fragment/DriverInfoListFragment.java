/*
 * Shows the signed-in user's drivers as a list grouped by name initial, with sticky headers, a
 * letter bar for jumping between sections and a separate list of name-search results. Drivers come
 * from two sources: the local database through a Loader, and the server. Each source ends in
 * LoadDriversTask, which sorts the list and then calls showDrivers. Server data is also written
 * back to the database by SaveDriversTask. Typing in the search box is debounced by
 * SearchTextWatcher before the in-memory list is filtered. Swiping a row reveals call and delete
 * actions, and a delete reaches the server before the local row is removed and the list reloaded.
 */
package com.bratavik.android.truck.superfleet.ui.fragment;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Loader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.net.entity.CardAddedDriverEntity;
import com.bratavik.android.truck.superfleet.net.entity.CardAddedDriverResponse;
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.request.DriverRequest;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.ui.BaseActivity;
import com.bratavik.android.truck.superfleet.ui.BaseUmengFragment;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.NameSortUtil;
import com.bratavik.android.truck.superfleet.utils.PinyinInitialUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.DriverQuickSearchBar;
import com.bratavik.android.truck.superfleet.view.SimpleMessageDialog;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.j256.ormlite.android.AndroidDatabaseConnection;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 查看和管理已添加司机列表的 Fragment。
 */
public class DriverInfoListFragment extends BaseUmengFragment implements LoaderManager.LoaderCallbacks,
        DriverQuickSearchBar.OnLetterChangedListener, DriverQuickSearchBar.OnTouchStateChangedListener {

    /**
     * Tag passed to TruckLogger when saving drivers throws.
     */
    public static final String TAG = "DriverInfoListFragment";
    /**
     * restartLoader uses this id, so each reload replaces the previous loader instead of adding
     * another.
     */
    private static final int DRIVER_LOADER_ID = 1000;
    /**
     * onSaveInstanceState always writes true under this key, so any recreation from saved state
     * counts as a restore.
     */
    private static final String FROM_SAVE_INSTANCE_KEY = "from_save_instance";

    /**
     * Index of the single list passed through the tasks' varargs parameters.
     */
    private static final int ZERO_FLAG = 0;

    /**
     * Has the same value as DriverHeaderAdapter.NO_INDEX (-1), which getPositionForLetter returns
     * for an unknown letter.
     */
    private static final int INVALID_POSITION = -1;

    /**
     * These fields are assigned directly by the view injector, so they cannot be private. They are
     * valid only between onCreateView and the injector's reset.
     */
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
    @InjectView(R.id.search_view)
    RelativeLayout mSearchViewParent;
    @InjectView(R.id.search_result_list)
    ListView mListViewSearchResult;
    @InjectView(R.id.letter_bar)
    DriverQuickSearchBar mLetterBar;
    @InjectView(R.id.search_result_header)
    TextView mSearchHeader;

    /**
     * Created in initViews. onDestroy and onDestroyView both reach it to cancel pending searches.
     */
    private SearchTextWatcher mSearchWatcher;

    /**
     * Full sorted list currently on screen. Every showDrivers call replaces its contents, and
     * filterByName searches it.
     */
    private List<MyDriver> mDrivers = new ArrayList<MyDriver>();
    private DriverListAdapter mSearchAdapter;
    private DriverHeaderAdapter mAllDriversAdapter;
    private OnDriverChosenListener mListener;
    /**
     * Read from saved state. While true, the next showSearch call only clears it, so a restore
     * does not immediately reopen the search overlay and keyboard.
     */
    private boolean mRestoringSearch;
    /**
     * Counts LoadDriversTask results and is never reset. showDrivers keeps the progress dialog up
     * on the first result, the local one or the server one, and dismisses it from the second
     * onward.
     */
    private int mLoadCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes are not applied against
        // the container.
        View view = inflater.inflate(R.layout.driver_info_list_fragment, null);
        // Injection must come before initViews, which uses every injected field.
        ButterKnife.inject(this, view);
        initViews();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        // Driver selection is reported only when the host activity implements the listener;
        // otherwise taps are ignored.
        if (activity instanceof OnDriverChosenListener) {
            mListener = (OnDriverChosenListener) activity;
        }

        if (savedInstanceState != null) {
            mRestoringSearch = savedInstanceState.getBoolean(FROM_SAVE_INSTANCE_KEY);
        }

        // Within this class restoreView runs only on this path, when the saved-state flag is set.
        if (mRestoringSearch) {
            restoreView();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(FROM_SAVE_INSTANCE_KEY, true);
    }

    @Override
    protected String getPageName() {
        return getString(R.string.driver_info_list_title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSearchWatcher.mDebounceTimer.cancel();
    }

    /**
     * Leaves search mode if it is showing, otherwise just hides the keyboard. Then it starts both
     * the local reload and the server fetch, and both end in showDrivers.
     */
    public void restoreView() {
        if (isSearchVisible()) {
            resetSearch();
        } else {
            UiUtils.hideSoftInput(mSearch);
        }

        reloadDrivers();
        fetchDriversFromServer();
    }

    public boolean isSearchVisible() {
        // The clear icon's visibility doubles as the search-mode flag: showSearch sets it and
        // hideSearchViews clears it.
        return mImageViewClear.getVisibility() == View.VISIBLE;
    }

    public void resetSearch() {
        // setText fires the watcher, which restarts the debounce timer. Cancelling straight after
        // stops the empty-text branch from calling showSearch 500 ms later and reopening the
        // overlay.
        mSearch.setText("");
        mSearchWatcher.cancelDebounce();
        hideSearchViews();
        UiUtils.hideSoftInput(mSearch);
        switchListMode(true);
    }

    private void initViews() {
        // Tapping the dimmed shadow leaves search mode without changing the text.
        mSearchShadow.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                hideSearchViews();
                UiUtils.hideSoftInput(mSearch);
            }
        });
        mAllDriversAdapter = new DriverHeaderAdapter();
        mSearchAdapter = new DriverListAdapter();
        mListViewAllDriverList.setAdapter(mAllDriversAdapter);
        mListViewSearchResult.setAdapter(mSearchAdapter);
        mLetterBar.setOnLetterChangedListener(this);
        mLetterBar.setOnTouchStateChangedListener(this);

        mListViewAllDriverList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // If any row is swiped open, a tap only closes the rows; a second tap selects the
                // driver.
                if (!mAllDriversAdapter.allSwipesClosed()) {
                    mAllDriversAdapter.closeAllItems();
                } else {
                    onDriverSelected(mAllDriversAdapter.getDriver(position));
                }
            }
        });
        mListViewSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if (!mSearchAdapter.allSwipesClosed()) {
                    mSearchAdapter.closeAllItems();
                } else {
                    onDriverSelected(mSearchAdapter.getDriver(position));
                }
            }
        });

        mSearchWatcher = new SearchTextWatcher();
        mSearch.addTextChangedListener(mSearchWatcher);
        // Starts in full-list mode. From then on mllEmpty replaces the sticky list whenever the
        // adapter has no drivers.
        mSearch.requestFocus();
        switchListMode(true);
        mListViewAllDriverList.setEmptyView(mllEmpty);

    }

    private void reloadDrivers() {
        // Uses the framework LoaderManager of the activity. The result arrives in onLoadFinished.
        getActivity().getLoaderManager().restartLoader(DRIVER_LOADER_ID, null, this);
    }

    private void fetchDriversFromServer() {
        // On success the dialog stays up; showDrivers dismisses it once enough lists have been
        // shown. On failure or an error code it is dismissed in the callback.
        showProgressDialog(getActivity());
        DriverRequest.getDriverList(getActivity(), 0, new RequestHelper.ResponseCallback<CardAddedDriverResponse>() {

            @Override
            public void onSuccess(int statusCode, CardAddedDriverResponse response) {
                // Callbacks can arrive after the fragment is gone, so they stop before touching
                // views or dialogs.
                if (isDestroyed()) {
                    return;
                }

                if (response != null) {
                    if (response.isSuccess()) {
                        cacheDriversFromServer(response.getData());
                    } else {
                        dismissProgressDialog();
                        showErrorToast(response.getMessage(), response.getCode());
                    }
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
     * Both tasks receive the same list: one sorts and displays it, the other rewrites the stored
     * drivers from it.
     */
    private void cacheDriversFromServer(List<CardAddedDriverEntity> driversFromServer) {
        ArrayList<MyDriver> myDrivers = toMyDrivers(driversFromServer);
        new LoadDriversTask().execute(myDrivers);
        new SaveDriversTask().execute(myDrivers);
    }

    /**
     * Copies id, name, phone and RFID into new MyDriver objects. A null input gives null and an
     * empty input gives an empty list.
     */
    private ArrayList<MyDriver> toMyDrivers(List<CardAddedDriverEntity> driversFromServer) {
        ArrayList<MyDriver> myDrivers = null;
        if (driversFromServer != null) {
            myDrivers = new ArrayList<MyDriver>();
            for (CardAddedDriverEntity entity : driversFromServer) {
                MyDriver driver = new MyDriver();
                driver.setDriverId(entity.getDriverId());
                driver.setDriverName(entity.getDriverName());
                driver.setPhoneNum(entity.getPhoneNum());
                driver.setRFID(entity.getRFID());
                myDrivers.add(driver);
            }
        }
        return myDrivers;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Ignores id and args; the cast requires the host to be a BaseActivity.
        return new DriverLoader((BaseActivity) getActivity());
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Unchecked cast, because the callbacks use raw types; the loader's result is a
        // List<MyDriver> or null.
        onDriversLoaded(loader, (List<MyDriver>) data);
    }

    public void onDriversLoaded(Loader<List<MyDriver>> loader, List<MyDriver> drivers) {
        // Sorting happens off the main thread. A null list passes through, and showDrivers then
        // shows an empty list.
        new LoadDriversTask().execute(drivers);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Reads the signed-in user's drivers from the database. It is a static class, so it keeps no
     * reference to the fragment, only to the activity.
     */
    private static class DriverLoader extends AsyncTaskLoader {
        BaseActivity mActivity;

        @Override
        public Object loadInBackground() {
            return loadDrivers();
        }

        DriverLoader(BaseActivity context) {
            super(context);
            mActivity = context;
        }

        public List<MyDriver> loadDrivers() {
            // The result is null when the activity is finishing, has no database helper or there
            // is no stored user id.
            if (mActivity == null || mActivity.isFinishing()) {
                return null;
            }

            OrmDBHelper helper = mActivity.getDbHelper();
            String userId = PreferenceUtils.getUserId(mActivity);
            if (helper != null && userId != null) {
                return OrmDBUtils.getMyDriverList(helper.getMyDriverDao(), userId);
            }

            return null;
        }

        @Override
        protected void onStartLoading() {
            super.onStartLoading();
            // Forces a fresh query on every start; no earlier result is kept for reuse.
            forceLoad();
        }

        @Override
        protected void onStopLoading() {
            super.onStopLoading();
            cancelLoad();
        }

        @Override
        protected void onReset() {
            super.onReset();
            // Reset just cancels any load in progress.
            onStopLoading();
        }

    }

    /**
     * 排序并显示司机列表的异步任务
     */
    private class LoadDriversTask extends AsyncTask<List<MyDriver>, Void, List<MyDriver>> {

        @Override
        protected List<MyDriver> doInBackground(List<MyDriver>... params) {
            return sortDrivers(params);
        }

        @Override
        protected void onPostExecute(List<MyDriver> result) {
            showResult(result);
        }

        protected void showResult(List<MyDriver> result) {
            // The count is raised before showDrivers so its check already includes this result.
            mLoadCount++;
            DriverInfoListFragment.this.showDrivers(result);
        }

        protected List<MyDriver> sortDrivers(List<MyDriver>... params) {
            // The list is sorted in place. The comparator orders by first letter with '#' last,
            // and Collections.sort is stable, so NameSortUtil.sort then works on that order.
            List<MyDriver> list = params[ZERO_FLAG];
            if (list != null) {
                //排序
                Collections.sort(list, new DriverPinyinComparator());
                NameSortUtil.sort(list);
            }
            return list;
        }
    }

    private class SaveDriversTask extends AsyncTask<List<MyDriver>, Void, Void> {

        @Override
        protected Void doInBackground(List<MyDriver>... myDrivers) {
            return saveDrivers(myDrivers);
        }

        protected Void saveDrivers(List<MyDriver>... params) {
            // Works on a copy so this sort does not reorder the list the display task was given.
            List<MyDriver> list = new ArrayList<>();
            list.addAll(params[ZERO_FLAG]);
            // An empty server list leaves the stored drivers untouched, because deleting and
            // reinserting happen only when there is something to insert.
            if (list.size() > 0 && !DriverInfoListFragment.this.isDestroyed()) {
                //排序
                Collections.sort(list, new DriverPinyinComparator());
                NameSortUtil.sort(list);
                try {
                    OrmDBHelper helper = ((BaseActivity) DriverInfoListFragment.this.getActivity()).getDbHelper();
                    String userId = PreferenceUtils.getUserId(DriverInfoListFragment.this.getActivity());
                    if (helper != null && helper.isOpen() && userId != null) {
                        // Deletes all stored drivers for the user before reinserting, so drivers
                        // missing from the server list disappear locally. Autocommit is off on a
                        // connection over the writable database while rows are inserted, then
                        // commit is called.
                        OrmDBUtils.deleteAllSimpleDriver(helper, userId);
                        AndroidDatabaseConnection con = new AndroidDatabaseConnection(helper.getWritableDatabase(), true);
                        con.setAutoCommit(false);

                        for (MyDriver myDriver : list) {
                            OrmDBUtils.createOrUpdateSimpleDriver(helper.getMyDriverDao(), userId, myDriver);
                        }

                        con.commit(null);
                    }
                } catch (NullPointerException e) {
                    TruckLogger.logException(DriverInfoListFragment.TAG, e);
                } catch (SQLException e) {
                    TruckLogger.logException(DriverInfoListFragment.TAG, e);
                }
            }
            return null;
        }
    }

    private void showDrivers(List<MyDriver> drivers) {
        if (mLoadCount > 1) {
            dismissProgressDialog();
        }

        // The incoming list is copied into mDrivers rather than kept, so later changes to it do
        // not reach the adapters.
        if (mDrivers.size() > 0) {
            mDrivers.clear();
        }
        if (drivers != null) {
            mDrivers.addAll(drivers);
        }

        ArrayList<String> sectionStrs = new ArrayList<String>();
        for (MyDriver driver : mDrivers) {
            sectionStrs.add(driver.getDriverName());
        }
        // The letter bar receives every driver's name in display order.
        mLetterBar.setLetters(sectionStrs);

        if (mDrivers.size() > 0) {
            mSearchZone.setVisibility(View.VISIBLE);
        } else {
            mSearchZone.setVisibility(View.GONE);
        }

        // The header adapter rebuilds its section index here. If search text is present, the
        // results are filtered again so they and the header count reflect the new data.
        mAllDriversAdapter.setDrivers(mDrivers);
        String searchName = mSearch.getText().toString();
        if (!TextUtils.isEmpty(searchName)) {
            List<MyDriver> searchResult = filterByName(searchName);
            mSearchAdapter.setDrivers(searchResult);
            mSearchHeader.setText(getString(R.string.label_search_result, mSearchAdapter.getCount()));
        }
    }

    @OnClick({
            R.id.edit_search_driver, R.id.image_clear
    })
    public void onViewClick(View v) {
        // A tap in the search box enters search mode. The clear icon only empties the text; the
        // watcher's empty-text branch then returns to the full list about 500 ms later.
        switch (v.getId()) {
            case R.id.edit_search_driver:
                showSearch();
                break;
            case R.id.image_clear:
                mSearch.setText("");
                break;
            default:
                break;
        }
    }

    private void showSearch() {
        // After a restore the first call does nothing except clear the flag. Otherwise the shadow
        // covers the list only while the box is empty.
        if (!mRestoringSearch) {
            if (TextUtils.isEmpty(mSearch.getText().toString())) {
                mSearchShadow.setVisibility(View.VISIBLE);
            }
            mImageViewClear.setVisibility(View.VISIBLE);

            mSearch.requestFocus();
            UiUtils.showSoftInput(mSearch);
        }
        mRestoringSearch = false;
    }

    private void onDriverSelected(MyDriver driver) {
        Bundle data = new Bundle();
        // The listener gets the driver as a Parcelable under "driver_data".
        data.putParcelable("driver_data", driver);
        if (mListener != null) {
            mListener.onDriverChosen(data);
        }
    }

    @Override
    public void onLetterChanged(String letter) {
        if (mAllDriversAdapter != null) {
            // Looks up the first row of the touched letter's section. For example, with section
            // keys A, A, B, letter "B" gives 2 and the list jumps there; an unknown letter gives
            // -1 and nothing moves.
            int position = mAllDriversAdapter.getPositionForLetter(letter);
            if (position != INVALID_POSITION) {
                mListViewAllDriverList.setSelection(position);
            }
        }
    }

    @Override
    public void onTouchStateChanged(boolean touched) {
        // The bar is focusable only while a finger is on it.
        mLetterBar.setFocusable(touched);
    }

    /**
     * Hiding the clear icon also ends search mode as isSearchVisible sees it.
     */
    private void hideSearchViews() {
        mSearchShadow.setVisibility(View.GONE);
        mImageViewClear.setVisibility(View.GONE);
    }

    private void searchDrivers(String name) {
        List<MyDriver> searchResult = filterByName(name);
        showSearchResults(searchResult);
    }

    private void showSearchResults(List<MyDriver> drivers) {

        // A null result counts as 0 in the header.
        int count = drivers == null ? 0 : drivers.size();
        mSearchHeader.setText(getString(R.string.label_search_result, count));
        switchListMode(false);
        mSearchAdapter.setDrivers(drivers);
    }

    /**
     * true shows the full list with its letter bar, false shows the result list with its header.
     * Result mode also hides the shadow so results are not covered; list mode leaves the shadow as
     * it is.
     */
    private void switchListMode(boolean showList) {
        if (showList) {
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

    /**
     * Debounces typing. Every edit restarts a 500 ms timer in beforeTextChanged, and
     * afterTextChanged stores the new text. The timer therefore finishes 500 ms after the last
     * edit: typing "Li" quickly starts it twice, but only one onFinish runs, with pending text
     * "Li".
     */
    private class SearchTextWatcher implements TextWatcher {

        private static final long DEBOUNCE_MS = 500;

        private String mPendingText;
        private boolean mPendingChange = false;

        CountDownTimer mDebounceTimer = new CountDownTimer(DEBOUNCE_MS, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Non-empty text searches. Empty or never-set text returns to the full list and
                // re-enters search mode through showSearch. If the flag is false and the text is
                // non-empty, nothing happens.
                if (mPendingChange && !TextUtils.isEmpty(mPendingText)) {
                    searchDrivers(mPendingText);
                } else if (TextUtils.isEmpty(mPendingText)) {
                    switchListMode(true);
                    showSearch();
                }
            }
        };

        public void cancelDebounce() {
            mDebounceTimer.cancel();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mDebounceTimer.cancel();
            mDebounceTimer.start();

            // The flag is cleared before the edit and set again in afterTextChanged, so it is true
            // only once an edit has completed.
            synchronized (DriverInfoListFragment.class) {
                mPendingChange = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            synchronized (DriverInfoListFragment.class) {
                mPendingText = s.toString();
                mPendingChange = true;
            }
        }

    }

    /**
     * Swipeable driver rows with call and delete buttons. Its list is a private copy, and null
     * input gives an empty list.
     */
    private class DriverListAdapter extends BaseSwipeAdapter implements SwipeLayout.SwipeListener {

        private List<MyDriver> mDrivers = new ArrayList<MyDriver>();

        public void setDrivers(List<MyDriver> drivers) {
            mDrivers.clear();
            if (drivers != null) {
                mDrivers.addAll(drivers);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDrivers == null ? 0 : mDrivers.size();
        }

        public MyDriver getDriver(int position) {
            return mDrivers != null ? mDrivers.get(position) : null;
        }

        @Override
        public Object getItem(int position) {
            return getDriver(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Id of the SwipeLayout inside each row layout.
         */
        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }

        @Override
        public View generateView(int position, ViewGroup viewGroup) {
            return View.inflate(getActivity(), R.layout.driver_list_item, null);
        }

        @Override
        public void fillValues(final int position, View view) {
            // Runs on every bind, so row text and button listeners are replaced each time a row is
            // reused.
            final SwipeLayout swipeLayout = (SwipeLayout) view;
            final MyDriver driver = getDriver(position);
            TextView textName = ((TextView) swipeLayout.findViewById(R.id.text_name));
            textName.setText(driver.getDriverName());
            TextView txtPhone = ((TextView) swipeLayout.findViewById(R.id.text_phone));
            txtPhone.setText(driver.getPhoneNum());

            swipeLayout.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The open row is closed first. Demo accounts get a toast instead of the
                    // delete confirmation.
                    closeItem(position);

                    //演示账号无法删除司机
                    LoginDataEntity loginDataEntity = PreferenceUtils.getLoginData(getActivity());
                    if (loginDataEntity != null && loginDataEntity.isDemoAccount()) {
                        ToastManager.show(getActivity(), R.string.msg_forbidden_delete_driver);
                    } else {
                        confirmDelete(driver);
                    }
                }
            });
            swipeLayout.findViewById(R.id.call_driver).setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    closeItem(position);
                    callDriver(driver);
                }
            });
        }

        protected boolean allSwipesClosed() {
            // Each layout reported by getOpenLayouts is checked; any status other than Close
            // counts as still open. No reported layouts means all are closed.
            List<SwipeLayout> opened = getOpenLayouts();
            if (opened.size() > 0) {
                for (SwipeLayout sl : opened) {
                    if (sl.getOpenStatus() == SwipeLayout.Status.Close) {
                        continue;
                    } else {
                        return false;
                    }
                }
            }
            return true;
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
        }

        @Override
        public void onOpen(SwipeLayout layout) {
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

        @Override
        public void onClose(SwipeLayout layout) {
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }

    }

    /**
     * Adds sticky section headers and a letter-to-position index on top of the swipe rows.
     */
    private class DriverHeaderAdapter extends DriverListAdapter implements StickyListHeadersAdapter {
        public static final int NO_INDEX = -1;
        private Map<String, Integer> mLetterIndex = new HashMap<String, Integer>();

        @Override
        public void setDrivers(List<MyDriver> drivers) {
            // The index is built before super.setDrivers, which calls notifyDataSetChanged, so
            // header queries after the refresh already see it.
            buildLetterIndex(drivers);
            super.setDrivers(drivers);
        }

        private void buildLetterIndex(List<MyDriver> drivers) {
            mLetterIndex.clear();
            String section;
            if (drivers != null) {
                // Only the first position of each section key is kept. Because the list arrives
                // sorted, that is where the section starts.
                for (int i = 0; i < drivers.size(); i++) {
                    section = getSectionKey(drivers.get(i));
                    if (!mLetterIndex.containsKey(section)) {
                        mLetterIndex.put(section, i);
                    }
                }
            }
        }

        public int getPositionForLetter(String letter) {
            if (mLetterIndex.containsKey(letter)) {
                return mLetterIndex.get(letter);
            }
            return NO_INDEX;
        }

        @Override
        public View getHeaderView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.driver_item_header, null);
            }

            // The top divider is hidden on the first header only.
            ViewCache.findViewCached(view, R.id.line_top).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            TextView textView = ((TextView) ViewCache.findViewCached(view, R.id.dirver_header));
            textView.setText(getSectionKey(getDriver(position)));

            return view;
        }

        @Override
        public long getHeaderId(int position) {
            CharSequence sectionKey = getSectionKey(getDriver(position));
            // Rows whose section keys start with the same character share a header. For example,
            // key "B" gives id 66.
            return sectionKey.subSequence(0, 1).charAt(0);
        }

        private String getSectionKey(MyDriver driver) {
            return PinyinInitialUtils.getInitial(driver.getDriverName());
        }

    }

    private static class DriverPinyinComparator implements Serializable, Comparator<MyDriver> {
        private static final String SPECIAL_KEY = "#";

        @Override
        public int compare(MyDriver myDriver, MyDriver myDriver2) {
            return compareByFirstLetter(myDriver, myDriver2);
        }

        public int compareByFirstLetter(MyDriver myDriver, MyDriver myDriver2) {
            String firstLetter = myDriver.getFirstSpelt();
            String otherFirstLetter = myDriver2.getFirstSpelt();
            // Two '#' initials compare equal. One '#' sorts after any other initial, so "#" vs "C"
            // gives 1. Otherwise plain String order applies, so "A" vs "B" is negative.
            if (!SPECIAL_KEY.equals(firstLetter) || !SPECIAL_KEY.equals(otherFirstLetter)) {
                return SPECIAL_KEY.equals(firstLetter) ? 1 : SPECIAL_KEY.equals(otherFirstLetter) ? -1 : firstLetter.compareTo(otherFirstLetter);
            }
            return 0;
        }

    }

    private List<MyDriver> filterByName(String str) {
        List<MyDriver> sortList = null;
        if (mDrivers != null) {
            List<MyDriver> searchList = new ArrayList<MyDriver>();
            // Pattern.quote makes the query a literal, case-insensitive substring. For example,
            // "li" matches both "Li Ming" and "Ali", and characters such as "." are not treated as
            // regex syntax.
            Pattern search = Pattern.compile(Pattern.quote(str),
                    Pattern.CASE_INSENSITIVE);
            for (MyDriver driver : mDrivers) {
                String name = driver.getDriverName();
                if (name != null) {
                    Matcher matcher = search.matcher(name);
                    if (matcher.find()) {
                        searchList.add(driver);
                    }
                }
            }

            //排序
            Collections.sort(searchList, new DriverPinyinComparator());
            sortList = NameSortUtil.sortList(searchList);
        }
        return sortList;
    }

    private void callDriver(MyDriver driver) {
        // A missing driver or empty phone number shows an explanatory dialog instead of dialing.
        if (driver == null || TextUtils.isEmpty(driver.getPhoneNum())) {
            showMessageDialog(getString(R.string.message_driver_not_bind_phone))
                    .setPositiveText(getString(R.string.label_known));
        } else {
            CommonUtils.makePhoneCall(getActivity(), driver.getPhoneNum());
        }
    }

    /**
     * Implemented by the host activity, which receives the chosen driver's Bundle.
     */
    public interface OnDriverChosenListener {
        void onDriverChosen(Bundle data);
    }

    private void confirmDelete(final MyDriver driver) {
        SimpleMessageDialog simpleMessageDialog = showMessageDialog(getString(R.string.message_delete_driver));
        // The confirm button deletes the driver. The cancel button's handler only reports the
        // click to VdsAgent.
        simpleMessageDialog.setPositiveText(getString(R.string.label_del));
        simpleMessageDialog.setPositiveTextColor(getResources().getColor(R.color.C2));
        simpleMessageDialog.setPositiveClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                deleteDriver(driver);
            }
        });
        simpleMessageDialog.setNegativeClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
    }

    private SimpleMessageDialog showMessageDialog(String dialogTitle) {
        SimpleMessageDialog messageDialog = new SimpleMessageDialog();
        messageDialog.setMessage(dialogTitle);
        messageDialog.setTitle(getString(R.string.label_default_dialog_title));
        // Shown through the child fragment manager under a fixed tag. It is returned so callers
        // can set text, colour and listeners after showing it.
        FragmentManager fm = getChildFragmentManager();
        if (!(messageDialog instanceof DialogFragment)) {
            messageDialog.show(fm, "SimpleMessageDialog");
        } else {
            VdsAgent.showDialogFragment((DialogFragment) messageDialog, fm, "SimpleMessageDialog");
        }
        return messageDialog;
    }

    private void deleteDriver(final MyDriver driver) {
        showProgressDialog(getActivity());
        // The server delete happens first. The local row is removed, and the list reloaded through
        // the loader, only when the server reports success.
        DriverRequest.deleteDriver(getActivity(), driver.getDriverId(), new RequestHelper.ResponseCallback<SimpleResponse>() {

            @Override
            public void onSuccess(int statusCode, SimpleResponse response) {
                if (isDestroyed()) {
                    return;
                }

                dismissProgressDialog();

                if (response == null) {
                    return;
                }

                if (response.isSuccess()) {
                    OrmDBHelper helper = ((BaseActivity) getActivity()).getDbHelper();
                    String userId = PreferenceUtils.getUserId(getActivity());
                    if (helper != null && helper.isOpen() && userId != null) {
                        OrmDBUtils.deleteSimpleDriver(helper.getMyDriverDao(), userId, driver.getDriverId());
                        reloadDrivers();
                    }
                } else {
                    // On an error code or a failure the local data is unchanged, so the driver
                    // stays in the list.
                    showErrorToast(response.getMessage(), response.getCode());
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                if (isDestroyed()) {
                    return;
                }

                dismissProgressDialog();
                CommonUtils.showServerError(getActivity(), statusCode);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops a pending debounce from searching or switching modes after the
        // views are gone.
        UiUtils.hideSoftInput(mSearch);
        mSearchWatcher.cancelDebounce();
    }
}
