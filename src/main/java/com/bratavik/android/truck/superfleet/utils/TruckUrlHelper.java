/*
 * Builds the addresses of the app's H5 pages and maps pay statuses and message types to built-in
 * resources. Every address starts as the default host, the mobile path and a page path joined by
 * page(path). The Context overloads then pass that address through LocalStorageHelper.resolveUrl,
 * while the getters without a Context return the default-host form unchanged. Query parameters are
 * added through Uri.Builder, which percent-encodes each name and value, so callers pass raw
 * values. The class keeps no state, and every method is static and depends only on its arguments
 * and the stored host.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.content.Context;
import android.net.Uri;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.cache.LocalStorageHelper;
import com.bratavik.android.truck.superfleet.entity.ReviewMapEntity;
import com.bratavik.android.truck.superfleet.entity.TruckMapEntity;

/**
 * H5 页面地址及类型图标
 * <p>
 * Pages live under {@link #WEB_HOST}; with a Context the address is moved onto the stored host
 * (LocalStorageHelper.resolveUrl), without one the web view does that when it loads the page.
 */
public final class TruckUrlHelper {

    /** 默认 H5 域名，LocalStorageHelper 会把它换成已保存的域名 */
    private static final String WEB_HOST = "http://portal.fleet.example";

    /**
     * Starts and ends with a slash, so WEB_HOST must have no trailing slash and page paths no
     * leading one; for example "help/faq.html" yields the host followed by
     * "/mobile/help/faq.html".
     */
    private static final String MOBILE_PATH = "/mobile/";

    /**
     * Pay status codes read by getPayStatusText and getPayStatusColor; any value other than these
     * two is shown as failed.
     */
    private static final int PAY_STATUS_WAITING = 0;
    private static final int PAY_STATUS_SUCCESS = 1;

    /**
     * ETC 账单类型
     */
    public enum BillType {
        /**
         * Each type's number comes from its constructor argument, not its ordinal, so reordering
         * the constants keeps 1 for normal bills and 2 for overdue bills.
         */
        TYPE_BILL_NORMAL(1), TYPE_BILL_OVERDUE(2);

        private final int code;

        BillType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private TruckUrlHelper() {
    }

    /**
     * Default-host address, used directly by the getters that take no Context.
     */
    private static String page(String path) {
        return WEB_HOST + MOBILE_PATH + path;
    }

    /**
     * Resolves the default-host address onto the stored host; every Context-taking builder starts
     * here, so its query parameters are appended after resolution.
     */
    private static String page(Context context, String path) {
        return LocalStorageHelper.resolveUrl(context, page(path));
    }

    public static String getRiskDetailUrl(Context context, String truckId) {
        return Uri.parse(page(context, "risk/detail.html")).buildUpon()
                .appendQueryParameter("truckid", truckId).build().toString();
    }

    public static String getFaqUrl(Context context) {
        return page(context, "help/faq.html");
    }

    public static String getGuideUrl(Context context) {
        return page(context, "help/guide.html");
    }

    public static String getTruckGpsUrl(Context context) {
        return page(context, "truck/gps.html");
    }

    public static String getTruckTeamsUrl(Context context) {
        return page(context, "truck/teams.html");
    }

    public static String getSmarteyeIndexUrl(Context context) {
        return page(context, "smarteye/index.html");
    }

    public static String getScoreIndexUrl(Context context) {
        return page(context, "score/index.html");
    }

    public static String getScoreIntroUrl(Context context) {
        return page(context, "score/intro.html");
    }

    public static String getMessageMonitorUrl(Context context) {
        return page(context, "message/monitor.html");
    }

    public static String getNoticeSettingUrl(Context context) {
        return page(context, "notice/setting.html");
    }

    /**
     * Starts from the already resolved notice-setting address and adds isfms=1, so both pages
     * share one path and differ only in that parameter.
     */
    public static String getIsFmsNoticeSettingUrl(Context context) {
        return Uri.parse(getNoticeSettingUrl(context)).buildUpon()
                .appendQueryParameter("isfms", "1").build().toString();
    }

    public static String getMonitorUrl(Context context) {
        return page(context, "fms/monitor.html");
    }

    public static String getReportUrl(Context context) {
        return page(context, "fms/report.html");
    }

    public static String getTruckGpsFmsUrl(Context context) {
        return page(context, "fms/gps.html");
    }

    public static String getEventMapUrl(Context context) {
        return page(context, "map/event.html");
    }

    public static String getNoticeExplainUrl(Context context) {
        return page(context, "notice/explain.html");
    }

    /**
     * These getters take no Context and return the default-host address; moving it onto the stored
     * host is left to the web view that loads the page.
     */
    public static String getEtcBillUrl() {
        return page("etc/bill.html");
    }

    public static String getCreditListUrl() {
        return page("etc/credit.html");
    }

    public static String getInvoiceListUrl() {
        return page("etc/invoice.html");
    }

    public static String getNfcUrl() {
        return page("etc/nfc.html");
    }

    public static String getShortMileageUrl() {
        return page("truck/short_mileage.html");
    }

    /**
     * Uri.Builder percent-encodes the card number, so a number containing spaces or symbols still
     * arrives as one cardno value.
     */
    public static String getTruckDetailUrlByCardNo(String cardNo) {
        return Uri.parse(page("etc/card.html")).buildUpon()
                .appendQueryParameter("cardno", cardNo).build().toString();
    }

    /**
     * 商城页面
     *
     * @param label    来源标签（统计用）
     * @param type     入口类型
     * @param mallType 商城类型
     */
    public static String buildMallUrl(Context context, String label, int type, int mallType) {
        // A null label is sent as an empty label parameter rather than dropped, so the page always
        // receives type, malltype and label.
        return Uri.parse(page(context, "mall/index.html")).buildUpon()
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("malltype", String.valueOf(mallType))
                .appendQueryParameter("label", label == null ? "" : label)
                .build().toString();
    }

    /**
     * 轨迹回放页面，时间单位为秒
     */
    public static String buildReviewMapUrlFromParams(Context context, String truckId, String carNum, long from,
            long to) {
        // from and to are written as decimal seconds, so 1500000000 becomes from=1500000000; a
        // null carNum becomes an empty carnum value, while truckId is passed as given.
        return Uri.parse(page(context, "map/review.html")).buildUpon()
                .appendQueryParameter("truckid", truckId)
                .appendQueryParameter("carnum", carNum == null ? "" : carNum)
                .appendQueryParameter("from", String.valueOf(from))
                .appendQueryParameter("to", String.valueOf(to))
                .build().toString();
    }

    public static String buildReviewMapUrlFromEntity(Context context, ReviewMapEntity entity) {
        // Opens the same page as buildReviewMapUrlFromParams, but from and to come from the entity
        // as strings, and two extra flags are appended through String.valueOf.
        return Uri.parse(page(context, "map/review.html")).buildUpon()
                .appendQueryParameter("truckid", entity.getTruckId())
                .appendQueryParameter("carnum", entity.getCarNum() == null ? "" : entity.getCarNum())
                .appendQueryParameter("from", entity.getFromTime())
                .appendQueryParameter("to", entity.getEndTime())
                .appendQueryParameter("timeSectionEnable", String.valueOf(entity.getTimeSectionEnable()))
                .appendQueryParameter("fromThirdPart", String.valueOf(entity.getFromThirdPart()))
                .build().toString();
    }

    public static String buildTruckMapUrl(Context context, TruckMapEntity entity) {
        // Unlike the other builders, each field is added only when it is non-null, so an entity
        // with just truckId and carNum yields a query of exactly truckid and carnum; an empty
        // string is still sent.
        Uri.Builder builder = Uri.parse(page(context, "map/truck.html")).buildUpon();
        appendIfPresent(builder, "truckid", entity.getTruckId());
        appendIfPresent(builder, "lng", entity.getLongitude());
        appendIfPresent(builder, "lat", entity.getLatitude());
        appendIfPresent(builder, "carnum", entity.getCarNum());
        appendIfPresent(builder, "gpsno", entity.getGpsNo());
        appendIfPresent(builder, "drivername", entity.getDriverName());
        appendIfPresent(builder, "lastdrivername", entity.getLastDriverName());
        appendIfPresent(builder, "bindDriver", entity.getBindDriver());
        appendIfPresent(builder, "aliasname", entity.getAliasName());
        appendIfPresent(builder, "address", entity.getAddress());
        appendIfPresent(builder, "truckState", entity.getTruckState());
        appendIfPresent(builder, "fromThirdPart", entity.getFromThirdPart());
        return builder.build().toString();
    }

    public static String buildEtcMapUrl(Context context, String id) {
        return Uri.parse(page(context, "map/etc.html")).buildUpon()
                .appendQueryParameter("id", id).build().toString();
    }

    public static String buildPhotoLocationUrl(Context context, double lat, double lng, String picUrl) {
        // lat and lng go through String.valueOf(double), so very small or very large values can
        // appear in exponent form such as 1.0E-5; picUrl is encoded as the single url parameter.
        return Uri.parse(page(context, "map/photo.html")).buildUpon()
                .appendQueryParameter("lat", String.valueOf(lat))
                .appendQueryParameter("lng", String.valueOf(lng))
                .appendQueryParameter("url", picUrl)
                .build().toString();
    }

    /**
     * Skips only null values; empty strings still become empty parameters.
     */
    private static void appendIfPresent(Uri.Builder builder, String name, String value) {
        if (value != null) {
            builder.appendQueryParameter(name, value);
        }
    }

    /**
     * 通知类型的内置图标（服务端配置的图标下载前或失败时显示）
     */
    public static int getNotificationIconRes(int type) {
        return R.drawable.ic_message_detail_default;
    }

    /**
     * 消息类型的内置图标
     */
    public static int getMessageIconRes(int type) {
        return R.drawable.ic_message_system;
    }

    /**
     * 类型图标的背景
     */
    public static int getRectBgRes(int type) {
        return R.drawable.grey_rounded_rectangle;
    }

    /**
     * 1 maps to the success text, 0 to the in-progress text, and every other code, negatives
     * included, to the failure text.
     */
    public static String getPayStatusText(Context context, int payStatus) {
        switch (payStatus) {
            case PAY_STATUS_SUCCESS:
                return context.getString(R.string.label_pay_result_success);
            case PAY_STATUS_WAITING:
                return context.getString(R.string.label_pay_result_progressing);
            default:
                return context.getString(R.string.label_pay_status_fail);
        }
    }

    /**
     * Uses the same three cases as getPayStatusText: success gets C4, waiting gets C3 and anything
     * else gets C2.
     */
    public static int getPayStatusColor(Context context, int payStatus) {
        switch (payStatus) {
            case PAY_STATUS_SUCCESS:
                return context.getResources().getColor(R.color.C4);
            case PAY_STATUS_WAITING:
                return context.getResources().getColor(R.color.C3);
            default:
                return context.getResources().getColor(R.color.C2);
        }
    }
}
