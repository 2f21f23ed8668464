/*
 * Static helpers that build Intents and start this app's screens and background services from an
 * Activity or Context. Most methods create an explicit Intent for one target class, attach extras
 * under string keys that the target reads, and call startActivity, startActivityForResult or
 * startService. The two GPS helpers collect records that still lack an address and hand them to
 * ResolveGpsService in one batch. Every report helper goes through createReportIntent, which opens
 * ReportActivity with a fragment class name and a time range. openUriIntent is the one path that
 * resolves its target from a URI string instead of a fixed class.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.BaseNotificationDetail;
import com.bratavik.android.truck.superfleet.database.NotificationSummary;
import com.bratavik.android.truck.superfleet.net.entity.GpsEntity;
import com.bratavik.android.truck.superfleet.net.entity.ResolveGpsEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckSummaryViolationEntity;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.SmartParamsEntity;
import com.bratavik.android.truck.superfleet.service.LoadAreaFileService;
import com.bratavik.android.truck.superfleet.service.ResolveGpsService;
import com.bratavik.android.truck.superfleet.service.ResourceConfigService;
import com.bratavik.android.truck.superfleet.ui.DriverInfoMainActivity;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.ui.NewUserInfoCollectActivity;
import com.bratavik.android.truck.superfleet.ui.SmartEyePhotoListActivity;
import com.bratavik.android.truck.superfleet.ui.SmartEyePicturePreviewActivity;
import com.bratavik.android.truck.superfleet.ui.etc.ETCMainActivity;
import com.bratavik.android.truck.superfleet.ui.reports.DriverRankFragment;
import com.bratavik.android.truck.superfleet.ui.reports.DriverSignFragment;
import com.bratavik.android.truck.superfleet.ui.reports.LostSignFragment;
import com.bratavik.android.truck.superfleet.ui.reports.ReportActivity;
import com.bratavik.android.truck.superfleet.ui.reports.ReportFormCenterActivity;
import com.bratavik.android.truck.superfleet.ui.reports.SingleDriverReportsDetailListActivity;
import com.bratavik.android.truck.superfleet.ui.reports.SingleDriverSummaryFragment;
import com.bratavik.android.truck.superfleet.ui.reports.SingleTruckReportsAvgOilDetailListActivity;
import com.bratavik.android.truck.superfleet.ui.reports.SingleTruckReportsDetailListActivity;
import com.bratavik.android.truck.superfleet.ui.reports.SingleTruckReportsTotalOilDetailListActivity;
import com.bratavik.android.truck.superfleet.ui.reports.SingleTruckSummaryFragment;
import com.bratavik.android.truck.superfleet.ui.reports.ToBeSignedFragment;
import com.bratavik.android.truck.superfleet.ui.reports.TruckSignFragment;
import com.bratavik.android.truck.superfleet.ui.reports.TruckWorkFragment;
import com.bratavik.android.truck.superfleet.ui.reports.TrucksStatisticsFragment;
import com.bratavik.android.truck.superfleet.ui.traffic.TrafficBrandEditActivity;
import com.bratavik.android.truck.superfleet.ui.traffic.TrafficBrandSearchActivity;
import com.bratavik.android.truck.superfleet.ui.traffic.TrafficTruckDetailActivity;
import com.bratavik.android.truck.superfleet.ui.traffic.TrafficTruckEditActivity;
import com.bratavik.android.truck.superfleet.ui.traffic.TrafficViolationSummaryActivity;
import com.bratavik.android.truck.superfleet.view.ContactServiceDialog;
import com.growingio.android.sdk.agent.VdsAgent;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Final with a private constructor, so it is never instantiated or subclassed and all members are
 * used statically.
 */
public final class IntentUtils {

    private static final String TAG = "IntentUtils";

    private IntentUtils() {
    }

    /**
     * Passed by pickImage to startActivityForResult, so the calling activity's onActivityResult
     * must match 100 to receive the chosen image.
     */
    public static final int REQUEST_CODE_IMAGE = 100;

    /**
     * Public extra keys, so the screens that receive these intents can read values under the same
     * names.
     */
    public static final String EXTRA_DOUBLE_LONGITUDE = "extra_double_longitude";
    public static final String EXTRA_DOUBLE_LATITUDE = "extra_double_latitude";
    public static final String EXTRA_STRING_URL = "extra_string_url";
    public static final String EXTRA_STRING_TRUCK_ID = "extra_string_truck_id";
    public static final String EXTRA_PARCEL_PARAM = "extra_parcel_param";

    /**
     * The wildcard subtype lets the chooser offer any image format rather than one specific type.
     */
    private static final String IMAGE_MIME_TYPE = "image/*";

    private static final String APP_TOKEN_KEY = "app_token";

    /**
     * With ACTION_GET_CONTENT and only a MIME type set, the system picks which app serves the
     * content; the result comes back to the activity, not to this class.
     */
    public static void pickImage(Activity activity) {
        Intent intent = new Intent();
        intent.setType(IMAGE_MIME_TYPE);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(intent, REQUEST_CODE_IMAGE);
    }

    /**
     * 1 * 60 * 60 * 1000 = 3,600,000 ms; a record whose address lookup ran less recently than this
     * is not queued again.
     */
    private static final long ONE_HOUR_MILLIS = 1 * 60 * 60 * 1000;

    /**
     * 解析地址
     */
    public static void resolveSummaryGps(Activity activity, List<NotificationSummary> notificationList) {

        // Entities are gathered first so that all pending records go to the service in one start
        // call instead of one per notification.
        List<GpsEntity> list = new ArrayList<GpsEntity>();

        long currentTimeMillis = System.currentTimeMillis();

        for (NotificationSummary notification : notificationList) {
            // A record is queued only if its address is empty or null and its last resolve attempt
            // is over an hour old, e.g. now 10,000,000 and resolve time 7,000,000 gives 3,000,000,
            // not above 3,600,000, so it is skipped.
            if (TextUtils.isEmpty(notification.getAddress()) && (currentTimeMillis - notification.getResolveGpsTime() > ONE_HOUR_MILLIS)) {
                GpsEntity entity = new GpsEntity();
                entity.setTruckId(notification.getTruckId());
                entity.setLatitude(notification.getLatitude());
                entity.setLongitude(notification.getLongitude());
                list.add(entity);
            }

        }

        // With an empty input list, or when every record is filtered out, no service is started; a
        // null list throws NullPointerException in the loop above.
        if (list.size() > 0) {
            ResolveGpsEntity bundleEntity = new ResolveGpsEntity();
            bundleEntity.setList(list);
            // Type 0 marks a batch built from summaries, whose entities carry only truck id and
            // coordinates; resolveDetailGps sends type 1.
            bundleEntity.setType(0);
            Bundle bundle = new Bundle();
            // ResolveGpsService receives the whole batch as one Parcelable under this key.
            bundle.putParcelable("resolve_gps_entity", bundleEntity);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(activity, ResolveGpsService.class);
            activity.startService(intent);
        }
    }

    /**
     * 解析地址
     */
    public static <T extends BaseNotificationDetail> void resolveDetailGps(Activity activity, List<T> notificationList) {

        List<GpsEntity> list = new ArrayList<GpsEntity>();

        long currentTimeMillis = System.currentTimeMillis();

        for (T notification : notificationList) {
            if (TextUtils.isEmpty(notification.getAddress()) && (currentTimeMillis - notification.getResolveGpsTime() > ONE_HOUR_MILLIS)) {
                GpsEntity entity = new GpsEntity();
                entity.setTruckId(notification.getTruckId());
                // Unlike the summary version, each entity here also carries the notification id
                // along with the truck id.
                entity.setNoticeId(notification.getNotificationId());
                entity.setLatitude(notification.getLatitude());
                entity.setLongitude(notification.getLongitude());
                list.add(entity);
            }

        }

        if (list.size() > 0) {
            ResolveGpsEntity bundleEntity = new ResolveGpsEntity();
            bundleEntity.setList(list);
            // Type 1 tells the service this batch came from detail records, as opposed to type 0
            // for summaries.
            bundleEntity.setType(1);
            Bundle bundle = new Bundle();
            bundle.putParcelable("resolve_gps_entity", bundleEntity);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(activity, ResolveGpsService.class);
            activity.startService(intent);
        }

    }

    /**
     * 开始资源及更新的访问
     */
    public static void startResourceUpdate(Activity activity, int resourceFlag) {

        Intent intent = new Intent(activity, ResourceConfigService.class);
        // The caller's flag is forwarded unchanged under "flag_resource_update"; this method gives
        // it no meaning of its own.
        intent.putExtra("flag_resource_update", resourceFlag);
        activity.startService(intent);

    }

    /**
     * 加载区县市文件
     */
    public static void startLoadAreaFileService(Activity activity) {
        // The service starts only while PreferenceUtils reports the area data as not ready, so
        // calls after that do nothing.
        if (!PreferenceUtils.isAreaDataReady(activity)) {
            Intent intent = new Intent(activity, LoadAreaFileService.class);
            activity.startService(intent);
        }
    }

    public static void openEtcMain(Activity activity) {

        Intent intent = new Intent(activity, ETCMainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开车辆报表的详细列表界面
     */
    public static void openSingleTruckReportsDetail(Activity activity, Bundle bundle) {

        Intent intent = new Intent(activity, SingleTruckReportsDetailListActivity.class);
        // The caller's bundle is copied into the intent as is; this method adds no keys, so the
        // bundle must already hold what the detail screen expects.
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 打开车辆报表的总油耗详细信息界面
     */
    public static void openSingleTruckTotalOilDetail(Activity activity, Bundle bundle) {

        Intent intent = new Intent(activity, SingleTruckReportsTotalOilDetailListActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 打开车辆报表的平均油耗详细信息界面
     */
    public static void openSingleTruckAvgOilDetail(Activity activity, Bundle bundle) {

        Intent intent = new Intent(activity, SingleTruckReportsAvgOilDetailListActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 打开司机报表的详细列表界面
     */
    public static void openSingleDriverReportsDetail(Activity activity, Bundle bundle) {

        Intent intent = new Intent(activity, SingleDriverReportsDetailListActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 打开报表中心界面
     */
    public static void openReportFormCenter(Activity activity) {
        Intent intent = new Intent(activity, ReportFormCenterActivity.class);
        activity.startActivity(intent);
    }

    /**
     * type and mallType are used only to build the URL; the raw uri also feeds analytics.
     */
    public static void openInnerWebView(Context context, int type, int mallType, String uri) {
        // TextUtils.isEmpty is true for both null and "", so analytics logging is skipped in
        // either case while the page still opens.
        if (!TextUtils.isEmpty(uri)) {
            AnalyticsUtils.logOrderOnline(context, uri);
        }
        Intent intent = new Intent(context, InnerWebViewActivity.class);
        // The web view gets the URL built by TruckUrlHelper.buildMallUrl, not the raw uri, under
        // the "PAGE_URL" key.
        String url = TruckUrlHelper.buildMallUrl(context, uri, type, mallType);
        intent.putExtra("PAGE_URL", url);
        context.startActivity(intent);
    }

    /**
     * 打开报表跳转的Activity
     *
     * @param fragmentName 跳转的Fragment的名字
     * @param startTime    时间
     * @param endTime      时间
     * @param dateType     时间类型
     */
    public static void startReportActivity(Activity activity, String fragmentName, long startTime, long endTime, int dateType) {
        activity.startActivity(createReportIntent(activity, fragmentName,
                startTime, endTime, dateType));
    }

    /**
     * Public and separate from startReportActivity so a caller can add extras before starting, as
     * startTruckSummaryReport does.
     */
    public static Intent createReportIntent(Activity activity, String fragmentName, long startTime, long endTime, int dateType) {
        Intent intent = new Intent(activity, ReportActivity.class);
        // ReportActivity gets the fragment to show as a class name string, so each start*Report
        // helper below differs only in the class it passes.
        intent.putExtra("fragmentName", fragmentName);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("dateType", dateType);
        return intent;
    }

    public static void startDriverRankReport(Activity activity, long startTime, long endTime, int dateType) {
        startReportActivity(activity, DriverRankFragment.class.getName(), startTime, endTime, dateType);
    }

    public static void startSingleDriverSummaryReport(Activity activity, long startTime, long endTime, int dateType) {
        startReportActivity(activity, SingleDriverSummaryFragment.class.getName(), startTime, endTime, dateType);
    }

    public static void startDriverSignReport(Activity activity, long startTime, long endTime, int dateType) {
        startReportActivity(activity, DriverSignFragment.class.getName(), startTime, endTime, dateType);
    }

    public static void startTruckSignReport(Activity activity, long startTime, long endTime, int dateType) {
        startReportActivity(activity, TruckSignFragment.class.getName(), startTime, endTime, dateType);
    }

    public static void startLostSignReport(Activity activity, long startTime, long endTime, int dateType) {
        startReportActivity(activity, LostSignFragment.class.getName(), startTime, endTime, dateType);
    }

    public static void startTrucksStatisticsReport(Activity activity, long startTime, long endTime, int dateType) {
        startReportActivity(activity, TrucksStatisticsFragment.class.getName(), startTime, endTime, dateType);
    }

    public static void startTruckSummaryReportAll(Activity activity, long startTime, long endTime, int dateType) {
        // Empty truck id and name with isAllTruck true open the summary for all trucks rather than
        // one.
        startTruckSummaryReport(activity, startTime, endTime, dateType, "", "", true);
    }

    public static void startTruckSummaryReport(Activity activity, long startTime, long endTime, int dateType,
                                               String truckId, String truckName, boolean isAllTruck) {
        Intent intent = createReportIntent(activity, SingleTruckSummaryFragment.class.getName(),
                startTime, endTime, dateType);
        intent.putExtra("extra_truck_id", truckId);
        intent.putExtra("extra_truck_name", truckName);
        // The mode is encoded as a number: isAllTruck true gives 101, false gives 102.
        intent.putExtra("enter_mode", isAllTruck ? 101 : 102);
        activity.startActivity(intent);
    }

    public static void startTruckWorkReport(Activity activity, long startTime, long endTime, int dateType) {
        startReportActivity(activity, TruckWorkFragment.class.getName(), startTime, endTime, dateType);
    }

    public static void startToBeSignedReport(Activity activity, long startTime, long endTime, int dateType) {
        startReportActivity(activity, ToBeSignedFragment.class.getName(), startTime, endTime, dateType);
    }

    /**
     * 打开DriverInfoMainActivity
     */
    public static void startDriverInfoMainForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, DriverInfoMainActivity.class);
        // The result returns to the activity's onActivityResult with the requestCode given here.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 显示联系客服或帮助dialog
     */
    public static void showContactServiceDialog(FragmentActivity activity) {

        ContactServiceDialog contactServiceDialog = ContactServiceDialog.newInstance(
                activity.getString(R.string.label_contact_custom_service_content),
                activity.getString(R.string.label_dialog_title));
        FragmentManager manager = activity.getSupportFragmentManager();

        // Either way the dialog is shown on the support fragment manager with the same
        // "ContactServiceDialog" tag; the first branch routes the show through
        // VdsAgent.showDialogFragment.
        if (contactServiceDialog instanceof android.support.v4.app.DialogFragment) {
            VdsAgent.showDialogFragment((android.support.v4.app.DialogFragment) contactServiceDialog, manager, "ContactServiceDialog");
        } else {
            contactServiceDialog.show(manager, "ContactServiceDialog");
        }
    }

    /**
     * 打开交通违章车辆详情
     */
    public static void startTrafficTruckDetail(Activity activity, TruckSummaryViolationEntity truck, int requestCode) {

        Intent trafficTruckDetail = new Intent(activity, TrafficTruckDetailActivity.class);
        // The entity crosses as a JSON string under "ViolationEntity", so the detail screen must
        // parse it back rather than read an object.
        trafficTruckDetail.putExtra("ViolationEntity", JsonParser2.toJsonOrNull(truck));
        activity.startActivityForResult(trafficTruckDetail, requestCode);
    }

    /**
     * 打开添加和编辑车辆页面
     */
    public static void startTrafficTruckEdit(Activity activity, TruckSummaryViolationEntity truck) {

        Intent intent = new Intent(activity, TrafficTruckEditActivity.class);
        // A null truck opens the screen with no extras for adding a truck; a non-null one sets
        // from_which to 1 and passes its truck id for editing.
        if (truck != null) {//车辆编辑

            intent.putExtra("from_which", 1);
            intent.putExtra("traffic_truck_id", truck.getTruckId());

        }
        // The request code is always TrafficViolationSummaryActivity.REQUEST_CODE, whatever the
        // caller wants, so the caller's result handling must check for it.
        activity.startActivityForResult(intent, TrafficViolationSummaryActivity.REQUEST_CODE);
    }

    /**
     * 打开搜索品牌及车型页面
     */
    public static void startTrafficBrandSearch(Activity activity, int requestCode) {

        Intent intent = new Intent(activity, TrafficBrandSearchActivity.class);
        // The caller chooses the request code and must use the same value when it handles the
        // result.
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * 打开我的车辆去编辑品牌及车型页面
     */
    public static void startTrafficBrandEdit(Activity activity, int requestCode) {

        Intent intent = new Intent(activity, TrafficBrandEditActivity.class);
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * 打开协议中的 Intent 跳转信息
     */
    public static void openUriIntent(Activity activity, String intentUri) {

        try {
            // URI_INTENT_SCHEME parses the intent: form, in which action, data, extras and other
            // fields are encoded inside the string.
            Intent analyzedIntent = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
            // BROWSABLE restricts matching to activities that declare that category.
            analyzedIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            // 禁止 launch another app
            analyzedIntent.setComponent(null);
            // The selector is cleared along with the component; otherwise a selector set in the
            // URI would be used to resolve the activity in place of this intent.
            analyzedIntent.setSelector(null);
            activity.startActivity(analyzedIntent);
        } catch (URISyntaxException e) {
            // A malformed URI is only logged; nothing launches and the caller is not told.
            TruckLogger.logException(TAG, e);
        } catch (ActivityNotFoundException e) {
            // When no activity matches the filtered intent, this is also only logged and the
            // method returns normally.
            TruckLogger.logException(TAG, e);
        }
    }

    /**
     * 打开智能眼图片大图界面
     *
     * @param param   传入的参数基类
     */
    public static void openSmartEyePicturePreview(final Context context, SmartParamsEntity param) {
        Intent intent = new Intent(context, SmartEyePicturePreviewActivity.class);
        // The preview screen reads the parameter object under EXTRA_PARCEL_PARAM.
        intent.putExtra(EXTRA_PARCEL_PARAM, param);
        context.startActivity(intent);
    }

    /**
     * 打开车辆当前不同类型图片列表
     *
     * @param context    页面上下文
     * @param truck_id   车辆id
     * @param picuteType 图片类型，司机 or 路况
     */
    public static void openSmartEyePhotoList(final Context context,
                                             String truck_id, int picuteType) {
        Intent intent = new Intent(context, SmartEyePhotoListActivity.class);
        intent.putExtra(EXTRA_STRING_TRUCK_ID, truck_id);
        // The picture type is put as an int despite the key name, so the receiver must read it
        // with getIntExtra.
        intent.putExtra("extra_str_picture_type", picuteType);
        context.startActivity(intent);
    }

    /**
     * 打开新用户信息收集界面
     *
     * @param context 基类Context
     */
    public static void openNewUserInfoCollect(final Context context) {
        // No extras are added; the collect screen starts with nothing passed from the caller.
        Intent intent = new Intent(context, NewUserInfoCollectActivity.class);
        context.startActivity(intent);
    }
}
