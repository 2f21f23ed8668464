/*
 * Turns a module name, a target name and a JSON info string into an Intent for an in-app screen.
 * The static ROUTES table maps each module to its targets and each target to a class-name key.
 * createIntent switches on that key and hands off to a private builder. Each builder parses info
 * with JsonParser2.parseOrNull and copies the parsed fields into Intent extras. An unknown module
 * or target gives null. Most builders still return a bare Intent when info does not parse, but the
 * single-truck summary builder then returns null.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bratavik.android.truck.superfleet.entity.JumpSingleTruckSummaryDataEntity;
import com.bratavik.android.truck.superfleet.entity.JumpSingleTruckSummaryEntity;
import com.bratavik.android.truck.superfleet.entity.JumpSmartEyeDataEntity;
import com.bratavik.android.truck.superfleet.entity.JumpSmartEyeEntity;
import com.bratavik.android.truck.superfleet.entity.JumpTruckEditEntity;
import com.bratavik.android.truck.superfleet.entity.PhotoEntity;
import com.bratavik.android.truck.superfleet.entity.PhotoPreviewDataEntity;
import com.bratavik.android.truck.superfleet.entity.PhotoPreviewEntity;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.SmartParamsEntity;
import com.bratavik.android.truck.superfleet.ui.SmartEyeActivity;
import com.bratavik.android.truck.superfleet.ui.SmartEyePicturePreviewActivity;
import com.bratavik.android.truck.superfleet.ui.reports.SingleTruckSummaryFragment;
import com.bratavik.android.truck.superfleet.ui.traffic.TrafficTruckEditActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JumpRouter {

    /**
     * 跳转信息参数
     */
    public static final String KEY_INFO = "info";

    /**
     * 跳转返回参数
     */
    public static final String KEY_BACK_CALLBACK = "backCallback";

    /**
     * Two-level table: module to a map of target to class-name key. It is filled only in the
     * static block, and each value must match a case label in createIntent's switch, or that route
     * returns null.
     */
    private static final Map<String, Map<String, String>> ROUTES = new HashMap<String, Map<String, String>>();

    public static final String KEY_MODULE = "module";

    public static final String KEY_TARGET = "target";

    private static final String MODULE_REPORT = "report";
    private static final String MODULE_SMART_EYE = "smarteye";
    private static final String MODULE_TRUCK = "truck";
    private static final String MODULE_TRAFFIC_VIOLATION = "trafficViolation";

    private static final String TARGET_SINGLE_TRUCK_SUMMARY = "single_truck_summary";
    private static final String CLASS_SINGLE_TRUCK_SUMMARY = "SingleTruckSummaryFragment";

    private static final String TARGET_SMART_EYE_TAKE_PHOTO = "smarteye_take_photo";
    private static final String CLASS_SMART_EYE = "SmartEyeActivity";

    private static final String TARGET_TRUCK_EDIT = "truck_edit";
    private static final String CLASS_TRAFFIC_TRUCK_EDIT = "TrafficTruckEditActivity";
    /**
     * Used only as a switch key: it opens the same TrafficTruckEditActivity as
     * CLASS_TRAFFIC_TRUCK_EDIT, but with a different from_which value.
     */
    private static final String CLASS_VIOLATION_TRUCK_EDIT = "violationTrafficTruckEditActivity";

    private static final String TARGET_PREVIEW = "preview";
    private static final String TARGET_VIOLATION_TRUCK_INFO = "violation_truckInfo";
    private static final String CLASS_PREVIEW_PHOTO = "previewPhotoActivity";

    private JumpRouter() {
    }

    static {
        // Four modules are registered, each with one target, except smarteye, which has two (take
        // photo and preview).
        Map<String, String> report = new HashMap<String, String>();
        report.put(TARGET_SINGLE_TRUCK_SUMMARY, CLASS_SINGLE_TRUCK_SUMMARY);
        ROUTES.put(MODULE_REPORT, report);

        Map<String, String> smartEye = new HashMap<String, String>();
        smartEye.put(TARGET_SMART_EYE_TAKE_PHOTO, CLASS_SMART_EYE);
        smartEye.put(TARGET_PREVIEW, CLASS_PREVIEW_PHOTO);
        ROUTES.put(MODULE_SMART_EYE, smartEye);

        Map<String, String> truck = new HashMap<String, String>();
        truck.put(TARGET_TRUCK_EDIT, CLASS_TRAFFIC_TRUCK_EDIT);
        ROUTES.put(MODULE_TRUCK, truck);

        Map<String, String> trafficViolation = new HashMap<String, String>();
        trafficViolation.put(TARGET_VIOLATION_TRUCK_INFO, CLASS_VIOLATION_TRUCK_EDIT);
        ROUTES.put(MODULE_TRAFFIC_VIOLATION, trafficViolation);
    }

    /**
     * Returns null when the module or the target is not registered. For example, module "truck"
     * with target "preview" finds the truck map, but that map has no "preview" entry. The isEmpty
     * check also keeps a null class name out of the String switch, which would otherwise throw
     * NullPointerException.
     */
    public static Intent createIntent(Activity activity, String module, String target, String info, String backCallback) {
        Map<String, String> moduleRoutes = ROUTES.get(module);
        if (moduleRoutes != null) {
            String className = moduleRoutes.get(target);
            if (!TextUtils.isEmpty(className)) {
                switch (className) {
                    case CLASS_SINGLE_TRUCK_SUMMARY:
                        return createSingleTruckSummaryIntent(activity, info);
                    case CLASS_SMART_EYE:
                        return createSmartEyeIntent(activity, info);
                    case CLASS_TRAFFIC_TRUCK_EDIT:
                        // fromModule is 0 for the truck module and 1 for the trafficViolation
                        // module; both are passed to the activity as the from_which extra.
                        return createTruckEditIntent(activity, info, backCallback, 0);
                    case CLASS_PREVIEW_PHOTO:
                        return createPhotoPreviewIntent(activity, info);
                    case CLASS_VIOLATION_TRUCK_EDIT:
                        return createTruckEditIntent(activity, info, backCallback, 1);
                }
            }
        }
        return null;
    }

    /**
     * Always returns an Intent. The parcel extra is added only when info parses and carries a data
     * object.
     */
    private static Intent createPhotoPreviewIntent(Activity activity, String jsonParams) {
        PhotoPreviewEntity previewEntity = JsonParser2.parseOrNull(jsonParams, PhotoPreviewEntity.class);
        Intent intent = new Intent(activity, SmartEyePicturePreviewActivity.class);
        if (previewEntity != null && previewEntity.getData() != null) {
            SmartParamsEntity smartParams = toSmartParams(previewEntity.getData());
            intent.putExtra("extra_parcel_param", smartParams);
        }
        return intent;
    }

    /**
     * Longitude and latitude are copied even when there are no photos. A photo with channel 1 sets
     * the cab URL and any other channel sets the road URL. When several photos share a slot, the
     * last one in the list wins; for example, channels [1, 2, 3] give the cab URL from photo 1 and
     * the road URL from photo 3.
     */
    private static SmartParamsEntity toSmartParams(PhotoPreviewDataEntity data) {
        SmartParamsEntity params = new SmartParamsEntity();
        params.setPicLng(data.getLongitude());
        params.setPicLat(data.getLatitude());
        List<PhotoEntity> photos = data.getPhotos();
        if (photos != null && photos.size() > 0) {
            for (int i = 0; i < photos.size(); i++) {
                PhotoEntity photo = photos.get(i);
                if (photo.getChannel() == 1) {
                    params.setCabUrl(photo.getUrl());
                } else {
                    params.setRoadUrl(photo.getUrl());
                }
            }
        }
        return params;
    }

    private static Intent createSmartEyeIntent(Activity activity, String jsonParams) {
        JumpSmartEyeEntity smartEntity = JsonParser2.parseOrNull(jsonParams, JumpSmartEyeEntity.class);
        Intent intent = new Intent(activity, SmartEyeActivity.class);
        if (smartEntity != null) {
            JumpSmartEyeDataEntity dataEntity = smartEntity.getSmartEyeDataEntity();
            if (dataEntity != null) {
                // truck_id is added only when both the outer entity and its data layer parsed.
                intent.putExtra("truck_id", dataEntity.getTruckId());
            }
        }
        return intent;
    }

    /**
     * Unlike the other builders, this returns null when info fails to parse or has no data entity,
     * so createIntent can return null for a registered route.
     */
    private static Intent createSingleTruckSummaryIntent(Activity activity, String jsonParams) {
        Intent reportIntent = null;
        JumpSingleTruckSummaryEntity entity = JsonParser2.parseOrNull(jsonParams, JumpSingleTruckSummaryEntity.class);
        if (entity != null && entity.getEntity() != null) {
            JumpSingleTruckSummaryDataEntity dataEntity = entity.getEntity();
            // Times are taken as seconds and turned into milliseconds using long arithmetic,
            // because of the 1000l literal. Any value not above -1 becomes -1. For example, 1700
            // becomes 1700000 and -3 becomes -1.
            long start = dataEntity.getStartTime() > -1 ? dataEntity.getStartTime() * 1000l : -1;
            long end = dataEntity.getEndTime() > -1 ? dataEntity.getEndTime() * 1000l : -1;
            reportIntent = IntentUtils.createReportIntent(activity, SingleTruckSummaryFragment.class.getName(), start, end, dataEntity.getDateType());
            reportIntent.putExtra("extra_truck_id", dataEntity.getTruckId());
            reportIntent.putExtra("extra_truck_name", dataEntity.getCarNum());
        }
        return reportIntent;
    }

    /**
     * The callback and from_which extras go in only when the parsed data exists. Otherwise the
     * activity opens with no truck id.
     */
    private static Intent createTruckEditIntent(Activity activity, String jsonParams, String backCallback, int fromModule) {
        JumpTruckEditEntity entity = JsonParser2.parseOrNull(jsonParams, JumpTruckEditEntity.class);
        Intent intent = new Intent(activity, TrafficTruckEditActivity.class);
        if (entity != null && entity.getJumpTruckEditDataEntity() != null) {
            intent.putExtra("traffic_truck_id", entity.getJumpTruckEditDataEntity().getTruckId());
            intent.putExtra("truck_edit_callback", backCallback);
            intent.putExtra("from_which", fromModule);
        }
        return intent;
    }
}
