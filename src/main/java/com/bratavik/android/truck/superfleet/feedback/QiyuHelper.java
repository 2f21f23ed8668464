/*
 * Wraps the Unicorn customer service SDK: initUnicorn starts it with fixed options and turns
 * notifications off, openConsult opens the service screen, and logout ends the SDK session.
 * openConsult turns a ChatConfig into a ConsultSource and, when a user token is stored, first
 * sends user data. That data flows from collectUserInfo, which reads stored login data and Build
 * fields, through buildCustomFieldsJson, which writes a JSON list of CustomField, to
 * updateUserInfo, which passes it to Unicorn.setUserInfo.
 */
package com.bratavik.android.truck.superfleet.feedback;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 七鱼在线客服统一工具类，对七鱼客服功能进行封装
 */
public final class QiyuHelper {

    private static final String TAG = "SFishCrm";

    // 标准化 CRM 参数
    private static final String KEY_REAL_NAME = "real_name";
    private static final String KEY_ORG_NAME = "orgName";
    private static final String KEY_BRAND = "brand";
    private static final String KEY_SCREEN_RESOLUTION = "screenResolution";
    private static final String KEY_VERSION_NAME = "versionName";
    private static final String KEY_OS = "os";
    private static final String KEY_MODEL = "model";

    private static final String OS_PREFIX = "android ";

    private QiyuHelper() {
        // 禁止创建实例
    }

    /**
     * 启动在线客服咨询
     */
    public static void openConsult(Context context, ChatConfig config) {
        // A null source info ends the call before anything is sent or opened, even when product
        // info is present.
        ConsultSourceInfo sourceInfo = config.getSourceInfo();
        if (sourceInfo == null) {
            TruckLogger.logDebug(TAG, "Missing necessary information");
            return;
        }
        ConsultSource source = new ConsultSource(null, sourceInfo.getSourceTitle(), null);
        long groupId = sourceInfo.getGroupId();
        // A groupId of 0 or less, including the value of an unset field, is replaced by a fixed
        // group id.
        source.groupId = groupId > 0 ? groupId : Long.parseLong("503255");
        // 如果不是匿名访问，采集设备及用户信息
        if (!TextUtils.isEmpty(PreferenceUtils.getUserToken(context))) {
            // Runs before openServiceActivity, so user data is set before the screen opens.
            updateUserInfo(context);
        }
        ProductInfo productInfo = config.getProductInfo();
        if (productInfo != null) {
            // Desc and note start as empty strings and are replaced only by non-empty values, so a
            // null desc or note goes out as an empty string; the title is passed as is.
            ProductDetail.Builder builder =
                    new ProductDetail.Builder().setTitle(productInfo.getTitle())//
                            .setDesc("")//
                            .setNote("");
            if (!TextUtils.isEmpty(productInfo.getDesc())) {
                builder.setDesc(productInfo.getDesc());
            }

            if (!TextUtils.isEmpty(productInfo.getNote())) {
                builder.setNote(productInfo.getNote());
            }

            source.productDetail = builder.create();
        }
        Unicorn.openServiceActivity(context, context.getResources().getString(R.string.title_qiyu_windows), source);
    }

    /**
     * 初始化七鱼客服
     */
    public static void initUnicorn(Context context) {
        Unicorn.init(context, "YOUR_QIYU_APP_KEY", createOptions(), new QiyuInitCallback());
        // 关闭通知
        Unicorn.toggleNotification(false);
    }

    /**
     * 配置参数
     * 
     * @return 配置信息
     */
    private static YSFOptions createOptions() {
        // Each option object is new with its defaults except the title bar colour resource and
        // style.
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.savePowerConfig = new SavePowerConfig();
        UICustomization uiCustomization = new UICustomization();
        uiCustomization.titleBackgroundResId = R.color.bg_action_bar;
        uiCustomization.titleBarStyle = 1;
        options.uiCustomization = uiCustomization;
        return options;
    }

    /**
     * 上传用户、设备、版本等信息
     */
    private static void updateUserInfo(Context context) {
        // userId goes in its own field; all other collected values travel as the JSON string in
        // data, which is null if writing fails.
        YSFUserInfo userInfo = new YSFUserInfo();
        DeviceUserInfo info = collectUserInfo(context);
        userInfo.userId = info.getUserId();
        userInfo.data = buildCustomFieldsJson(context, info);
        Unicorn.setUserInfo(userInfo);
    }

    public static void logout() {
        Unicorn.logout();
    }

    /**
     * 构建 CRM 信息 示例数据：[{"key": "real_name","value": "张三"}]
     * 
     * @return JSON 字符串，失败时为 null
     */
    private static String buildCustomFieldsJson(Context context, DeviceUserInfo userInfo) {
        // Gives null, the same result as a failed write.
        if (userInfo == null) {
            return null;
        }
        List<CustomField> fields = new ArrayList<CustomField>();

        // real_name is the only entry without label or index, so it is written with index 0 and no
        // label; the six others carry a label from a string resource and index 1.
        CustomField field = new CustomField();
        field.setKey(KEY_REAL_NAME);
        field.setValue(userInfo.getRealName());
        fields.add(field);

        field = new CustomField();
        field.setKey(KEY_ORG_NAME);
        field.setValue(userInfo.getOrgName());
        field.setLabel(context.getString(R.string.label_qiyu_org_name));
        field.setIndex(1);
        fields.add(field);

        field = new CustomField();
        field.setKey(KEY_BRAND);
        field.setValue(userInfo.getBrand());
        field.setLabel(context.getString(R.string.label_qiyu_device_brand));
        field.setIndex(1);
        fields.add(field);

        field = new CustomField();
        field.setKey(KEY_MODEL);
        field.setValue(userInfo.getModel());
        field.setLabel(context.getString(R.string.label_qiyu_device_model));
        field.setIndex(1);
        fields.add(field);

        field = new CustomField();
        field.setKey(KEY_OS);
        field.setValue(userInfo.getOs());
        field.setLabel(context.getString(R.string.label_qiyu_device_os));
        field.setIndex(1);
        fields.add(field);

        field = new CustomField();
        field.setKey(KEY_SCREEN_RESOLUTION);
        field.setValue(userInfo.getScreenResolution());
        field.setLabel(context.getString(R.string.label_qiyu_resolution_ratio));
        field.setIndex(1);
        fields.add(field);

        field = new CustomField();
        field.setKey(KEY_VERSION_NAME);
        field.setValue(userInfo.getVersionName());
        field.setLabel(context.getString(R.string.label_qiyu_version_name));
        field.setIndex(1);
        fields.add(field);

        // Entries are written in the order added; a null value or label is left out of its entry.
        try {
            return CommonUtils.createJsonMapper().writeValueAsString(fields);
        } catch (IOException e) {
            TruckLogger.logException(TAG, e);
        }
        return null;
    }

    /**
     * 采集设备、用户信息
     */
    private static DeviceUserInfo collectUserInfo(Context context) {
        DeviceUserInfo userInfo = new DeviceUserInfo();
        // The real name field is filled from the login account.
        userInfo.setUserId(PreferenceUtils.getUserId(context));
        userInfo.setRealName(PreferenceUtils.getLoginAccount(context));
        // Needs stored login data with a user entity; this path runs only when a user token is
        // stored.
        userInfo.setOrgName(PreferenceUtils.getLoginData(context).getUserEntity().getOrgName());
        // The version name sent is a fixed string, not read from the package.
        userInfo.setVersionName("V2.6.0");
        userInfo.setOs(OS_PREFIX + Build.VERSION.RELEASE);
        userInfo.setBrand(Build.BRAND);
        userInfo.setModel(Build.MODEL);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width then height from the current display metrics, joined by "*".
        userInfo.setScreenResolution(String.valueOf(dm.widthPixels) + "*" + dm.heightPixels);
        return userInfo;
    }
}
