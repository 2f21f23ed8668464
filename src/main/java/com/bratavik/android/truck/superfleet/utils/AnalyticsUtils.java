/*
 * Sends app analytics events to Umeng's MobclickAgent through static helpers. Each helper builds
 * either a small attribute map for onEventValue or an ordered list of event levels for the
 * list-based onEvent call. Several public helpers are thin wrappers that fix an event type and
 * data label and then route through logEventList or logSimpleEvent. The two key lookups turn
 * integer date and record types into fixed attribute strings and fall back to a catch-all key for
 * unrecognised values. No state is kept between calls, and the private constructor blocks
 * instantiation.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.content.Context;

import com.bratavik.android.truck.superfleet.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AnalyticsUtils {

    /**
     * Date-type codes 0 to 3 are the ones getDateTypeKey recognises; any other int maps to the
     * custom key there.
     */
    public static final int DATE_TYPE_DAY = 0;

    public static final int DATE_TYPE_WEEK = 1;

    public static final int DATE_TYPE_MONTH = 2;

    public static final int DATE_TYPE_YEAR = 3;

    /**
     * Umeng event id under which logInvalidResponse reports the assembled url, params and JSON
     * text as one attribute.
     */
    private static final String LOG_INVALID_RESPONSE_EVENT = "logInvalidResponse";

    private static final String RESULT_KEY = "result";

    private static final String URL_KEY = "url";

    private static final String PARAMS_KEY = "params";

    private static final String JSON_DATA_KEY = "jsonData";

    private static final String KEY_VALUE_SEPARATOR = "=";

    private static final String FIELD_SEPARATOR = "_";

    private static final String RESET_PASSWORD_TYPE = "rest_password";

    private static final String BIND_PHONE_TYPE = "bind_phone";

    private static final String BANNER_CLICK_EVENT = "BannerClick";

    private static final String NAME_KEY = "name";

    private static final String ORDER_ONLINE_EVENT = "OrderOnline";

    private static final String BANNER_INDEX_KEY = "BannerIndex";

    private AnalyticsUtils() {

    }

    /**
     * Flattens the request into one string of the form url=U_params=P_jsonData=J and sends it as
     * the single result attribute. For example, url /a with params {k=v} and body {} gives
     * url=/a_params={k=v}_jsonData={}. params must not be null, since its toString is called
     * directly.
     */
    public static void logInvalidResponse(Context context, String url, Map<String, String> params,
            String jsonData) {
        StringBuilder resultBuilder = new StringBuilder();
        resultBuilder.append(URL_KEY).append(KEY_VALUE_SEPARATOR).append(url).append(FIELD_SEPARATOR);
        resultBuilder.append(PARAMS_KEY).append(KEY_VALUE_SEPARATOR).append(params.toString())
                .append(FIELD_SEPARATOR);
        resultBuilder.append(JSON_DATA_KEY).append(KEY_VALUE_SEPARATOR).append(jsonData);
        Map<String, String> customEventMap = new HashMap<String, String>();
        customEventMap.put(RESULT_KEY, resultBuilder.toString());
        MobclickAgent.onEventValue(context, LOG_INVALID_RESPONSE_EVENT, customEventMap, 0);
    }

    /**
     * Builds an ordered list of event levels starting with eventType and stops at the first null
     * argument, so a null eventId drops elementId and elementName even when they are set. For
     * example, eventType PhoneBind with eventId null yields just [PhoneBind]. The list, the value
     * 1 and data as the label then go to MobclickAgent.onEvent.
     */
    public static void logEventList(Context context, String eventType, String eventId,
            String elementId, String elementName, String data) {
        List<String> metaDataList = new ArrayList<String>();
        metaDataList.add(eventType);
        if (eventId != null) {
            metaDataList.add(eventId);
            if (elementId != null) {
                metaDataList.add(elementId);
                if (elementName != null) {
                    metaDataList.add(elementName);
                }
            }
        }

        MobclickAgent.onEvent(context, metaDataList, 1, data);
    }

    public static void logStatReport(Context context, String eventId, String elementId,
            String elementName) {
        // Reports under the fixed stat_report type with an empty data label.
        logEventList(context, "stat_report", eventId, elementId, elementName, "");
    }

    public static void logEnterPassword(Context context, String account, String truckId) {
        // The account becomes the third list level and truckId travels as the data label;
        // elementName is null, so at most three levels are sent.
        logEventList(context, "EnterPWD", "enter_login", account, null,
                truckId);
    }

    public static void logPhoneBind(Context context, String iccid, String result) {
        // iccid and result fill the second and third levels, so a null iccid also drops result
        // from the list.
        logEventList(context, "PhoneBind", iccid, result, null, BIND_PHONE_TYPE);
    }

    public static void logResetPassword(Context context, String account, String iccid, String result) {
        // All four levels can be filled here (ResetPWD, account, iccid, result); a null account
        // leaves only ResetPWD.
        logEventList(context, "ResetPWD", account, iccid, result, RESET_PASSWORD_TYPE);
    }

    /**
     * Maps a DATE_TYPE_* constant to its analytics key; any value outside 0 to 3, such as -1 or 4,
     * falls to the default branch.
     */
    public static String getDateTypeKey(int dateType) {
        String value;
        switch (dateType) {
            case DATE_TYPE_DAY:
                value = "date_day";
                break;
            case DATE_TYPE_WEEK:
                value = "date_week";
                break;
            case DATE_TYPE_MONTH:
                value = "date_month";
                break;
            case DATE_TYPE_YEAR:
                value = "date_year";
                break;
            default:
                // custom
                value = "date_custom";
        }
        return value;
    }

    /**
     * Maps record types 1 to 10 to fixed keys; 0, negatives and anything above 10 all return
     * type_mileage.
     */
    public static String getRecordTypeKey(int recordType) {
        String value;
        switch (recordType) {
            case 1:
                value = "type_sign_in";
                break;
            case 2:
                value = "type_oil_consumption";
                break;
            case 3:
                value = "type_lost_oil";
                break;
            case 4:
                value = "type_deceleration";
                break;
            case 5:
                value = "type_acceleration";
                break;
            case 6:
                value = "type_over_speed";
                break;
            case 7:
                value = "type_parking_not_flame_out";
                break;
            case 8:
                value = "type_parking_during";
                break;
            case 9:
                value = "type_refuel";
                break;
            case 10:
                value = "type_total_oil_consumption";
                break;
            default:
                // mileage
                value = "type_mileage";
        }
        return value;
    }

    /**
     * Sends one social event for the given media, tagged with the id read from
     * PreferenceUtils.getUserId; the array holds exactly one platform entry.
     */
    public static void reportSourcedEvent(Context context, com.umeng.analytics.social.UMPlatformData.UMedia event) {
        String truckId = PreferenceUtils.getUserId(context);
        MobclickAgent.onSocialEvent(context, new com.umeng.analytics.social.UMPlatformData[] {
            new com.umeng.analytics.social.UMPlatformData(event, truckId)
        });
    }

    public static void logBannerClick(Context context, int page, boolean isInner, int imagePosition) {
        String eventId = "";
        switch (page) {
            case 0:
                if (isInner) {
                    eventId = context.getString(R.string.value_umeng_banner_click_truck_page_inner);
                } else {
                    eventId = context.getString(R.string.value_umeng_banner_click_truck_page_external);
                }
                eventId = context.getString(R.string.label_truck_main_image);
                break;
            case 1:
                if (isInner) {
                    eventId = context
                            .getString(R.string.value_umeng_banner_click_traffic_violation_inner);
                } else {
                    eventId = context
                            .getString(R.string.value_umeng_banner_click_traffic_violation_external);
                }
                eventId = context.getString(R.string.label_truck_traffic_image);
                break;
            case 2:
                eventId = context.getString(R.string.label_truck_etc_credit_not_open_image);
                break;
            case 3:
                eventId = context.getString(R.string.label_truck_etc_credit_opening_image);
                break;
            default:
                break;
        }

        // The attribute becomes eventId-imagePosition. For page 2 and position 3 this is the
        // etc-credit-not-open label followed by -3, while a page outside 0 to 3 leaves eventId
        // empty and gives just -3.
        StringBuilder value = new StringBuilder(eventId);
        value.append("-").append(imagePosition);
        Map<String, String> customEventMap = new HashMap<String, String>();
        customEventMap.put(BANNER_INDEX_KEY, value.toString());
        MobclickAgent.onEventValue(context, BANNER_CLICK_EVENT, customEventMap, 0);
    }

    /**
     * Shared by one-attribute events: wraps key and value in a fresh map and sends it with a zero
     * numeric value.
     */
    private static void logSimpleEvent(Context context, String event, String key, String value) {
        Map<String, String> customEventMap = new HashMap<String, String>();
        customEventMap.put(key, value);
        MobclickAgent.onEventValue(context, event, customEventMap, 0);
    }

    public static void logOrderOnline(Context context, String orderName) {
        logSimpleEvent(context, ORDER_ONLINE_EVENT, NAME_KEY, orderName);
    }
}
