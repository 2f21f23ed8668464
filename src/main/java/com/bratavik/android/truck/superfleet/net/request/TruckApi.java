/*
 * Sends truck-related requests to the server through the inherited RequestHelper. Each method
 * builds a path from an ACTION constant with buildUrl, fills a string map of form parameters, and
 * passes the path, map, response class and caller's callback to request, returning its
 * RequestHandle. Several public methods only build the path and then call a package-private
 * request* twin that takes the path as an argument, so that twin can also be used with a path
 * built elsewhere. Lists of truck ids are sent either comma-joined with SEPARATOR or as JSON.
 * loadHasOilDevice wraps the caller's callback so that the server's answer is also written to
 * preferences.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.net.entity.AutoMobileInformationResponse;
import com.bratavik.android.truck.superfleet.net.entity.DeviceByOrganResponse;
import com.bratavik.android.truck.superfleet.net.entity.GSPTruckProduceTypeResponse;
import com.bratavik.android.truck.superfleet.net.entity.LicensePlateTypeResponse;
import com.bratavik.android.truck.superfleet.net.entity.MileageResponse;
import com.bratavik.android.truck.superfleet.net.entity.OilConsumptionResponse;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResultEntity;
import com.bratavik.android.truck.superfleet.net.entity.TrafficBlackListCityResponse;
import com.bratavik.android.truck.superfleet.net.entity.TrafficEditResponse;
import com.bratavik.android.truck.superfleet.net.entity.TruckDetailResponse;
import com.bratavik.android.truck.superfleet.net.entity.TruckDetailViolationResponse;
import com.bratavik.android.truck.superfleet.net.entity.TruckDeviceResponse;
import com.bratavik.android.truck.superfleet.net.entity.TruckInfoEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckInfoResponse;
import com.bratavik.android.truck.superfleet.net.entity.TruckListResponse;
import com.bratavik.android.truck.superfleet.net.entity.TruckProduceTypeResponse;
import com.bratavik.android.truck.superfleet.net.entity.TruckSearchBrandResponse;
import com.bratavik.android.truck.superfleet.net.entity.TruckServiceOutOfDateResponse;
import com.bratavik.android.truck.superfleet.net.entity.TruckSummaryViolationResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.SingleTruckWorkResponse;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TruckApi extends RequestHelper {

    /**
     * Camel-case key sent only by loadSpeedImages; most other methods send the lowercase literal
     * "truckid" instead.
     */
    static final String TRUCK_ID_PARAM = "truckId";

    static final String VEHICLE_ID_PARAM = "vehicleId";

    /**
     * Joins id lists into one parameter value, so ["a", "b"] is sent as "a,b".
     */
    static final String SEPARATOR = ",";

    /**
     * Key for the comma-joined id list in loadViolationSummary. It is spelled differently from
     * TRUCK_IDS_PARAM, which carries a JSON list.
     */
    private static final String TRUCK_IDS_KEY = "truckids";

    private static final String CAR_NO_TYPE_KEY = "carnoType";

    /**
     * Key for the JSON-encoded id list sent by loadServiceStatus.
     */
    private static final String TRUCK_IDS_PARAM = "truckIds";

    /**
     * Every ACTION constant below is this prefix plus a method name, so ACTION_TRUCK_LIST is
     * "truck.truck.truckList".
     */
    static final String PATH_PREFIX = "truck.truck.";

    static final String ACTION_TRUCK_LIST = PATH_PREFIX + "truckList";

    static final String ACTION_TRUCK_DETAIL = PATH_PREFIX + "truckDetail";

    static final String ACTION_MILEAGE = PATH_PREFIX + "getTruckMileage";

    static final String ACTION_FOLLOW = PATH_PREFIX + "doFollow";

    static final String ACTION_UNFOLLOW = PATH_PREFIX + "doUnfollow";

    static final String ACTION_UPDATE_ALIAS = PATH_PREFIX + "updateAliasname";

    static final String ACTION_DEVICE_BY_TRUCK = PATH_PREFIX + "getDeviceByTruck";

    static final String ACTION_PRODUCT_TYPE_BY_TRUCK = PATH_PREFIX + "getProductTypeByTruck";

    static final String ACTION_SET_DRIVER = PATH_PREFIX + "setDriverByTruck";

    static final String ACTION_SPEED_IMAGES = PATH_PREFIX + "speedImages";

    static final String ACTION_HAS_OIL_DEVICE = PATH_PREFIX + "hasOilDeviceInVehicle";

    static final String ACTION_UPDATE_INFO = PATH_PREFIX + "updateTruckInfo122";

    static final String ACTION_TRUCK_INFO = PATH_PREFIX + "getTruckInfo";

    static final String ACTION_TRUCK_CONFIG = PATH_PREFIX + "truckConfig";

    static final String ACTION_LIST_VIOLATION = PATH_PREFIX + "listViolation122";

    static final String ACTION_DETAIL_VIOLATION = PATH_PREFIX + "detailRealViolation";

    static final String ACTION_VIOLATION_BLACK_CITY = PATH_PREFIX + "carViolationBlackCity";

    static final String ACTION_SEARCH_BRAND = PATH_PREFIX + "searchBrand";

    static final String ACTION_GSP_TRIAL_END = PATH_PREFIX + "gspTrialEndtime";

    static final String ACTION_OIL_INFO = PATH_PREFIX + "getTruckOilInfo";

    static final String ACTION_DEVICE_BY_ORGAN = PATH_PREFIX + "getDeviceByOrgan";

    static final String ACTION_CARNO_TYPE_LIST = PATH_PREFIX + "carnoTypeList";

    static final String ACTION_TRUCKS_SERV_STATUS = PATH_PREFIX + "getTrucksServStatus";

    /**
     * Key for the binding type that setDriverByTruck sends as a decimal string.
     */
    static final String BIND_TRUCK_TYPE_KEY = "bindtrucktype";

    /**
     * Shared by updateTruckInfo, which sends the truck model under this key, and searchBrand,
     * which sends the search text under the same key.
     */
    static final String MODEL_KEY = "model";

    /**
     * The class has only static members, so nothing may create an instance of it.
     */
    private TruckApi() {

    }

    /**
     * Returns void, so the RequestHandle from requestTruckList is dropped and the caller cannot
     * keep it.
     */
    public static void loadTruckList(final Context context,
            ResponseCallback<TruckListResponse> callback) {
        String path = buildUrl(ACTION_TRUCK_LIST, context);
        requestTruckList(context, callback, path);
    }

    static RequestHandle requestTruckList(final Context context,
            ResponseCallback<TruckListResponse> callback, String path) {
        Map<String, String> params = new HashMap<String, String>();
        // The only parameter is a check code read from preferences, so the list depends on what
        // the preferences hold when the call is made.
        params.put("cc", PreferenceUtils.getTruckCheckCode(context));
        return request(context, path, params, TruckListResponse.class, callback, true);
    }

    public static void loadTruckDetail(final Context context, final String truckId,
            ResponseCallback<TruckDetailResponse> callback) {
        String path = buildUrl(ACTION_TRUCK_DETAIL, context);
        requestTruckDetail(context, truckId, callback, path);
    }

    /**
     * The server takes the id under the lowercase key "truckid", not TRUCK_ID_PARAM.
     */
    static RequestHandle requestTruckDetail(final Context context, final String truckId,
            ResponseCallback<TruckDetailResponse> callback, String path) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("truckid", truckId);
        return request(context, path, params, TruckDetailResponse.class, callback, true);
    }

    public static RequestHandle loadMileage(final Context context,
            ResponseCallback<MileageResponse> callback, final String truckId, final int startDate,
            final int endDate) {
        String path = buildUrl(ACTION_MILEAGE, context);
        return requestMileage(context, callback, truckId, startDate, endDate, path);
    }

    /**
     * The caller supplies the path, so this method works with any action that takes these
     * parameters.
     */
    static RequestHandle requestMileage(final Context context,
            ResponseCallback<MileageResponse> callback, final String truckId, final int startDate,
            final int endDate, String path) {
        Map<String, String> params = new HashMap<String, String>();
        // Math.min and Math.max put the dates in order whatever order the caller used, so
        // startDate 500 and endDate 300 are sent as from=300 and to=500.
        params.put("from", String.valueOf(Math.min(startDate, endDate)));
        params.put("to", String.valueOf(Math.max(startDate, endDate)));
        params.put("truckid", truckId);
        return request(context, path, params, MileageResponse.class, callback, true);
    }

    public static RequestHandle setTruckFollow(final Context context, final String truckId,
            final boolean isFollow, ResponseCallback<SimpleResponse> callback) {
        // Following and unfollowing share one parameter set and differ only in the action path
        // chosen here.
        String action = isFollow ? ACTION_FOLLOW : ACTION_UNFOLLOW;
        String path = buildUrl(action, context);
        // The analytics event is recorded before the request is sent, so it is counted even when
        // the request later fails.
        MobclickAgent.onEvent(context, isFollow ? "follow" : "unfollow");
        return requestFollow(context, truckId, path, callback);
    }

    static RequestHandle requestFollow(final Context context, final String truckId, String path,
            ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("truckid", truckId);
        return request(context, path, params, SimpleResponse.class, callback, true);
    }

    public static RequestHandle updateAliasName(final Context context, final String truckId,
            final String aliasName, ResponseCallback<SimpleResponse> callback) {
        String path = buildUrl(ACTION_UPDATE_ALIAS, context);
        return requestUpdateAliasName(context, truckId, aliasName, callback, path);
    }

    static RequestHandle requestUpdateAliasName(final Context context, final String truckId,
            final String aliasName, ResponseCallback<SimpleResponse> callback, String path) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("truckid", truckId);
        params.put("aliasname", aliasName);
        return request(context, path, params, SimpleResponse.class, callback, true);
    }

    /**
     * Unlike the methods above, this one builds its parameters inline and has no request* twin
     * that takes a path.
     */
    public static RequestHandle loadDeviceByTruck(final Context context, final String truckId,
            ResponseCallback<TruckDeviceResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("truckid", truckId);
        return request(context, buildUrl(ACTION_DEVICE_BY_TRUCK, context), params,
                TruckDeviceResponse.class, callback, true);
    }

    public static RequestHandle loadHasOilDevice(final Context context,
            final ResponseCallback<SimpleResponse> callback) {
        // Wraps the caller's callback so the result is stored in preferences as well as passed on.
        // The caller's callback may be null.
        ResponseCallback<SimpleResponse> handleCallback = new ResponseCallback<SimpleResponse>() {

            @Override
            public void onSuccess(int statusCode, SimpleResponse response) {
                // The caller is notified before the preference is written, and only while context
                // is non-null.
                if (context != null && callback != null) {
                    callback.onSuccess(statusCode, response);
                }

                // Remember whether the fleet has an oil device installed
                if (context != null && response != null) {
                    SimpleResultEntity entity = response.getData();
                    if (entity != null) {
                        // The entity's success flag is stored as the oil-hardware flag. A null
                        // response or null data, or a failure, leaves the stored value as it was.
                        PreferenceUtils.setTruckOilHardwareInfo(context, entity.isSuccess());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e) {
                if (callback != null) {
                    callback.onFailure(statusCode, e);
                }
            }
        };
        // The request sends no parameters; the server works out the fleet from the request itself.
        Map<String, String> params = new HashMap<String, String>();
        return request(context, buildUrl(ACTION_HAS_OIL_DEVICE, context), params,
                SimpleResponse.class, handleCallback, true);
    }

    public static RequestHandle loadProduceTypeByTruck(final Context context,
            List<String> truckIds, ResponseCallback<TruckProduceTypeResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // truckIds must not be null. An empty list is joined into an empty string, and the key is
        // still sent.
        params.put("truckid", TextUtils.join(SEPARATOR, truckIds));
        return request(context, buildUrl(ACTION_PRODUCT_TYPE_BY_TRUCK, context), params,
                TruckProduceTypeResponse.class, callback, true);
    }

    public static RequestHandle setDriverByTruck(final Context context, final String truckId,
            final String driverId, final int bindTruckType,
            ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("truckid", truckId);
        params.put("driverid", driverId);
        // The int is sent as its decimal text, so 2 becomes "2".
        params.put(BIND_TRUCK_TYPE_KEY, String.valueOf(bindTruckType));
        return request(context, buildUrl(ACTION_SET_DRIVER, context), params, SimpleResponse.class,
                callback, true);
    }

    public static RequestHandle loadSpeedImages(final Context context, final String truckId,
            final long startDate, final long endDate,
            final ResponseCallback<SingleTruckWorkResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(TRUCK_ID_PARAM, truckId);
        // Unlike the mileage and oil requests, the start and end are not put in order here; they
        // are sent as given after conversion by CommonUtils.
        params.put("startDate", CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));
        return request(context, buildUrl(ACTION_SPEED_IMAGES, context), params,
                SingleTruckWorkResponse.class, callback, true);
    }

    /**
     * entity must not be null, because every field is read from it. The request goes through
     * requestLegacy with one more boolean argument, not through request.
     */
    public static RequestHandle updateTruckInfo(Context context, TruckInfoEntity entity,
            boolean withQueryAreaCode, ResponseCallback<TrafficEditResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("truckid", entity.getTruckId());
        params.put("brand", entity.getBrand());
        params.put("type", entity.getType());
        params.put("typeid", entity.getTypeId());
        params.put(MODEL_KEY, entity.getModel());
        params.put("vehicleno", entity.getVehicleNo());
        params.put("engineno", entity.getEngineNo());
        // The numeric length is sent as its string form.
        params.put("carlength", String.valueOf(entity.getLength()));
        params.put("carriagetype", entity.getCarriageType());
        params.put("authCode", entity.getVerifyCode());
        params.put(CAR_NO_TYPE_KEY, entity.getCarNoType());
        // When the flag is false, the queryAreaCode key is left out completely rather than sent
        // empty.
        if (withQueryAreaCode) {
            params.put("queryAreaCode", entity.getQueryAreaCode());
        }
        // The result is parsed as TrafficEditResponse, not SimpleResponse.
        return requestLegacy(context, buildUrl(ACTION_UPDATE_INFO, context), params,
                TrafficEditResponse.class, callback, true, true);
    }

    public static RequestHandle loadTruckInfo(Context context, String truckId,
            ResponseCallback<TruckInfoResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("truckid", truckId);
        return request(context, buildUrl(ACTION_TRUCK_INFO, context), params,
                TruckInfoResponse.class, callback, true);
    }

    public static RequestHandle loadTruckConfig(Context context,
            ResponseCallback<AutoMobileInformationResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        return request(context, buildUrl(ACTION_TRUCK_CONFIG, context), params,
                AutoMobileInformationResponse.class, callback, true);
    }

    public static RequestHandle loadViolationSummary(final Context context,
            final List<String> truckIds,
            final ResponseCallback<TruckSummaryViolationResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // A null or empty list leaves the key out, so the server gets no id filter.
        // loadProduceTypeByTruck, by contrast, always sends its key.
        if (truckIds != null && truckIds.size() > 0) {
            // The list is copied to an array before joining, which gives the same text as joining
            // the list itself.
            params.put(TRUCK_IDS_KEY,
                    TextUtils.join(SEPARATOR, truckIds.toArray(new String[truckIds.size()])));
        }
        return request(context, buildUrl(ACTION_LIST_VIOLATION, context), params,
                TruckSummaryViolationResponse.class, callback, true);
    }

    public static RequestHandle loadViolationDetail(final Context context, final String truckId,
            final ResponseCallback<TruckDetailViolationResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("truckid", truckId);
        return request(context, buildUrl(ACTION_DETAIL_VIOLATION, context), params,
                TruckDetailViolationResponse.class, callback, true);
    }

    public static RequestHandle loadViolationBlackCities(final Context context,
            final ResponseCallback<TrafficBlackListCityResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        return request(context, buildUrl(ACTION_VIOLATION_BLACK_CITY, context), params,
                TrafficBlackListCityResponse.class, callback, true);
    }

    public static RequestHandle searchBrand(final Context context, final String name,
            final ResponseCallback<TruckSearchBrandResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // The search text goes out under the model key, not under a name key.
        params.put(MODEL_KEY, name);
        return request(context, buildUrl(ACTION_SEARCH_BRAND, context), params,
                TruckSearchBrandResponse.class, callback, true);
    }

    public static RequestHandle loadGspTrialEndTime(Context context, List<String> truckIds,
            ResponseCallback<GSPTruckProduceTypeResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("truckid", TextUtils.join(SEPARATOR, truckIds));
        return request(context, buildUrl(ACTION_GSP_TRIAL_END, context), params,
                GSPTruckProduceTypeResponse.class, callback, true);
    }

    public static RequestHandle loadOilConsumption(Context context, String truckId, long startDate,
            long endDate, ResponseCallback<OilConsumptionResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("truckid", truckId);
        // The same ordering as requestMileage, but on long values, so the range stays ascending if
        // the caller swaps the dates.
        params.put("from", String.valueOf(Math.min(startDate, endDate)));
        params.put("to", String.valueOf(Math.max(startDate, endDate)));
        // A fixed version string is sent with every oil request, whatever the app's own version.
        params.put("version", "V2.6.0");
        return request(context, buildUrl(ACTION_OIL_INFO, context), params,
                OilConsumptionResponse.class, callback, true);
    }

    public static RequestHandle loadDeviceByOrgan(Context context,
            ResponseCallback<DeviceByOrganResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        return request(context, buildUrl(ACTION_DEVICE_BY_ORGAN, context), params,
                DeviceByOrganResponse.class, callback, true);
    }

    public static RequestHandle loadLicensePlateTypes(Context context,
            ResponseCallback<LicensePlateTypeResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        return request(context, buildUrl(ACTION_CARNO_TYPE_LIST, context), params,
                LicensePlateTypeResponse.class, callback, true);
    }

    public static RequestHandle loadServiceStatus(Context context, List<String> truckIds,
            ResponseCallback<TruckServiceOutOfDateResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // The ids are encoded by JsonParser2 rather than comma-joined, so this endpoint expects a
        // JSON value in a form field.
        params.put(TRUCK_IDS_PARAM, JsonParser2.toJsonOrNull(truckIds));
        return request(context, buildUrl(ACTION_TRUCKS_SERV_STATUS, context), params,
                TruckServiceOutOfDateResponse.class, callback, true);
    }

}
