/*
 * Shows one truck's mileage and per-day speed images across seven day tiles for a chosen time
 * range. onCreateView injects the views, pushes a default range and a truck prompt to the
 * condition bar and tags the seven tiles. Choosing a truck or a range then calls requestData. The
 * response is cached in entityMap by month-day text, the tiles are labelled day by day from
 * startTime and matched against that map, and tapping a tile shows its entity in the header.
 * getListFragment must run before a truck is chosen, because onConditionSelected maps the truck
 * name to an id through the fragment it creates.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.net.entity.reports.SingleTruckWorkResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.TruckWorkEntity;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.TruckApi;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.bratavik.android.truck.superfleet.view.ReportsConditionBar;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 里程
 */
public class TruckWorkFragment extends BaseSummaryFragment implements View.OnClickListener {
    private static final String TAG = "TruckWorkFragment";
    /**
     * Keyed by the month-day text of each entity's time, the same text fillWeekItems writes on the
     * tiles; a later entity with an equal key replaces the earlier one, and the map is emptied on
     * every successful response.
     */
    private HashMap<String, TruckWorkEntity> entityMap = new HashMap<>();
    /**
     * WEEK_DAY_COUNT is a compile-time constant, so it can size this array above its declaration.
     */
    private View[] itemViews = new View[WEEK_DAY_COUNT];
    private String truckId;

    private static final int WEEK_DAY_COUNT = 7;
    private static final int LAST_DAY_INDEX = 6;

    private String truckName;
    /**
     * Index of the highlighted tile, from 0 to 6.
     */
    private int selectedIndex = 0;

    private TruckOptionListFragment optionListFragment;

    @InjectView(R.id.car_content_layout) LinearLayout mCarContentLayout;
    @InjectView(R.id.no_car_layout) EmptyView mNoCarLayout;

    @InjectView(R.id.text_view_date_head) TextView mTextViewDate;
    @InjectView(R.id.text_view_miles) TextView mTextViewMiles;

    @Override
    protected String getPageName() {
        return getString(R.string.title_truck_work);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_truck_work, null);
        ButterKnife.inject(this, view);

        // The host has to be a ReportActivity, or this cast throws.
        TitleBar titleBar = ((ReportActivity)getActivity()).getTitleBar();
        titleBar.setTitle(getPageName(), TitleBar.MIDDLE);

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Back closes the activity only when hideLoadingView returns false.
                if(!hideLoadingView()) {
                    getActivity().finish();
                }
            }
        });

        setupConditionBar();

        mNoCarLayout.setCustomViewRes(R.layout.select_truck_guide_view);
        mNoCarLayout.setIconRes(R.drawable.img_placeholder_emptygray);
        mNoCarLayout.setLabel(getString(R.string.label_no_data_in_select_time));

        // Seven ids for the seven slots in itemViews; each tile's tag is its index, read back in
        // onClick.
        int[] itemIds = new int[] {R.id.truck_item1, R.id.truck_item2, R.id.truck_item3, R.id.truck_item4, R.id.truck_item5, R.id.truck_item6, R.id.truck_item7};

        for(int i = 0; i < itemIds.length; i++) {
            View item = view.findViewById(itemIds[i]);
            item.setTag(i);
            item.setOnClickListener(this);
            itemViews[i] = item;
        }

        // The map is still empty here, so the empty view shows until data arrives.
        updateContentVisibility();
        highlightItem(0);
        return view;
    }

    private void setupConditionBar() {
        // readArguments sets the default range first, so the bar receives that range with type 4.
        readArguments();
        ReportsConditionBar.ConditionBarListener barListener = getConditionBar();
        if(barListener != null) {
            barListener.onTimeRangeStyleChanged(ReportsConditionBar.TimeRangeStyle.TRUCK_WORK);
            // The same fixed minimum is passed to TruckWorkDateTypeFragment in getChartFragment;
            // keep the two in step.
            barListener.onMinStartTimeChanged(1430409600000L);
            barListener.onTimeRangeSelected(dateType, startTime, endTime, true);
            // Before a truck is chosen the bar shows the select-truck label instead of a name.
            if(TextUtils.isEmpty(truckName)) {
                barListener.onConditionSelected(getString(R.string.label_select_truck), 0);
            } else {
                barListener.onConditionSelected(truckName, 0);
            }
        }
    }

    @Override
    protected void readArguments() {
        // The default range runs from getLastWeekStart to getYesterdayEnd as the custom type 4,
        // the same preset that TruckWorkDateTypeFragment falls back to.
        startTime = ReportsCenterUtils.getLastWeekStart();
        endTime = ReportsCenterUtils.getYesterdayEnd();
        dateType = 4;
    }

    private void updateContentVisibility() {
        // Content is shown only when at least one entity is cached, the empty layout otherwise.
        boolean hasItems = !entityMap.isEmpty();
        setViewVisible(mNoCarLayout, !hasItems);
        setViewVisible(mCarContentLayout, hasItems);
    }

    private void setViewVisible(View view, boolean isVisible) {
        view.setVisibility(isVisible? View.VISIBLE : View.GONE);
    }

    private void fillWeekItems() {
        // set date and display speed images
        Calendar cal = Calendar.getInstance();
        // Tiles are labelled from startTime forward one day each, so a start on 03-04 gives 03-04
        // through 03-10.
        cal.setTimeInMillis(startTime);

        for(int i = 0; i < itemViews.length; i++) {
            String date = CommonUtils.formatTimestampUs(cal.getTimeInMillis(), "MM-dd");
            View item = itemViews[i];
            TextView dateView = (TextView)item.findViewById(R.id.text_view_date);
            ImageView imageView = (ImageView)item.findViewById(R.id.image_view_speed_image);
            dateView.setText(date);
            if(entityMap.containsKey(date)) {
                TruckWorkEntity entity = entityMap.get(date);
                // Clearing first keeps an image from an earlier load from showing while the new
                // one loads.
                imageView.setImageBitmap(null);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(entity.getSpeedImage(), imageView);

                // Only the first tile fills the header; if that day has no entity the header keeps
                // its previous text.
                if(i == 0) {
                    showEntity(entity);
                }
            } else {
                // Cancelling a pending load stops a late image from appearing on a day without
                // data.
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(imageView);
                imageView.setImageBitmap(null);
            }
            cal.add(Calendar.DAY_OF_MONTH, 1);//按天增加
        }
    }

    private void requestData() {
        if (!TextUtils.isEmpty(truckId)) {
            long building = ReportsCenterUtils.parseTimeInZone(startTime, "yyyy-MM-dd HH:mm:ss");
            long end = ReportsCenterUtils.parseTimeInZone(endTime, "yyyy-MM-dd HH:mm:ss");

            // The progress dialog is dismissed in both callbacks, but only while the fragment is
            // added.
            showProgressDialog(getActivity());
            TruckApi.loadSpeedImages(getActivity(), truckId, building, end, new RequestHelper.ResponseCallback<SingleTruckWorkResponse>() {
                @Override
                public void onSuccess(int statusCode, SingleTruckWorkResponse response) {
                    // Results arriving after the fragment is removed are ignored.
                    if (isAdded()) {
                        dismissProgressDialog();
                        if (response != null) {
                            if (response.isSuccess()) {
                                // The map must be filled before visibility and tiles are computed
                                // from it, and the highlight returns to the first tile, whose
                                // entity fillWeekItems put in the header.
                                cacheEntities(response.getData());
                                updateContentVisibility();
                                fillWeekItems();
                                highlightItem(0);
                            } else {
                                showErrorToast(response.getMessage(), response.getCode());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    if (isAdded()) {
                        // On failure the empty layout is shown, and the cached entities and tiles
                        // stay as they were.
                        mNoCarLayout.setVisibility(View.VISIBLE);

                        dismissProgressDialog();
                        CommonUtils.showServerError(getActivity(), statusCode);
                    }
                }
            });
        }
    }

    private void cacheEntities(List<TruckWorkEntity> entities) {
        entityMap.clear();
        if(entities != null) {
            for (TruckWorkEntity entity : entities) {
                // getDateTime is turned into a month-day key; it has to give the same text as the
                // tile labels in fillWeekItems, or taps and images will not match.
                String key = CommonUtils.formatTimestamp(ReportsCenterUtils.formatTimeInZone(entity.getDateTime(), "yyyy-MM-dd HH:mm"), "MM-dd");
                entityMap.put(key, entity);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the tiles reach this branch; their Integer tag was set in onCreateView.
        if(v instanceof LinearLayout) {
            int position = (Integer) v.getTag();
            onItemSelected(position);
        }
    }

    private void onItemSelected(int position) {
        // The entity is found through the tile's label text, not through a computed date.
        String date = ((TextView)itemViews[position].findViewById(R.id.text_view_date)).getText().toString();
        if(entityMap.containsKey(date)) {
            // Entity times are compared in seconds: getYesterdayEnd is in milliseconds, so
            // 1,700,000,000,000 becomes 1,700,000,000; entities at or after that moment are logged
            // and not shown.
            int time = (int) (ReportsCenterUtils.getYesterdayEnd() / 1000);// 秒为单位
            TruckWorkEntity entity = entityMap.get(date);
            if(entity != null && entity.getDateTime() < time) {
                highlightItem(position);
                showEntity(entity);
            } else {
                TruckLogger.logError(TAG, "item ignored as date time error");
            }
        }
    }

    private void showEntity(@NonNull TruckWorkEntity entity) {
        long date = ReportsCenterUtils.formatTimeInZone(entity.getDateTime(), "yyyy-MM-dd HH:mm");
        mTextViewDate.setText(getString(R.string.travel_in_day, CommonUtils.formatTimestamp(date, "MM\u6708dd\u65e5")));
        // An empty mileage is shown as 0.
        mTextViewMiles.setText(TextUtils.isEmpty(entity.getMileage()) ? "0" : entity.getMileage());
    }

    private void highlightItem(int position) {
        // selectedIndex still holds the previous tile, so its label is reset before the new one is
        // coloured; on the first call both are index 0.
        View view = itemViews[selectedIndex];// last selected view, just reset to unselected states
        if(view != null) {
            ((TextView) view.findViewById(R.id.text_view_date)).setTextColor(getResources().getColor(R.color.C6));
        }
        view = itemViews[position];
        if(view != null) {
            ((TextView)view.findViewById(R.id.text_view_date)).setTextColor(getResources().getColor(R.color.C1));
        }
        selectedIndex = position;
    }

    @Override
    public void onTimeRangeSelected(int type, long start, long end, boolean needRefresh) {
        // The new range is stored before requesting, since requestData reads startTime and
        // endTime.
        super.onTimeRangeSelected(type, start, end, needRefresh);
        dateType = type;
        startTime = start;
        endTime = end;

        if(!TextUtils.isEmpty(truckId)) {
            requestData();
        }
    }

    @Override
    public void onConditionSelected(String str, int align) {
        super.onConditionSelected(str, align);
        // An empty truckName means no truck was chosen yet, so the empty layout is hidden before
        // showEmptyLayer.
        if(TextUtils.isEmpty(truckName)) {// means first click
            mNoCarLayout.setVisibility(View.GONE);
        }
        mNoCarLayout.showEmptyLayer();
        truckName = str;
        // Needs optionListFragment from getListFragment; an empty id skips the request.
        truckId = optionListFragment.filterOptions(str);

        if(!TextUtils.isEmpty(truckId)) {
            requestData();
        }
    }

    @Override
    public Fragment getChartFragment() {
        // Hands the current type and range to the date-type fragment so it opens on the range this
        // screen shows.
        Bundle args = TruckWorkDateTypeFragment.createArguments(1430409600000L, dateType, startTime, endTime);
        return Fragment.instantiate(getActivity(), TruckWorkDateTypeFragment.class.getName(), args);
    }

    @Override
    public void notifyDataChanged() {
        // Null until getListFragment has run.
        if(optionListFragment != null) {
            optionListFragment.bindEmptyView();
        }
    }

    @Override
    public Fragment getListFragment() {
        // The instance is kept because onConditionSelected maps truck names through it.
        optionListFragment = (TruckOptionListFragment) Fragment.instantiate(getActivity(), TruckOptionListFragment.class.getName(), null);
        return optionListFragment;
    }
}
