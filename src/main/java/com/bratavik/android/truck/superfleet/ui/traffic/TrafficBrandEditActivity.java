/*
 * Lets the user type a truck type, brand and model by hand, and returns them as one JSON brand
 * item. Every edit reruns a check that enables save only when all three trimmed fields are
 * non-empty. save packs the raw text into the entity and finishes with RESULT_OK. The result goes
 * under TrafficBrandSearchActivity.EXTRA_BRAND_ITEM, the key that the search screen reads back.
 */
package com.bratavik.android.truck.superfleet.ui.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.entity.TruckSearchBrandListEntity.TruckSearchBrandItemEntity;
import com.bratavik.android.truck.superfleet.ui.StatisticsBaseActivity;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 手动编辑车辆品牌
 */
public class TrafficBrandEditActivity extends StatisticsBaseActivity {

    private static final String TAG = "TrafficBrandEditActivity";

    @InjectView(R.id.edt_truck_type) EditText mTruckTypeEdit;

    @InjectView(R.id.edt_brand) EditText mBrandEdit;

    @InjectView(R.id.edt_model) EditText mModelEdit;

    @InjectView(R.id.btn_save) Button mSaveBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic_brand_edit_activity);

        // Must run before the listeners below are added, because it assigns the fields they attach
        // to.
        ButterKnife.inject(this);
        TitleBar titleBar = TitleBar.create(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
        titleBar.setTitle(getString(R.string.traffic_brand_edit_title), TitleBar.MIDDLE);

        // One shared watcher covers all three fields, so editing any of them re-evaluates the save
        // button.
        mTruckTypeEdit.addTextChangedListener(brandTextWatcher);
        mBrandEdit.addTextChangedListener(brandTextWatcher);
        mModelEdit.addTextChangedListener(brandTextWatcher);
    }

    /**
     * Field initializers run at construction, so this is already set when onCreate attaches it
     * even though it is declared later.
     */
    private TextWatcher brandTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSaveEnabled();
        }
    };

    /**
     * Example: the values "Tractor", "  " and "X5" trim the brand to empty. complete is then
     * false, so save stays disabled.
     */
    private void updateSaveEnabled() {
        String truckType = mTruckTypeEdit.getText().toString().trim();
        String brand = mBrandEdit.getText().toString().trim();
        String model = mModelEdit.getText().toString().trim();

        boolean complete = !TextUtils.isEmpty(truckType)
            && !TextUtils.isEmpty(brand)
            && !TextUtils.isEmpty(model);

        if (complete) {
            // 需要同时满足三个条件
            mSaveBtn.setEnabled(true);
        } else {
            mSaveBtn.setEnabled(false);
        }
    }

    @OnClick(R.id.btn_save)
    public void save() {
        TruckSearchBrandItemEntity item = new TruckSearchBrandItemEntity();
        // The text is taken untrimmed here, so surrounding spaces reach the result even though the
        // enable check ignored them.
        item.setType(mTruckTypeEdit.getText().toString());
        item.setBrand(mBrandEdit.getText().toString());
        item.setModel(mModelEdit.getText().toString());

        Intent data = new Intent();
        // The item is serialized to JSON, so the search screen can pass this intent back
        // unchanged.
        data.putExtra(TrafficBrandSearchActivity.EXTRA_BRAND_ITEM, JsonParser2.toJsonOrNull(item));
        setResult(RESULT_OK, data);
        finish();

    }

    @Override
    public void onEventMainThread(TextValue event) {
        // Any TextValue event closes this screen after the logout handling, without setting a
        // result.
        handleForceLogout(event);
        finish();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.traffic_brand_edit_title);
    }
}
