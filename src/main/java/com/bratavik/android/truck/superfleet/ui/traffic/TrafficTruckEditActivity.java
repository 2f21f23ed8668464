/*
 * Edits a stored truck's details and saves them to the server: frame number, engine number, plate
 * type, brand, and either a query city or a truck type and length, depending on mFromWhich.
 * onCreate reads the intent extras and wires up the views. The first onResume requests both the
 * blacklisted cities and the truck record, and bindTruckInfo copies the record into the m-prefixed
 * fields and into the widgets. Pickers started from onItemClick report back through
 * onActivityResult, and text watchers re-run isFormValid to switch the save button on or off.
 * saveTruckInfo copies the fields into mTruckInfo and submits it; if the server returns an image,
 * it retries with a code the user types. It then finishes with a result that carries
 * BackTypeEntity JSON and the caller's callback string.
 */
package com.bratavik.android.truck.superfleet.ui.traffic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.entity.BackTypeEntity;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.TruckApi;
import com.bratavik.android.truck.superfleet.net.entity.TrafficBlackListCityResponse;
import com.bratavik.android.truck.superfleet.net.entity.TrafficCityEntity;
import com.bratavik.android.truck.superfleet.net.entity.TrafficEditEntity;
import com.bratavik.android.truck.superfleet.net.entity.TrafficEditResponse;
import com.bratavik.android.truck.superfleet.net.entity.TruckInfoEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckInfoResponse;
import com.bratavik.android.truck.superfleet.net.entity.TruckSearchBrandListEntity;
import com.bratavik.android.truck.superfleet.ui.CommonListViewActivity;
import com.bratavik.android.truck.superfleet.ui.StatisticsBaseActivity;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.bratavik.android.truck.superfleet.view.TitleBar;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 更改认证车辆
 * Activity
 */
public class TrafficTruckEditActivity extends StatisticsBaseActivity implements EmptyView.OnActionClickListener {

    /**
     * intent,Extra 和requestCode
     */
    public static final int REQUEST_CODE = 104;//请求码

    /**
     * The city picker uses request code 0 and the brand search uses 1, both written as literals in
     * onItemClick and onActivityResult. Codes 2, 3 and this 4 must stay distinct from those so
     * that onActivityResult's switch can tell the results apart.
     */
    private static final int REQUEST_LICENSE_PLATE_TYPE = 4;//车牌类型请求码
    /**
     * A non-empty frame number needs at least 17 characters and a non-empty engine number at least
     * 6, with letters and digits only. Otherwise the matching error label is shown. An empty field
     * passes this check.
     */
    private static final int VEHICLE_NO_MIN_LENGTH = 17;//车架号最小长度
    private static final int ENGINE_NO_MIN_LENGTH = 6;//发动机号最小长度
    public static final String EXTRA_TRUCK_ID = "traffic_truck_id";//车辆Id
    public static final String EXTRA_FROM_WHICH = "from_which";//从哪里进入此车辆认证
    public static final String EXTRA_LIST_VIEW_SHOW_TYPE = "list_view_show_type";
    public static final String SHOW_TYPE_TRUCK_TYPE = "truck_type";
    public static final String SHOW_TYPE_TRUCK_LENGTH = "truck_length";
    /**
     * Holds BackTypeEntity as JSON, with the back type set to BACK_TYPE_SAVE_SUCCESS or
     * BACK_TYPE_BACK.
     */
    public static final String EXTRA_TRUCK_EDIT_ITEM = "truck_edit_item";//BackTypeEntity的key
    /**
     * The callback string read from the incoming intent is returned under this same key,
     * unchanged, in both result paths.
     */
    public static final String EXTRA_TRUCK_EDIT_CALLBACK = "truck_edit_callback";
    /**
     * 从哪里进入
     */
    public static final int FROM_DEFAULT = 0;
    /**
     * FROM_TRAFFIC_QUERY switches the form to query-city mode. Any other value, including
     * FROM_DEFAULT when the extra is absent, uses truck type and length instead.
     */
    public static final int FROM_TRAFFIC_QUERY = 1;
    public static final int REQUEST_TRUCK_TYPE = 2;//车辆类型
    public static final int REQUEST_TRUCK_LENGTH = 3;//车长
    /**
     * ListView项目类型
     */
    public static final int ITEM_TYPE_TRUCK_TYPE = 0;
    public static final int ITEM_TYPE_TRUCK_LENGTH = 1;
    /**
     * 设置车辆信息页面的返回状态。
     */
    private static final int BACK_TYPE_SAVE_SUCCESS = 0;//保存成功
    private static final int BACK_TYPE_BACK = 1;//返回键
    //输入控件
    @InjectView(R.id.label_truck_num)
    TextView mTruckNum;//车牌号
    @InjectView(R.id.label_alias)
    TextView mAlias;//车辆别名
    @InjectView(R.id.city_support_alert)
    TextView mCitySupport;//城市不支持违章查询的提示
    @InjectView(R.id.item_city_choose)
    TextView mCityChoose;//车牌归属城市
    @InjectView(R.id.item_brand_choose)
    TextView mBrandChoose;//车品牌
    @InjectView(R.id.item_vehicle_edit)
    EditText mVehicleEdit;//车架号
    @InjectView(R.id.item_engine_edit)
    EditText mEngineEdit;//发动机号
    @InjectView(R.id.vehicle_num_wrong)
    TextView mVehicleNumWrong;//车架号错误
    @InjectView(R.id.engine_num_wrong)
    TextView mEngineNumWrong;//发动机号错误
    @InjectView(R.id.item_truck_type)
    TextView mTruckTypeChoose;//车辆类型
    @InjectView(R.id.item_truck_length)
    TextView mTruckLengthChoose;//车辆车长
    @InjectView(R.id.choose_city_layout)
    LinearLayout mChooseCityLayout;//选择城市布局,显示与否
    @InjectView(R.id.type_and_length_layout)
    LinearLayout mTypeAndLengthLayout;//选择车型和车长的布局
    @InjectView(R.id.truck_info_save)
    TextView mSaveTextView;//保存车辆信息
    @InjectView(R.id.empty_view)
    EmptyView mEmptyView;
    @InjectView(R.id.content_view)
    ScrollView mScrollView;
    @InjectView(R.id.item_license_plate_type_choose)
    TextView mLicensePlateType;//车牌类型


    private String mTruckId;//id,唯一标志车辆
    /**
     * Set by bindTruckInfo (query mode only) or by the city picker. It is checked against the
     * blacklist and sent on save only in query mode.
     */
    private String mAreaCode;//车辆区域代码
    private String mBrand;//车品牌
    private String mType;//车型号
    /**
     * Filled from the brand item's id when a brand is picked, not from any label text.
     */
    private String mTypeId;//车辆型号数字id
    private String mModel;//品牌具体型号
    private String mVehicleNo;//车架号
    private String mEngineNo;//发动机号
    private String mCity;//车牌归属城市
    private String mBrandText;//车品牌显示文字
    /**
     * Null except between confirming the code dialog and the next response. Every failure path
     * clears it, so a used code is never resent.
     */
    private String mVerifyCode;//验证码
    private int mFromWhich;//从哪里进入此车辆认证
    /**
     * Null until the blacklist request returns, or until the preference cache is read on failure.
     */
    private List<TrafficCityEntity> mBlackListCities;//违章黑名单城市集合
    /**
     * Null until loadTruckInfo succeeds. applyFormToTruckInfo does nothing while it is null.
     */
    private TruckInfoEntity mTruckInfo;
    /**
     * Holds the raw key_id of the chosen length. The label shows the value with a unit appended.
     */
    private String mTruckLength;//车辆车长
    private String mCarriageTypeId;//车辆类型id
    private String mCarriageType;//车辆类型
    private String mCarNoType;//车牌类型
    private String mCallback;//回传的callback
    /**
     * 车信息是否有效标志
     */
    private boolean mCitySupported = true;//是否支持的城市,用于判断车辆是否支持
    /**
     * Both flags start true, so an untouched field does not block isFormValid.
     */
    private boolean mVehicleNoValid = true;//车架号控件是否有效
    private boolean mEngineNoValid = true;//发动机号控件是否有效
    /**
     * Limits loading to the first onResume. Returning from a picker also resumes the activity, and
     * reloading then would let bindTruckInfo overwrite the user's choices.
     */
    private boolean mFirstLoad = true;//首次进入时加载车辆信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic_violation_truck_edit);
        // The view fields are null until injection, so it must come before TitleBar setup and
        // initViews.
        ButterKnife.inject(this);
        TitleBar titleBar = TitleBar.create(this);
        titleBar.setTitle(getTitleText(), TitleBar.MIDDLE);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title-bar back arrow routes through onBackPressed, so it produces the same
                // cancelled result as the system back key.
                UiUtils.hideSoftInput(view);
                onBackPressed();
            }
        });
        // Must run before initViews, which reads mFromWhich.
        readIntentExtras();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFirstLoad) {
            mFirstLoad = false;
            // The two requests run at the same time. Whichever arrives second still gets the city
            // check, because both paths call updateCitySupport once an area code is known.
            loadBlackListCities();
            loadTruckInfo(mTruckId);
        }

    }

    /**
     * 获取上一页传入的车辆Id等参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        mTruckId = intent.getStringExtra(EXTRA_TRUCK_ID);
        // A missing from_which extra gives FROM_DEFAULT. A missing truck id gives null, which
        // loadTruckInfo receives as is.
        mFromWhich = intent.getIntExtra(EXTRA_FROM_WHICH, FROM_DEFAULT);
        mCallback = intent.getStringExtra(EXTRA_TRUCK_EDIT_CALLBACK);
    }

    /**
     * 初始化UI控件和输入监听
     */
    private void initViews() {
        //设置控件UI属性
        if (null != mTruckInfo) {
            mTruckNum.setText(mTruckInfo.getCarNum());
            mAlias.setText(mTruckInfo.getAliasName());
        }
        // The type-and-length row is made visible for every entry point except the traffic query.
        if (mFromWhich != FROM_TRAFFIC_QUERY) {
            mTypeAndLengthLayout.setVisibility(View.VISIBLE);
        }
        // Save starts disabled and is switched on only by a watcher or a picker result that finds
        // the form valid.
        mSaveTextView.setEnabled(false);

        // One shared watcher re-checks the whole form whenever a picker result changes one of
        // these labels.
        SaveStateWatcher saveStateWatcher = new SaveStateWatcher();
        mCityChoose.addTextChangedListener(saveStateWatcher);//地区
        mTruckLengthChoose.addTextChangedListener(saveStateWatcher);//车辆长度
        mTruckTypeChoose.addTextChangedListener(saveStateWatcher);//车辆类型
        mBrandChoose.addTextChangedListener(saveStateWatcher);//车辆品牌

        mVehicleEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher is removed before setText so that its own replacement does not call
                // it again, and it is re-added afterwards. For example, typing "l" becomes "L".
                mVehicleEdit.removeTextChangedListener(this);
                mVehicleEdit.setText(s.toString().toUpperCase()); //字母全部大写
                // setText resets the cursor, so it is put back at the end of the upper-cased text.
                mVehicleEdit.setSelection(s.toString().length());
                mVehicleEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                mVehicleNumWrong.setVisibility(View.GONE);
                mVehicleNoValid = true;
                // Reads the widget rather than s, so the check sees the upper-cased text.
                String checkString = mVehicleEdit.getText().toString();
                if (!TextUtils.isEmpty(checkString)) {
                    // Any character outside ASCII letters and digits fails, and so does a length
                    // under 17. For example, "LFV2A21K" (8 characters) shows the error, while an
                    // empty field only hides it.
                    Pattern pattern = Pattern.compile("[^A-Za-z0-9]");
                    Matcher matcher = pattern.matcher(checkString);
                    if (matcher.find() || checkString.length() < VEHICLE_NO_MIN_LENGTH) {
                        mVehicleNumWrong.setVisibility(View.VISIBLE);
                        mVehicleNoValid = false;
                    }
                }
                // isFormValid also needs the engine flag and readFormFields, so a valid frame
                // number on its own can still leave save disabled.
                mSaveTextView.setEnabled(isFormValid());
            }

        });
        mEngineEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Applies the same upper-casing and cursor handling as the frame number watcher.
                mEngineEdit.removeTextChangedListener(this);
                mEngineEdit.setText(s.toString().toUpperCase()); //字母全部大写
                mEngineEdit.setSelection(s.toString().length());
                mEngineEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                mEngineNumWrong.setVisibility(View.GONE);
                mEngineNoValid = true;
                String checkString = mEngineEdit.getText().toString();
                if (!TextUtils.isEmpty(checkString)) {
                    Pattern pattern = Pattern.compile("[^A-Za-z0-9]");
                    Matcher matcher = pattern.matcher(checkString);
                    // For example, "AB12" (4 characters) fails and shows the engine error, while
                    // "AB1234" passes.
                    if (matcher.find() || checkString.length() < ENGINE_NO_MIN_LENGTH) {
                        mEngineNumWrong.setVisibility(View.VISIBLE);
                        mEngineNoValid = false;
                    }
                }
                mSaveTextView.setEnabled(isFormValid());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Both the title-bar arrow and the system back key end here, so leaving without saving
        // always reports BACK_TYPE_BACK.
        BackTypeEntity backTypeEntity = new BackTypeEntity();
        backTypeEntity.setBackType(BACK_TYPE_BACK);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TRUCK_EDIT_ITEM, JsonParser2.toJsonOrNull(backTypeEntity));
        intent.putExtra(EXTRA_TRUCK_EDIT_CALLBACK, mCallback);
        setResult(Activity.RESULT_CANCELED, intent);
        // setResult has to happen before this call, which finishes the activity and delivers the
        // result to the caller.
        super.onBackPressed();
        
    }

    /**
     * 设置每一个list对应的事件
     */
    @OnClick({
            R.id.item_city_choose,//地区
            R.id.item_truck_type,//车辆类型
            R.id.item_truck_length,//车辆长度
            R.id.item_license_plate_type_choose,//车牌类型
            R.id.item_brand_choose,//车辆品牌
            R.id.item_vehicle_edit,//车架号
            R.id.item_frame_guide,//车架号引导
            R.id.item_engine_guide,//发动机号号引导
            R.id.truck_info_save,//保存车辆信息
            R.id.alert_truck_num
    })
    public void onItemClick(View v) {
        // Each branch either starts a picker for a result, opens a guide dialog, saves, or hands a
        // fixed number to CommonUtils.makePhoneCall.
        switch (v.getId()) {
            case R.id.item_city_choose:
                Intent intent = new Intent(this, TrafficAreaPickerActivity.class);
                // The current area code is passed along so the picker can start from it. The
                // choice comes back under request code 0.
                intent.putExtra("area_code", mAreaCode);
                startActivityForResult(intent, 0);
                break;
            case R.id.item_truck_type:
                intent = new Intent(this, CommonListViewActivity.class);
                intent.putExtra(EXTRA_LIST_VIEW_SHOW_TYPE, SHOW_TYPE_TRUCK_TYPE);
                // key_id carries the current selection. The list screen returns the new id in
                // key_id and its label in key_selected_value.
                intent.putExtra("key_id", mCarriageTypeId);
                startActivityForResult(intent, REQUEST_TRUCK_TYPE);
                break;
            case R.id.item_truck_length:
                intent = new Intent(this, CommonListViewActivity.class);
                intent.putExtra(EXTRA_LIST_VIEW_SHOW_TYPE, SHOW_TYPE_TRUCK_LENGTH);
                intent.putExtra("key_id", mTruckLength);
                startActivityForResult(intent, REQUEST_TRUCK_LENGTH);
                break;
            case R.id.item_license_plate_type_choose:
                TruckLicensePlateTypeChooseActivity.start(this, REQUEST_LICENSE_PLATE_TYPE, mCarNoType);
                break;
            case R.id.item_brand_choose:
                // The chosen brand comes back under request code 1, as JSON in brand_item.
                IntentUtils.startTrafficBrandSearch(this, 1);
                break;
            case R.id.item_frame_guide:
                showGuideDialog(R.drawable.traffic_frame_guide, getString(R.string.frame_num_is_here));
                break;
            case R.id.item_engine_guide:
                showGuideDialog(R.drawable.traffic_engine_guide, getString(R.string.engine_num_is_here));
                break;
            case R.id.truck_info_save:
                saveTruckInfo();
                break;
            case R.id.alert_truck_num:
                CommonUtils.makePhoneCall(this, "4000000000");
                break;

        }
    }

    /**
     * 保存车辆信息,服务器要求验证码时弹出验证码对话框
     */
    private void saveTruckInfo() {
        // Disabling save for the whole round trip blocks a second submit. Failure paths re-enable
        // it, and so does the code dialog when it can show its image.
        mSaveTextView.setEnabled(false);
        // Copies the current field values into mTruckInfo, including any pending mVerifyCode.
        applyFormToTruckInfo();
        showProgress(true);
        // The boolean flag is true only in traffic query mode.
        TruckApi.updateTruckInfo(this, mTruckInfo, mFromWhich == FROM_TRAFFIC_QUERY, new RequestHelper.ResponseCallback<TrafficEditResponse>() {
            /**
             * 请求成功的回调方法
             *
             * @param statusCode the HTTP Status code
             * @param response   which is already formed by the original JSON response.
             */
            @Override
            public void onSuccess(int statusCode, TrafficEditResponse response) {
                // The response can arrive after the activity is destroyed. The guard then skips
                // all view updates and the finish.
                if (isDestroyed())
                    return;
                dismissProgress();
                if (null != response) {
                    if (response.isSuccess()) {
                        TrafficEditEntity responseData = response.getData();
                        if (null != responseData) {
                            // There are three outcomes. A true result finishes with RESULT_OK. A
                            // false result with a non-empty auth image opens the code dialog. Any
                            // other result shows the server's message.
                            if (responseData.getResult()) {
                                ToastManager.show(TrafficTruckEditActivity.this, R.string.save_successful);
                                BackTypeEntity backTypeEntity = new BackTypeEntity();
                                backTypeEntity.setBackType(BACK_TYPE_SAVE_SUCCESS);
                                Intent intent = new Intent();
                                intent.putExtra(EXTRA_TRUCK_EDIT_ITEM, JsonParser2.toJsonOrNull(backTypeEntity));
                                intent.putExtra(EXTRA_TRUCK_EDIT_CALLBACK, mCallback);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else if (!TextUtils.isEmpty(responseData.getAuthImg())) {
                                // The code the user types is sent on the next saveTruckInfo
                                // call.
                                showVerifyCodeDialog(responseData.getAuthImg());
                            } else {
                                showSaveError(response.getCode(), response.getMessage());
                            }
                        } else {
                            showSaveError(response.getCode(), response.getMessage());
                        }
                    } else {
                        showSaveError(response.getCode(), response.getMessage());
                    }
                } else {
                    // A null response gets a generic failure toast in place of a server message,
                    // with the same reset of the button and the code.
                    mSaveTextView.setEnabled(true);
                    mVerifyCode = null;
                    showToast(getString(R.string.truck_info_save_failed));
                }
            }

            /**
             * 请求失败的回调方法
             *
             * @param statusCode HTTP status code
             * @param cause      the original cause throwed by other components.
             */
            @Override
            public void onFailure(int statusCode, Throwable cause) {
                if (isDestroyed()) {
                    return;
                }
                dismissProgress();
                mSaveTextView.setEnabled(true);
                // Clearing the code makes the next attempt a fresh submit, without the code that
                // has already been used.
                mVerifyCode = null;
                CommonUtils.showServerError(TrafficTruckEditActivity.this, statusCode);
            }
        });
    }

    /**
     * Shared failure path: it re-enables save, drops the code, and shows the server's message and
     * code through the inherited showErrorMessage.
     */
    private void showSaveError(int errorCode, String errorMessage) {
        mSaveTextView.setEnabled(true);
        mVerifyCode = null;
        showErrorMessage(errorMessage, errorCode);
    }


    /**
     * Also refreshes mCity, mBrandText, mVehicleNo and mEngineNo as a side effect, and
     * applyFormToTruckInfo later sends the last two. A false frame or engine flag makes the result
     * false whatever the other fields hold.
     */
    private boolean isFormValid() {
        boolean readFormFields = readFormFields();
        return readFormFields && mVehicleNoValid && mEngineNoValid;
    }

    /**
     * 读取表单字段并检查必填项是否已填写
     */
    private boolean readFormFields() {
        boolean flag = true;
        mCity = mCityChoose.getText().toString();
        mBrandText = mBrandChoose.getText().toString();
        mVehicleNo = mVehicleEdit.getText().toString();
        mEngineNo = mEngineEdit.getText().toString();
        String carNoType = mLicensePlateType.getText().toString();
        // Query mode needs brand, frame number, engine number and plate type all to be non-empty.
        if (mFromWhich == FROM_TRAFFIC_QUERY) {
            flag = !(TextUtils.isEmpty(mBrandText) || TextUtils.isEmpty(mVehicleNo) || TextUtils.isEmpty(mEngineNo) || TextUtils.isEmpty(carNoType));
        } else {
            // Other modes need plate type first, then at least one of length, type, brand, frame
            // or engine. With only length set, tmpFlag is false and the result is true. With all
            // five empty, the result is false.
            if (TextUtils.isEmpty(carNoType)) {
                return false;
            }
            boolean tmpFlag = TextUtils.isEmpty(mTruckLengthChoose.getText().toString())
                    && TextUtils.isEmpty(mTruckTypeChoose.getText().toString())
                    && TextUtils.isEmpty(mBrandText)
                    && TextUtils.isEmpty(mVehicleNo)
                    && TextUtils.isEmpty(mEngineNo);
            flag = !tmpFlag;
        }
        return flag;
    }

    /**
     * 获取违章黑名单城市,请求失败时读取本地缓存
     */
    private void loadBlackListCities() {
        TruckApi.loadViolationBlackCities(this, new RequestHelper.ResponseCallback<TrafficBlackListCityResponse>() {
            @Override
            public void onFailure(int statusCode, Throwable cause) {
                if (isDestroyed()) {
                    return;
                }
                // On failure it falls back to the JSON cached by the last successful load. With no
                // cache, or with unparsable data, the list keeps its previous value, which is null
                // on the first load.
                TrafficBlackListCityResponse response=JsonParser2.parseOrNull(PreferenceUtils.getBlackCitys(TrafficTruckEditActivity.this),TrafficBlackListCityResponse.class);
                if(null!=response&&null!=response.getData()) {
                    mBlackListCities = response.getData().getList();
                }
                if (!TextUtils.isEmpty(mAreaCode)) updateCitySupport(mAreaCode); // checked again once the list is in
            }

            @Override
            public void onSuccess(int statusCode, TrafficBlackListCityResponse response) {
                if (isDestroyed()) {
                    return;
                }
                // The cache is written only when the response is successful and has data, so a
                // failed or empty reply never replaces a good copy.
                if (response != null&&response.getData()!=null&&response.isSuccess()) {
                    mBlackListCities = response.getData().getList();
                    //保存到本地
                    String jsonString=JsonParser2.toJsonOrNull(response);
                    PreferenceUtils.setBlackCitys(TrafficTruckEditActivity.this,jsonString);
                }
                if (!TextUtils.isEmpty(mAreaCode)) updateCitySupport(mAreaCode); // checked again once the list is in
            }
        });
    }

    /**
     * 加载具体车辆信息
     *
     * @param truckId 车辆id
     */
    private void loadTruckInfo(String truckId) {
        // Both callbacks dismiss the progress indicator unless the activity is already destroyed.
        showProgress(true);
        TruckApi.loadTruckInfo(this, truckId, new RequestHelper.ResponseCallback<TruckInfoResponse>() {
            @Override
            public void onSuccess(int statusCode, TruckInfoResponse response) {
                if (isDestroyed())
                    return;
                dismissProgress();
                if (null != response && response.isSuccess()) {
                    mTruckInfo = response.getData();
                    bindTruckInfo(mTruckInfo);
                } else {
                    // A null or unsuccessful response shows empty state 1, the same as an HTTP
                    // client error in onFailure.
                    showEmptyState(1);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable cause) {
                if (isDestroyed())
                    return;
                dismissProgress();
                // Maps the failure to an empty state: 1 for an HTTP client error, 3 when there is
                // no network, and 2 otherwise. onActionClick retries for all three.
                if (CommonUtils.isHttpClientError(statusCode)) {
                    showEmptyState(1);
                } else if (CommonUtils.isNoNetworkCode(statusCode)) {
                    showEmptyState(3);
                } else {
                    showEmptyState(2);
                }
                CommonUtils.showServerError(TrafficTruckEditActivity.this, statusCode);
            }
        });
    }

    /**
     * 将页面控件中的值写入车辆信息实体
     */
    private void applyFormToTruckInfo() {
        // Does nothing until the truck record has loaded.
        if (null != mTruckInfo) {
            mTruckInfo.setBrand(mBrand);
            mTruckInfo.setType(mType);
            mTruckInfo.setTypeId(mTypeId);
            mTruckInfo.setModel(mModel);
            mTruckInfo.setVehicleNo(mVehicleNo);
            mTruckInfo.setEngineNo(mEngineNo);
            mTruckInfo.setVerifyCode(mVerifyCode);
            mTruckInfo.setCarNoType(mCarNoType);
            // The query city is sent only in query mode, and length and carriage type only in the
            // other mode, matching which fields readFormFields checks.
            if (mFromWhich == FROM_TRAFFIC_QUERY) {
                mTruckInfo.setQueryAreaCode(mAreaCode);
            } else {
                mTruckInfo.setLength(mTruckLength);
                mTruckInfo.setCarriageTypeId(mCarriageTypeId);
                mTruckInfo.setCarriageType(mCarriageType);
            }
        }

    }

    /**
     * 加载车辆具体信息
     */
    private void bindTruckInfo(TruckInfoEntity truckInfo) {
        // The fields are filled before the widgets. The setText calls below fire the watchers,
        // which read the widgets through isFormValid.
        if (null != truckInfo) {
            mBrand = truckInfo.getBrand();
            mType = truckInfo.getType();
            mTypeId = truckInfo.getTypeId();
            mModel = truckInfo.getModel();
            mVehicleNo = truckInfo.getVehicleNo();
            mEngineNo = truckInfo.getEngineNo();
            mCarNoType = truckInfo.getCarNoType();
            mEmptyView.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
            mTruckNum.setText(truckInfo.getCarNum());
            mAlias.setText(truckInfo.getAliasName());

            mVehicleEdit.setText(truckInfo.getVehicleNo());
            mEngineEdit.setText(truckInfo.getEngineNo());
            //车牌类型
            mLicensePlateType.setText(truckInfo.getCarNoTypeName());
            // The brand label is set when any of brand, type or model is non-empty. For example,
            // brand "X", type "Y" and model "Z" show "XY" above "Z".
            if (!(TextUtils.isEmpty(mBrand) && TextUtils.isEmpty(mType) && TextUtils.isEmpty(mModel))) {
                mBrandChoose.setText(mBrand + mType + "\n" + mModel);
            }
            if (mFromWhich == FROM_TRAFFIC_QUERY) {
                mAreaCode = truckInfo.getQueryAreaCode();
                if (!TextUtils.isEmpty(mAreaCode)) {
                    updateCitySupport(mAreaCode);
                    // The city label comes from the local area database, looked up by code.
                    mCityChoose.setText(OrmDBUtils.getAreaFromCode(this, mAreaCode).getName());
                }

            } else {

                mTruckLength = truckInfo.getLength();
                mCarriageTypeId = truckInfo.getCarriageTypeId();
                mCarriageType = truckInfo.getCarriageType();
                if (!TextUtils.isEmpty(mTruckLength)) {
                    // The label adds the unit, while mTruckLength keeps the raw value that is sent
                    // back.
                    mTruckLengthChoose.setText(mTruckLength + getString(R.string.unit_mi));
                }
                if (!TextUtils.isEmpty(truckInfo.getCarriageType())) {
                    mTruckTypeChoose.setText(truckInfo.getCarriageType());
                }
            }
            // Runs last so that it overrides the watchers fired by the setText calls above. Save
            // stays off until the user changes something.
            mSaveTextView.setEnabled(false);
        } else {
            //展现没有车辆信息的空页面
            showEmptyState(1);
        }
    }

    /**
     * 显示验证码输入对话框
     */
    private void showVerifyCodeDialog(String imgBase64) {
        // The code image arrives as a Base64 string. If it cannot be decoded, no dialog appears
        // and a failure toast is shown.
        Bitmap verifyCode = UiUtils.decodeBase64Bitmap(imgBase64);
        //如果验证码存在
        if (verifyCode != null) {
            // Re-enabling save here lets the user retry the save even if the dialog is dismissed.
            mSaveTextView.setEnabled(true);
            View view = LayoutInflater.from(this).inflate(R.layout.verify_code_view, null);
            final Dialog dialog = new Dialog(this, R.style.dialog_style);
            dialog.setContentView(view);
            ImageView verifyImage = (ImageView) view.findViewById(R.id.verify_code);
            verifyImage.setImageBitmap(verifyCode);
            final EditText verifyCodeInput = (EditText) view.findViewById(R.id.input_verify_code);
            final TextView confirmButton = (TextView) view.findViewById(R.id.verify_code_confirm);
            // Confirm stays disabled and coloured C6 while the input is empty. It switches to
            // enabled and C1 as soon as text is present.
            confirmButton.setEnabled(false);
            confirmButton.setTextColor(getResources().getColor(R.color.C6));
            verifyCodeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(verifyCodeInput.getText().toString())) {
                        confirmButton.setEnabled(false);
                        confirmButton.setTextColor(getResources().getColor(R.color.C6));
                    } else {
                        confirmButton.setEnabled(true);
                        confirmButton.setTextColor(getResources().getColor(R.color.C1));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The code is stored before saveTruckInfo, which copies it into mTruckInfo.
                    mVerifyCode = verifyCodeInput.getText().toString();
                    UiUtils.hideSoftInput(v);
                    dialog.dismiss();
                    // Resubmits the whole form, with the typed code attached through
                    // applyFormToTruckInfo.
                    saveTruckInfo();
                }
            });
            dialog.show();
        } else {
            showToast(getString(R.string.truck_info_save_failed));
        }
    }

    /**
     * Shows an image with a caption in a dialog that closes with its own button. It changes no
     * form state.
     */
    private void showGuideDialog(int resId, String title) {
        View view = LayoutInflater.from(this).inflate(R.layout.traffic_guide_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.dialog_style);
        dialog.setContentView(view);
        ((ImageView) (view.findViewById(R.id.guide_image))).setImageResource(resId);
        ((TextView) (view.findViewById(R.id.guide_string))).setText(title);
        view.findViewById(R.id.guide_i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves every field and label untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The area code drives the city-support check and is sent on save. The label
                    // comes from chosen_city.
                    mAreaCode = data.getStringExtra("area_code");
                    updateCitySupport(mAreaCode);
                    mCityChoose.setText(data.getStringExtra("chosen_city"));
                    break;
                case 1:
                    String brand = data.getStringExtra("brand_item");
                    // brand_item holds JSON for the chosen brand item. If it is empty or cannot be
                    // parsed, the previous brand stays.
                    if (!TextUtils.isEmpty(brand)) {
                        TruckSearchBrandListEntity.TruckSearchBrandItemEntity entity =
                                JsonParser2.parseOrNull(brand, TruckSearchBrandListEntity.TruckSearchBrandItemEntity.class);
                        if (null != entity) {
                            mBrandChoose.setText(entity.getBrand() + entity.getType() +
                                    "\n" + entity.getModel());
                            mBrand = entity.getBrand();
                            mType = entity.getType();
                            mTypeId = entity.getId();
                            mModel = entity.getModel();
                        }
                    }
                    break;
                case REQUEST_TRUCK_TYPE:
                    mCarriageType = data.getStringExtra("key_selected_value");
                    mTruckTypeChoose.setText(mCarriageType);
                    mCarriageTypeId = data.getStringExtra("key_id");
                    break;
                case REQUEST_TRUCK_LENGTH:
                    mTruckLengthChoose.setText(data.getStringExtra("key_selected_value"));
                    // The label and the id are stored separately, and key_id is what gets sent as
                    // the length.
                    mTruckLength = data.getStringExtra("key_id");
                    break;
                case REQUEST_LICENSE_PLATE_TYPE:
                    mLicensePlateType.setText(data.getStringExtra("extra_name"));
                    mCarNoType = data.getStringExtra("extra_type");
                    // The plate type label has no text watcher, so validity is recomputed here by
                    // hand.
                    mSaveTextView.setEnabled(isFormValid());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示空页面
     *
     * @param error to indicate which error occurred.
     */
    private void showEmptyState(int error) {
        // Swaps the scroll content for the empty view. Passing this as listener sends the empty
        // view's action back to onActionClick with the same code.
        mEmptyView.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
        mEmptyView.setType(error, this);
    }

    /**
     * 更新城市是否支持
     *
     * @param cityAreaCode 城市区域代码
     */
    private void updateCitySupport(String cityAreaCode) {
        // Resets to supported first, then marks the city unsupported if any entry's area code
        // equals cityAreaCode. With a null list every city counts as supported. cityAreaCode must
        // be non-null, since equals is called on it.
        mCitySupport.setVisibility(View.GONE);
        mCitySupported = true;
        if (null != mBlackListCities) {
            for (TrafficCityEntity entity : mBlackListCities) {
                if (entity != null && cityAreaCode.equals(entity.getAreaCode())) {
                    mCitySupport.setVisibility(View.VISIBLE);
                    mCitySupported = false;
                }
            }
        }
    }

    @Override
    public void onEventMainThread(TextValue event) {
        // Any TextValue event closes the screen after handleForceLogout, whatever the event
        // contains.
        handleForceLogout(event);
        finish();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_traffic_violation_truck_edit);
    }

    @Override
    public void onActionClick(View view, int what) {
        // Codes 1 to 3 are the ones showEmptyState can receive, and each retries the truck load.
        // Any other code is ignored.
        switch (what) {
            case 1:
            case 2:
            case 3:
                loadTruckInfo(mTruckId);
                break;
        }
    }

    /**
     * 文字输入监视类
     */
    private class SaveStateWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs once the new label text is in place, so readFormFields sees the updated value.
            mSaveTextView.setEnabled(isFormValid());
        }
    }
}
