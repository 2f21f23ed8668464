/*
 * Shows the license plate types returned by the server in a single-choice list and hands the
 * chosen one back to the caller. start opens the screen for a result, passing the current type
 * code under EXTRA_TYPE. loadData fetches the types. showTypeList then shows the list and checks
 * the first entry whose getCarNumberType equals that code. Tapping an entry returns its type code
 * and name with RESULT_OK and closes the screen. Rows are ChooseItemView instances, and their
 * Checkable state, which the ListView sets, switches the selection icon.
 */
package com.bratavik.android.truck.superfleet.ui.traffic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.ArrayListAdapter;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.entity.LicensePlateTypeEntity;
import com.bratavik.android.truck.superfleet.net.entity.LicensePlateTypeResponse;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.TruckApi;
import com.bratavik.android.truck.superfleet.ui.ListBaseActivity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.view.TitleBar;

import java.util.List;

/**
 * 车牌种类Activity
 */
public class TruckLicensePlateTypeChooseActivity extends ListBaseActivity<LicensePlateTypeEntity> {

    /**
     * Used twice: on the way in it carries the currently selected type code, and in the result it
     * carries the chosen entry's getCarNumberType.
     */
    public static final String EXTRA_TYPE = "extra_type";

    /**
     * Only set in the result, holding the chosen entry's display name.
     */
    public static final String EXTRA_NAME = "extra_name";

    /**
     * Null or empty when the caller passed no type, and then showTypeList checks no row.
     */
    private String selectedType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBar titleBar = TitleBar.create(this);
        titleBar.setTitle(getString(R.string.label_license_plate_type), TitleBar.MIDDLE);
        selectedType = getIntent().getStringExtra(EXTRA_TYPE);
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item is ignored: the screen stays open and no result is set.
                LicensePlateTypeEntity item = (LicensePlateTypeEntity) parent.getAdapter().getItem(position);
                if (item != null) {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_TYPE, item.getCarNumberType());
                    data.putExtra(EXTRA_NAME, item.getName());
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    @Override
    protected int getChoiceMode() {
        // 1 is the value of ListView.CHOICE_MODE_SINGLE, so at most one row is checked at a time.
        return 1;
    }

    @Override
    protected void loadData() {
        showProgress(this, true);
        TruckApi.loadLicensePlateTypes(this, new RequestHelper.ResponseCallback<LicensePlateTypeResponse>() {

            @Override
            public void onSuccess(int statusCode, LicensePlateTypeResponse response) {
                if (isDestroyed()) {
                    return;
                }
                dismissProgress();
                if (response != null) {
                    if (response.isSuccess()) {
                        // The same list goes to the base class via setData and then to
                        // showTypeList for visibility and pre-selection.
                        setData(response.getData());
                        showTypeList(response.getData());
                    } else {
                        showErrorMessage(response.getMessage(), response.getCode());
                    }
                } else {
                    // A null response with a success callback shows a no-data error and leaves the
                    // list as it was.
                    CommonUtils.showNoDataError(TruckLicensePlateTypeChooseActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (isDestroyed()) {
                    return;
                }
                dismissProgress();
                showError(true, statusCode);
            }
        });
    }

    private void showTypeList(List<LicensePlateTypeEntity> typeEntities) {
        // A null or empty list returns at once, leaving the empty view and list visibility as they
        // were.
        if (typeEntities == null || typeEntities.size() <= 0) {
            return;
        }
        getEmptyView().setVisibility(View.GONE);
        getListView().setVisibility(View.VISIBLE);
        for (int i = 0; i < typeEntities.size(); i++) {
            LicensePlateTypeEntity typeEntity = typeEntities.get(i);
            // The loop stops at the first match. For example, if the third entry's type equals
            // selectedType, row 2 is checked. With no match, no row is checked.
            if (!TextUtils.isEmpty(selectedType) && selectedType.equals(typeEntity.getCarNumberType())) {
                getListView().setItemChecked(i, true);
                return;
            }
        }
    }

    @Override
    protected ArrayListAdapter createAdapter() {
        return new LicensePlateTypeAdapter(this);
    }

    @Override
    public void onEventMainThread(TextValue data) {
        handleForceLogout(data);
        finish();
    }

    @Override
    protected String getTitleText() {
        // Empty here because the visible title is set through TitleBar in onCreate.
        return "";
    }

    /**
     * typeName is stored under EXTRA_TYPE and compared with getCarNumberType, so callers pass the
     * type code, not the display name.
     */
    public static void start(Activity host, int requestCode, String typeName) {
        Intent intent = new Intent(host, TruckLicensePlateTypeChooseActivity.class);
        intent.putExtra(EXTRA_TYPE, typeName);
        host.startActivityForResult(intent, requestCode);
    }

    private static final class LicensePlateTypeAdapter extends ArrayListAdapter<LicensePlateTypeEntity> {

        private LicensePlateTypeAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChooseItemView view;
            // Rows are always built as ChooseItemView by this adapter, so a recycled convertView
            // is cast back to it. Its checked state is left to the ListView.
            if (convertView == null) {
                view = new ChooseItemView(context);
            } else {
                view = (ChooseItemView) convertView;
            }
            LicensePlateTypeEntity type = (LicensePlateTypeEntity) getItem(position);
            view.titleView.setText(type.getName());
            view.descView.setText(type.getDescription());
            return view;
        }
    }

    /**
     * The ListView calls setChecked on Checkable rows in choice mode, which is how the row icon
     * follows the selection made by setItemChecked.
     */
    private static final class ChooseItemView extends LinearLayout implements Checkable {

        private TextView titleView;

        private TextView descView;

        private ImageView iconView;

        private boolean checked = false;

        private ChooseItemView(Context context) {
            this(context, null);
        }

        private ChooseItemView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            View view = LayoutInflater.from(context).inflate(R.layout.flapper_item, this, true);
            titleView = (TextView) view.findViewById(R.id.title_type);
            descView = (TextView) view.findViewById(R.id.desc_type);
            iconView = (ImageView) view.findViewById(R.id.choose_icon);
        }

        @Override
        public void setChecked(boolean checked) {
            // The icon changes only when the state actually flips. A new row starts unchecked, so
            // until it is first checked it keeps the icon from the flapper_item layout.
            if (checked != this.checked) {
                this.checked = checked;
                if (this.checked) {
                    iconView.setImageResource(R.drawable.listview_item_checked);
                } else {
                    iconView.setImageResource(R.drawable.ic_list_select_circle_normal);
                }
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }
    }
}
