/*
 * Lets the user pick an address from cascading province, city and district wheels filled from the
 * local area table. createView wires the wheels, then loadProvinces starts the cascade
 * loadProvinces, loadCities, loadDistricts. Each level queries the children of the item selected
 * above it and resets the level below. An optional area code from initArea is split by
 * restoreSelectionFromCode into per-level codes, which the cascade applies once and then clears.
 * On confirm, the three current selections go to the caller's listener, or, inside a third-party
 * web page, are packed into an address entity and sent to the page's script.
 */
package com.bratavik.android.truck.superfleet.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.Area;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.net.entity.SetAddressEntity;
import com.bratavik.android.truck.superfleet.ui.AuthBaseActivity;
import com.bratavik.android.truck.superfleet.ui.BaseActivity;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.ui.ThirdPartyWebPageActivity;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.utils.WebViewJsHandler;
import com.bratavik.android.truck.superfleet.view.AreaPickerView;
import com.bratavik.android.truck.superfleet.view.WheelView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * wheelViewType and initArea must be set before onCreateView, because createView and the first
 * cascade read them once; the listeners and title may be set at any time.
 */
@Instrumented
public class AreaPickerFragment extends Fragment implements View.OnClickListener, InnerWebViewActivity.BackStackListener {

    private static final String TAG = "AreaPickerFragment";

    private static final String TITLE_KEY = "title";

    /**
     * Reads the current item of each of the three wheels and copies names and codes into a new
     * entity, with codes as decimal strings. The view must already exist. When a level falls back
     * to its parent (see loadCities and loadDistricts), two slots get the same area.
     */
    public SetAddressEntity buildAddressEntity () {
        SetAddressEntity addressEntity = new SetAddressEntity();
            Area provinceArea = getSelectedArea(AreaPickerView.AreaLevel.PROVINCE);
            Area cityArea = getSelectedArea(AreaPickerView.AreaLevel.CITY);
            Area districtArea = getSelectedArea(AreaPickerView.AreaLevel.DISTRICT);
            addressEntity.setProvinceCode(String.valueOf(provinceArea.getCode()));
            addressEntity.setProvinceName(provinceArea.getName());
            addressEntity.setCityName(cityArea.getName());
            addressEntity.setCityCode(String.valueOf(cityArea.getCode()));
            addressEntity.setDistrictCode(String.valueOf(districtArea.getCode()));
            addressEntity.setDistrictName(districtArea.getName());
        return addressEntity;
    }

    /**
     * Copies one area into the entity slot for its level: "2" province, "3" city, "4" district;
     * any other level leaves the entity unchanged. Being static, it works on areas from any
     * source, not only the wheels.
     */
    public static void fillAddressEntity (SetAddressEntity addressEntity, Area area) {
        switch (area.getLevel()) {
            case "2":
                addressEntity.setProvinceName(area.getName());
                addressEntity.setProvinceCode(String.valueOf(area.getCode()));
                break;
            case "3":
                addressEntity.setCityName(area.getName());
                addressEntity.setCityCode(String.valueOf(area.getCode()));
                break;
            case "4":
                addressEntity.setDistrictName(area.getName());
                addressEntity.setDistrictCode(String.valueOf(area.getCode()));
                break;
        }
    }

    private TextView titleView;
    private AreaPickerView pickerView;
    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;

    /**
     * The lists each wheel currently shows, kept so the select*ByCode methods can map a code to a
     * wheel index.
     */
    private List<Area> provinces;
    private List<Area> cities;
    private List<Area> districts;
    private OrmDBHelper dbHelper;
    /**
     * Codes to preselect, derived by restoreSelectionFromCode; each is cleared after use so later
     * wheel changes do not snap back to it.
     */
    private String provinceCode;
    private String cityCode;
    private String districtCode;
    /**
     * Code passed to initArea and read once by restoreSelectionFromCode; null or empty means no
     * preselection.
     */
    private String areaCode;
    private Context context;

    /**
     * 传给 AreaPickerView 的滚轮模式
     */
    private int wheelViewType = 3;

    /**
     * Read in createView and the load methods: 2 limits the city wheel to level-3 children, 1
     * skips restoring the city, and only 3 restores the district.
     */
    public void setWheelViewType(int wheelViewType) {
        this.wheelViewType = wheelViewType;
    }

    // 滚轮滚动期间禁止确认
    private boolean confirmEnabled = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView();
    }

    /**
     * Inflates the layout, wires the buttons and the two upper wheels, then fills all wheels via
     * loadProvinces. confirmEnabled is cleared when the province or city wheel starts scrolling
     * and set again when loadDistricts finishes.
     */
    protected View createView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.area_picker_dialog, null);
        // Taps on the transparent area act like cancel.
        View transparentView = ViewCache.findViewCached(view, R.id.transparent_view);
        transparentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        final TextView confirmButton = (TextView) ViewCache.findViewCached(view, R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        confirmButton.setText(R.string.label_date_time_picker_confirm);

        // This replaces the listener set just above, because a view holds a single click listener,
        // so confirm taps never reach onClick(View). Taps are ignored while a wheel is settling;
        // with no caller listener, the selection goes to submitAddressSelection.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (confirmEnabled) {
                    if (confirmListener == null) {
                        submitAddressSelection();
                    } else {
                        confirmListener.onClick(confirmButton);
                    }
                }
            }
        });

        TextView cancelButton = (TextView) ViewCache.findViewCached(view, R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        titleView = (TextView) ViewCache.findViewCached(view, R.id.title);
        pickerView = (AreaPickerView) ViewCache.findViewCached(view, R.id.date_picker);
        pickerView.setWheelViewType(wheelViewType);
        // A province change reloads cities, which in turn reloads districts.
        pickerView.getWheelView(AreaPickerView.AreaLevel.PROVINCE).addOnItemChangeListener(new WheelView.OnWheelScrollListener() {
            @Override
            public void onScrollStart(WheelView view) {
                confirmEnabled = false;
            }

            @Override
            public void onItemChanged(WheelView view) {
                loadCities();
            }
        });
        // A city change reloads only districts; the district wheel needs no listener because no
        // level depends on it.
        pickerView.getWheelView(AreaPickerView.AreaLevel.CITY).addOnItemChangeListener(new WheelView.OnWheelScrollListener() {
            @Override
            public void onScrollStart(WheelView view) {
                confirmEnabled = false;
            }

            @Override
            public void onItemChanged(WheelView view) {
                loadDistricts();
            }
        });
        // Must run after pickerView and its wheel type are set, since it fills the adapters.
        loadProvinces();
        return view;
    }

    /**
     * Acts only when hosted by ThirdPartyWebPageActivity: it pops the back stack, then runs the
     * address script built from the current selection in that activity's web view. With any other
     * host, nothing happens.
     */
    private void submitAddressSelection() {
        final Context activity = getActivity();
        if (activity instanceof ThirdPartyWebPageActivity) {
            ThirdPartyWebPageActivity webpageActivity = (ThirdPartyWebPageActivity) activity;
            webpageActivity.getSupportFragmentManager().popBackStack();
            webpageActivity.getWebView().loadUrl(WebViewJsHandler.getAddressSelectionMethod(buildAddressEntity()));
        }
    }

    /**
     * Maps the wheel's current index to the adapter item at that index.
     */
    public Area getSelectedArea(AreaPickerView.AreaLevel level) {
        int index = pickerView.getWheelView(level).getCurrentItem();
        Area area = (pickerView.getAdapter(level)).getItem(index);
        return area;
    }

    /**
     * Fetches the helper from the host activity on first use and caches it; a host that is neither
     * BaseActivity nor AuthBaseActivity causes IllegalArgumentException.
     */
    private OrmDBHelper getDbHelper() {
        if (dbHelper == null) {
            if (getActivity() instanceof BaseActivity) {
                dbHelper = ((BaseActivity) getActivity()).getDbHelper();
            } else if (getActivity() instanceof AuthBaseActivity ) {
                dbHelper = ((AuthBaseActivity) getActivity()).getDbHelper();
            } else throw new IllegalArgumentException("the activity must be has getOrmDbHelper");
        }
        return dbHelper;
    }

    /**
     * Level "2" areas, sorted by code, fill the province wheel. restoreSelectionFromCode runs
     * after the list exists so selectProvinceByCode can find the index.
     */
    private void loadProvinces() {
        provinces = queryAreasByLevel(getDbHelper(), "2");
        pickerView.getAdapter(AreaPickerView.AreaLevel.PROVINCE).setAreas(provinces);
        restoreSelectionFromCode();
        if (!TextUtils.isEmpty(provinceCode)) {
            selectProvinceByCode(provinceCode);
            provinceCode = null;
        }
        // Always cascades, so the city and district wheels match the chosen province.
        loadCities();
    }

    private void loadCities() {
        Area area = pickerView.getAdapter(AreaPickerView.AreaLevel.PROVINCE).getItem(pickerView.getWheelView(AreaPickerView.AreaLevel.PROVINCE).getCurrentItem());
        List<Area> list;
        // Type 2 keeps only level-3 children; other types take every child, which may include
        // level-4 areas directly under a province.
        if (wheelViewType == 2) {
            list = queryAreasByParentAndLevel(getDbHelper(), area.getCode(), "3");
        } else {
            list = queryAreasByParent(getDbHelper(), area.getCode());
        }
        // When no child is level "3" (for example, all children are level "4", or the result is
        // empty), the city wheel shows the province itself. loadDistricts then lists the
        // province's own children as districts.
        if (hasNoCityLevel("2" ,list)) {
            list.clear();
            list.add(area);
        }
        cities = list;
        pickerView.getAdapter(AreaPickerView.AreaLevel.CITY).setAreas(list);
        // Resets to the first city so an index left over from the previous province is not reused.
        pickerView.getWheelView(AreaPickerView.AreaLevel.CITY).setCurrentItem(0);
        // The restore code is cleared after one use, so scrolling the province later does not jump
        // back to it.
        if (wheelViewType != 1 && !TextUtils.isEmpty(cityCode)) {
            selectCityByCode(cityCode);
            cityCode = null;
        }
        loadDistricts();
    }

    private void loadDistricts() {
        Area area = pickerView.getAdapter(AreaPickerView.AreaLevel.CITY).getItem(pickerView.getWheelView(AreaPickerView.AreaLevel.CITY).getCurrentItem());
        // When the city has no children, the city itself fills the district wheel, so the wheel is
        // never empty and getSelectedArea finds an item.
        List<Area> list = queryAreasByParent(getDbHelper(), area.getCode());
        if (list.size() == 0) {
            list.add(area);
        }
        districts = list;
        pickerView.getAdapter(AreaPickerView.AreaLevel.DISTRICT).setAreas(list);
        pickerView.getWheelView(AreaPickerView.AreaLevel.DISTRICT).setCurrentItem(0);
        if (wheelViewType == 3 && !TextUtils.isEmpty(districtCode)) {
            selectDistrictByCode(districtCode);
            districtCode = null;
        }
        // Ends every cascade, so confirm becomes possible again only after all three wheels are
        // refilled.
        confirmEnabled = true;
    }

    /**
     * Returns true only for parent level "2" with no level "3" entry; an empty list gives true,
     * and any other parent level gives false.
     */
    private boolean hasNoCityLevel (String parentLevel, List<Area> areas) {
        if (parentLevel.equals("2")) {
            for (Area area : areas) {
                if (area.getLevel().equals("3")) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Areas of one level, ordered by code. On SQLException the error is logged and an empty list
     * is returned, so callers see no areas rather than an exception.
     */
    private List<Area> queryAreasByLevel (OrmDBHelper dbHelper, String level) {
        QueryBuilder<Area, String> queryBuilder = dbHelper.getAreaDao().queryBuilder();
        Where<Area, String> where = queryBuilder.where();
        List<Area> areas = new ArrayList<>();
        try {
            where.eq("level", level);
            areas = queryBuilder.orderBy("code", true).query();
        } catch (SQLException e) {
            TruckLogger.logException(TAG, e);
        }
        return areas;
    }

    /**
     * and(2) joins the two preceding eq clauses into parentCode AND level; the result is ordered
     * by code and is empty on SQLException.
     */
    private List<Area> queryAreasByParentAndLevel (OrmDBHelper dbHelper, long parentCode, String level) {
        QueryBuilder<Area, String> queryBuilder = dbHelper.getAreaDao().queryBuilder();
        Where<Area, String> where = queryBuilder.where();
        List<Area> areas = new ArrayList<>();
        try {
            where.eq("parentCode", parentCode);where.eq("level", level);
            where.and(2);
            areas = queryBuilder.orderBy("code", true).query();
        } catch (SQLException e) {
            TruckLogger.logException(TAG, e);
        }
        return areas;
    }

    /**
     * Children of any level under parentCode, ordered by code; empty on SQLException.
     */
    private List<Area> queryAreasByParent (OrmDBHelper dbHelper, long parentCode) {
        QueryBuilder<Area, String> queryBuilder = dbHelper.getAreaDao().queryBuilder();
        Where<Area, String> where = queryBuilder.where();
        List<Area> areas = new ArrayList<>();
        try {
            where.eq("parentCode", parentCode);
            areas = queryBuilder.orderBy("code", true).query();
        } catch (SQLException e) {
            TruckLogger.logException(TAG, e);
        }
        return areas;
    }

    /**
     * Creates the arguments bundle on first use, so setters can store values in any call order.
     */
    protected Bundle ensureArguments() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    /**
     * Updates the view when it exists, and always stores the title in the arguments under
     * TITLE_KEY.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
        ensureArguments().putString(TITLE_KEY, title);
    }

    /**
     * A null listener is ignored, so a listener once set cannot be cleared here.
     */
    public void setConfirmListener(View.OnClickListener l) {
        if (l != null) {
            this.confirmListener = l;
        }
    }

    public void setCancelListener(View.OnClickListener l) {
        if (l != null) {
            this.cancelListener = l;
        }
    }

    /**
     * In practice only the cancel button reaches here, since createView replaces the confirm
     * button's listener.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                break;
            case R.id.btn_cancel:
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                break;
        }
    }


    public Area getSelectedCity () {
        return getSelectedArea(AreaPickerView.AreaLevel.CITY);
    }

    /**
     * Back events are ignored.
     */
    @Override
    public void onBack() {

    }

    /**
     * The context is used for the OrmDBUtils lookups in restoreSelectionFromCode; call this before
     * the view is created for the code to take effect.
     */
    public void initArea (Context context , String areaCode) {
        this.context = context;
        this.areaCode = areaCode;
    }

    /**
     * Turns areaCode into per-level codes. Level "2" sets the province; "3" sets the city and its
     * parent as province; "4" sets the district, its parent city and that city's parent as
     * province. If that top area is level "1", all shift up one: district D under C under it gives
     * provinceCode C, and cityCode D when C has level-3 children, otherwise C.
     */
    private void restoreSelectionFromCode() {
        Area selectedArea = null;  //地址
        if (!TextUtils.isEmpty(areaCode)) {
            selectedArea = OrmDBUtils.getAreaFromCode(context, areaCode);
        }
        if (selectedArea != null) {
            switch (selectedArea.getLevel()) {
                case "2":
                    provinceCode = String.valueOf(selectedArea.getCode());
                    break;
                case "3":
                    cityCode = String.valueOf(selectedArea.getCode());
                    provinceCode = selectedArea.getParentCode();
                    break;
                case "4":
                    districtCode = String.valueOf(selectedArea.getCode());
                    cityCode = selectedArea.getParentCode();
                    Area cityArea = OrmDBUtils.getAreaFromCode(context, cityCode);
                    provinceCode = cityArea.getParentCode();
                    Area provinceArea = OrmDBUtils.getAreaFromCode(context, provinceCode);
                    if (provinceArea != null && provinceArea.getLevel().equals("1")) {
                        provinceCode = cityCode;
                        List<Area> cityArea1 = queryAreasByParent(getDbHelper(), cityArea.getCode());
                        if (!hasNoCityLevel("2", cityArea1)) {
                            cityCode = districtCode;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Finds the province whose code, as a string, equals code; with duplicates the last match
     * wins, and no match leaves the wheel where it was.
     */
    private void selectProvinceByCode(String code) {
        if (provinces != null && provinces.size() > 0) {
            for (int i = 0; i < provinces.size(); i++) {
                if (code.equals(String.valueOf(provinces.get(i).getCode()))) {
                    pickerView.getWheelView(AreaPickerView.AreaLevel.PROVINCE).setCurrentItem(i);
                }
            }
        }
    }

    /**
     * Same scan for cities; with no match the wheel stays on item 0, set by loadCities.
     */
    private void selectCityByCode(String code) {
        if (cities != null && cities.size() > 0) {
            for (int i = 0; i < cities.size(); i++) {
                if (code.equals(String.valueOf(cities.get(i).getCode()))) {
                    pickerView.getWheelView(AreaPickerView.AreaLevel.CITY).setCurrentItem(i);
                }
            }
        }
    }

    /**
     * Same scan for districts; with no match the wheel stays on item 0, set by loadDistricts.
     */
    private void selectDistrictByCode(String code) {
        if (districts != null && districts.size() > 0) {
            for (int i = 0; i < districts.size(); i++) {
                if (code.equals(String.valueOf(districts.get(i).getCode()))) {
                    pickerView.getWheelView(AreaPickerView.AreaLevel.DISTRICT).setCurrentItem(i);
                }
            }
        }
    }

    /**
     * Each lifecycle override calls super first, then reports the same event to VdsAgent.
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
