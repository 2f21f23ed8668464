/*
 * Builds and sends the fleet report requests for the truck app: driver and truck rankings,
 * single-driver and single-truck summaries and per-period breakdowns, trip lists with no driver
 * set, mileage, and fuel-consumption totals, averages and rankings. Each public static method
 * follows the same path. It fills a fresh HashMap with string parameters and turns a path constant
 * into a URL through the inherited buildUrl. It then passes the map, the expected response class
 * and the caller's callback to the inherited request, and returns that call's RequestHandle. No
 * state is shared between calls, so the methods can be called in any order.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.content.Context;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.AvgOilConsumptionResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.DriverNotSignListResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.DriverRankNotSignResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.DriverRankingResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.DriverSignResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.NotSignedTruckListResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.SingleDriverReportsListResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.SingleDriverSummaryResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.SingleTruckAvgOilDetailListResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.SingleTruckAvgOilSummaryResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.SingleTruckReportsListResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.SingleTruckSummaryResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.SingleTruckTotalOilDetailListResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.SingleTruckTotalOilSummaryResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.TotalOilConsumptionResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.TruckNotSignResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.TruckRankingResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.TruckSignResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.TrucksMonthMileageResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.TrucksTotalMileageResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.TrucksYearMileageResponse;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static constants and static methods and keeps no instance or static mutable state, so
 * every call builds its own parameter map. Its results come from RequestHelper.request, which is
 * called with the same trailing true argument on every path here.
 */
public class ReportApi extends RequestHelper {

    /**
     * Every endpoint constant below is this prefix plus an operation name, joined when the class
     * initialises: "truck.report." + "driverRanking" gives "truck.report.driverRanking". Editing
     * the prefix therefore moves every endpoint at once.
     */
    static final String PATH_PREFIX = "truck.report.";
    /**
     * These key names are the parameter names the request sends, and several methods share each
     * one. Renaming a value changes every request that uses it. The date keys "startDate" and
     * "endDate" are written as literals in each method rather than held here.
     */
    static final String DRIVER_NUMBER_KEY = "driverNumber";
    static final String TRUCK_ID_KEY = "truckId";
    /**
     * Besides the periodType arguments, the two oil-detail methods also put their windowType
     * argument under this key.
     */
    static final String PERIOD_TYPE_KEY = "periodType";
    static final String RESULT_TYPE_KEY = "resultType";
    static final String TRIP_ID_KEY = "tripId";
    /**
     * Page values go through String.valueOf with no range check, so page 3 of size 20 becomes "3"
     * and "20". Zero or negative numbers are sent unchanged.
     */
    static final String PAGE_NUMBER_KEY = "pageNumber";
    static final String PAGE_SIZE_KEY = "pageSize";

    //司机榜请求
    static final String DRIVER_RANKING_PATH = PATH_PREFIX + "driverRanking";

    //未设置司机新行程列表请求
    static final String UNSIGNED_TRIPS_PATH = PATH_PREFIX + "unsignedTrips";

    //新增未设置行程
    static final String ADD_UNSIGNED_TRIP_PATH = PATH_PREFIX + "addUnsignedTrip";

    //未认领司机的行程总览
    static final String UNCHECKED_DRIVER_LIST_PATH = PATH_PREFIX + "uncheckedDriverList";

    //单个司机报告
    static final String DRIVER_TOTAL_PATH = PATH_PREFIX + "driverTotal";
    /**
     * Paired with DRIVER_TOTAL_PATH: that one backs the one-driver summary in getDriverTotal, and
     * this one backs getDriverTotalDetail, which also sends periodType and resultType.
     */
    static final String DRIVER_TOTAL_DETAIL_PATH = PATH_PREFIX + "driverTotalDetail";

    //驾驶报告相关列表请求
    static final String DRIVER_EVENT_DETAIL_PATH = PATH_PREFIX + "driverEventDetail";
    /**
     * Backs getDriverSignList, which is keyed by driverNumber.
     */
    static final String LIST_DRIVER_SIGN_PATH = PATH_PREFIX + "listDriverSign";
    /**
     * Backs getTruckSignList, the truck-keyed counterpart that sends truckId instead of
     * driverNumber.
     */
    static final String LIST_VEHICLE_DRIVER_SIGN_PATH = PATH_PREFIX + "listVehicleDriverSign";
    /**
     * Backs getUnknownDriverTotal, which sends dates plus period and result types but no paging.
     */
    static final String UNKNOWN_DRIVER_TOTAL_PATH = PATH_PREFIX + "unknownDriverTotal";
    /**
     * Backs getUnsignedTrucks. The per-truck trip list in getTruckNotSignList uses
     * UNSIGNED_TRIPS_PATH instead.
     */
    static final String UNSIGNED_TRUCKS_PATH = PATH_PREFIX + "unsignedTrucks";

    //单车报告相关请求
    static final String VEHICLE_TOTAL_PATH = PATH_PREFIX + "vehicleTotal";
    /**
     * VEHICLE_TOTAL_PATH backs getSingleTruckSummary, and this detail path backs
     * getSingleTruckReports, which adds resultType and periodType.
     */
    static final String VEHICLE_TOTAL_DETAIL_PATH = PATH_PREFIX + "vehicleTotalDetail";
    static final String TRUCK_EVENT_DETAIL_PATH = PATH_PREFIX + "truckEventDetail";

    //车榜详情相关请求
    static final String VEHICLE_RANKING_PATH = PATH_PREFIX + "vehicleRanking";

    //总里程详情相关请求
    static final String VEHICLE_MILEAGE_IN_YEAR_PATH= PATH_PREFIX + "vehicleMileageInYear";
    static final String VEHICLE_MILEAGE_IN_MONTH_PATH= PATH_PREFIX + "vehicleMileageInMonth";
    static final String TOTAL_MILEAGE_IN_WEEK_PATH = PATH_PREFIX + "totalMileageInWeek";
    /**
     * Fleet-wide form of the truck detail request, used by getAllTrucksReports, which sends no
     * truckId.
     */
    static final String VEHICLE_TOTAL_DETAIL_IN_ALL_PATH =PATH_PREFIX + "vehicleTotalDetailInAll";
    /**
     * Backs getTrucksTotalMileage, which sends only the date range.
     */
    static final String ORG_TOTAL_PATH = PATH_PREFIX + "orgTotal";


    //单车油耗
    static final String VEHICLE_OIL_TOTAL_PATH = PATH_PREFIX + "vehicleOilConsumptionTotal";
    /**
     * The four single-truck oil paths split into total and average, each with a summary and a
     * per-period detail. Only the average pair is sent with the extra "version" parameter.
     */
    static final String VEHICLE_OIL_DETAIL_PATH = PATH_PREFIX + "vehicleOilConsumptionDetail";
    static final String VEHICLE_AVG_OIL_TOTAL_PATH = PATH_PREFIX + "vehicleAvgOilConsumptionTotal";
    static final String VEHICLE_AVG_OIL_DETAIL_PATH = PATH_PREFIX + "vehicleAvgOilConsumptionDetail";

    //车队油耗
    static final String MOTORCADE_OIL_RANKING_PATH = PATH_PREFIX + "motorcadeOilConsumptionRanking";
    /**
     * The fleet oil paths come in ranking, total and detail forms for both total and average
     * consumption. On every average path the methods also send "version".
     */
    static final String MOTORCADE_OIL_TOTAL_PATH = PATH_PREFIX + "motorcadeOilConsumptionTotal";
    static final String MOTORCADE_OIL_DETAIL_PATH = PATH_PREFIX + "motorcadeOilConsumptionDetail";
    static final String MOTORCADE_AVG_OIL_RANKING_PATH = PATH_PREFIX +"motorcadeAvgOilConsumptionRanking";
    static final String MOTORCADE_AVG_OIL_TOTAL_PATH = PATH_PREFIX +"motorcadeAvgOilConsumptionTotal";
    static final String MOTORCADE_AVG_OIL_DETAIL_PATH = PATH_PREFIX +"motorcadeAvgOilConsumptionDetail";

    /**
     * 获取司机榜
     *
     * startDate       long            开始时间
     * endDate         long            结束时间
     * resultType      int             结果类型
     * pageNumber      int             页码
     * pageSize        int             每页数量
     */
    public static RequestHandle getDriverRanking(Context context, int pageNumber, int pageSize, long startDate, long endDate, int resultType, ResponseCallback<DriverRankingResponse> callback) {
        // Sends five parameters. The two times go through CommonUtils.millisToSecondsString while
        // the ints use String.valueOf, so callers pass the raw long values and never pre-format
        // them. HashMap keeps no insertion order, so the order of these put calls says nothing
        // about parameter order.
        Map<String, String> params = new HashMap<>();
        params.put(PAGE_NUMBER_KEY, String.valueOf(pageNumber));
        params.put(PAGE_SIZE_KEY, String.valueOf(pageSize));
        params.put("startDate", CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));
        params.put(RESULT_TYPE_KEY, String.valueOf(resultType));
        // The class argument matches the callback's type parameter, DriverRankingResponse. The
        // handle from request is handed straight back so the caller can keep it.
        return request(context, buildUrl(DRIVER_RANKING_PATH, context), params, DriverRankingResponse.class, callback, true);
    }


    /**
     * 未认领的司机排行榜
     */
    public static RequestHandle getUnknownDriverTotal(Context context, long startDate, long endDate, int periodType, int resultType, ResponseCallback<DriverRankNotSignResponse> callback) {
        // No paging keys are sent, unlike getDriverRanking. The result is bounded only by the date
        // range, periodType and resultType.
        Map<String, String> params = new HashMap<>();
        params.put("startDate", CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));
        params.put(PERIOD_TYPE_KEY, String.valueOf(periodType));
        params.put(RESULT_TYPE_KEY, String.valueOf(resultType));

        return request(context, buildUrl(UNKNOWN_DRIVER_TOTAL_PATH, context), params, DriverRankNotSignResponse.class, callback, true);
    }


    /**
     * 为未设置行程新增司机
     * tripId          String          行程id
     * driverNumber    String          司机工号
     */
    public static RequestHandle addUnsignedTrip(Context context, String tripId, String driverNumber, ResponseCallback<SimpleResponse> callback) {
        // The only method here that sends no dates and expects SimpleResponse. tripId and
        // driverNumber are put as given, without String.valueOf, so a null argument is stored as a
        // null map value and passed on; nothing here checks it.
        Map<String, String> params = new HashMap<>();
        params.put(TRIP_ID_KEY, tripId);
        params.put(DRIVER_NUMBER_KEY, driverNumber);
        return request(context, buildUrl(ADD_UNSIGNED_TRIP_PATH, context), params, SimpleResponse.class, callback, true);
    }

    /**
     * 未认领司机列表获取
     * startDate       long            开始时间
     * endDate         long            结束时间
     * pageNumber      int             页码
     * pageSize        int             每页数量
     */
    @Deprecated
    public static RequestHandle getUncheckedDriverList(Context context,int pageNumber, int pageSize, long startDate, long endDate,ResponseCallback<DriverNotSignListResponse> callback) {
        // Same four parameters as getUnsignedTrucks, but sent to UNCHECKED_DRIVER_LIST_PATH and
        // read as DriverNotSignListResponse.
        Map<String, String> params = new HashMap<>();
        params.put(PAGE_NUMBER_KEY, String.valueOf(pageNumber));
        params.put(PAGE_SIZE_KEY, String.valueOf(pageSize));
        params.put("startDate", CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));
        return request(context, buildUrl(UNCHECKED_DRIVER_LIST_PATH, context), params, DriverNotSignListResponse.class, callback, true);
    }

    /**
     * 获取未设置司机的车辆列表
     * startDate       long            开始时间
     * endDate         long            结束时间
     * pageNumber      int             页码
     * pageSize        int             每页数量
     */
    public static RequestHandle getUnsignedTrucks(Context context,int pageNumber, int pageSize, long startDate, long endDate,ResponseCallback<NotSignedTruckListResponse> callback) {
        // Pages through trucks with no driver set in the date range. The truck-level trip list for
        // one vehicle is getTruckNotSignList.
        Map<String, String> params = new HashMap<>();
        params.put(PAGE_NUMBER_KEY, String.valueOf(pageNumber));
        params.put(PAGE_SIZE_KEY, String.valueOf(pageSize));
        params.put("startDate", CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));
        return request(context, buildUrl(UNSIGNED_TRUCKS_PATH, context), params, NotSignedTruckListResponse.class, callback, true);
    }

    /**
     * 获取单个司机榜信息
     *
     * startDate       long            开始时间
     * endDate         long            结束时间
     * driverNumber    String          司机工号
     */
    public static RequestHandle getDriverTotal(Context context, long startDate ,long endDate, String driverNumber, ResponseCallback<SingleDriverSummaryResponse> callback) {
        // Summary for one driver over the range, with no period or result type. Use
        // getDriverTotalDetail for the per-period breakdown of the same driver.
        Map<String, String> params = new HashMap<>();
        params.put("startDate", CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));
        params.put(DRIVER_NUMBER_KEY, driverNumber);
        return request(context, buildUrl(DRIVER_TOTAL_PATH, context), params, SingleDriverSummaryResponse.class, callback, true);
    }

    /**
     * 获取司机详细报告信息
     *
     * startDate       long            开始时间
     * endDate         long            结束时间
     * periodType      int             结果周期
     * resultType      int             结果类型
     * driverNumber    String          司机工号
     */
    public static RequestHandle getDriverTotalDetail(Context context, long startDate ,long endDate, int periodType, int resultType, String driverNumber, ResponseCallback<SingleDriverReportsListResponse> callback){
        // Same driver and dates as getDriverTotal plus periodType and resultType, which select the
        // breakdown returned as SingleDriverReportsListResponse.
        Map<String, String> params = new HashMap<>();
        params.put("startDate", CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));
        params.put(PERIOD_TYPE_KEY, String.valueOf(periodType));
        params.put(RESULT_TYPE_KEY, String.valueOf(resultType));
        params.put(DRIVER_NUMBER_KEY, driverNumber);
        return request(context, buildUrl(DRIVER_TOTAL_DETAIL_PATH, context), params, SingleDriverReportsListResponse.class, callback, true);
    }

    /**
     * 获取单个司机的驾驶行为
     *
     * startDate       long            开始时间
     * endDate         long            结束时间
     * pageNumber      int             页码
     * pageSize        int             每页数量
     * driverNumber    String          司机工号
     */
    public static RequestHandle getDriverSignList(Context context,int pageNumber, int pageSize, long startDate, long endDate, String driverNumber, ResponseCallback<DriverSignResponse> callback) {
        // Paged list for one driver. Beyond the paging and dates, only driverNumber differs from
        // getTruckSignList.
        Map<String, String> params = new HashMap<>();
        params.put(PAGE_NUMBER_KEY, String.valueOf(pageNumber));
        params.put(PAGE_SIZE_KEY, String.valueOf(pageSize));

        params.put("startDate", CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));
        params.put(DRIVER_NUMBER_KEY, driverNumber);
        return request(context, buildUrl(LIST_DRIVER_SIGN_PATH, context), params, DriverSignResponse.class, callback, true);
    }

    /**
     * 获取单车的驾驶行为
     *
     * startDate       long            开始时间
     * endDate         long            结束时间
     * pageNumber      int             页码
     * pageSize        int             每页数量
     * truckId         String          车辆id
     */
    public static RequestHandle getTruckSignList(Context context,int pageNumber, int pageSize, long startDate, long endDate, String truckId, ResponseCallback<TruckSignResponse> callback) {
        // Mirrors getDriverSignList with truckId in place of driverNumber and
        // LIST_VEHICLE_DRIVER_SIGN_PATH as the endpoint.
        Map<String, String> params = new HashMap<>();
        params.put(PAGE_NUMBER_KEY, String.valueOf(pageNumber));
        params.put(PAGE_SIZE_KEY, String.valueOf(pageSize));
        params.put("startDate", CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));
        params.put(TRUCK_ID_KEY, truckId);
        return request(context, buildUrl(LIST_VEHICLE_DRIVER_SIGN_PATH, context), params, TruckSignResponse.class, callback, true);
    }

    /**
     * 获取单车未设置的行程列表
     *
     * startDate       long            开始时间
     * endDate         long            结束时间
     * pageNumber      int             页码
     * pageSize        int             每页数量
     * truckId         String          车辆id
     */
    public static RequestHandle getTruckNotSignList(Context context,int pageNumber, int pageSize, long startDate, long endDate, String truckId, ResponseCallback<TruckNotSignResponse> callback) {
        // Sent to UNSIGNED_TRIPS_PATH, not UNSIGNED_TRUCKS_PATH: this lists one truck's trips,
        // filtered by truckId, rather than the trucks themselves.
        Map<String, String> params = new HashMap<>();
        params.put(PAGE_NUMBER_KEY, String.valueOf(pageNumber));
        params.put(PAGE_SIZE_KEY, String.valueOf(pageSize));
        params.put("startDate", CommonUtils.millisToSecondsString(startDate));
        params.put("endDate",  CommonUtils.millisToSecondsString(endDate));
        params.put(TRUCK_ID_KEY, truckId);
        return request(context, buildUrl(UNSIGNED_TRIPS_PATH, context), params, TruckNotSignResponse.class, callback, true);
    }

    /**
     * 获取车榜信息
     *
     * startDate       long            开始时间
     * endDate         long            结束时间
     * resultType      int             结果类型
     * pageNumber      int             页码
     * pageSize        int             每页数量
     */
    public static RequestHandle getTruckRanking(Context context, int pageNumber, int pageSize, long startDate, long endDate, int resultType, ResponseCallback<TruckRankingResponse> callback) {
        // Same parameter shape as getDriverRanking, including resultType, but it goes to
        // VEHICLE_RANKING_PATH and is read as TruckRankingResponse. The oil ranking methods
        // further down reuse that response class.
        Map<String, String> params = new HashMap<>();
        params.put(PAGE_NUMBER_KEY, String.valueOf(pageNumber));
        params.put(PAGE_SIZE_KEY, String.valueOf(pageSize));
        params.put("startDate",  CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));
        params.put(RESULT_TYPE_KEY, String.valueOf(resultType));
        return request(context, buildUrl(VEHICLE_RANKING_PATH, context), params, TruckRankingResponse.class, callback, true);
    }


    /**
     * 获取单车报告摘要数据
     *
     * truckId        String          车辆id
     * startDate      long            开始时间
     * endDate        long            结束时间
     */
    public static RequestHandle getSingleTruckSummary(Context context,String truckId, long startDate ,long endDate, final ResponseCallback<SingleTruckSummaryResponse> callback) {
        // One truck over the range with no period or result type; getSingleTruckReports gives the
        // per-period rows for the same truck.
        Map<String, String> params = new HashMap<>();
        params.put(TRUCK_ID_KEY, truckId);
        params.put("startDate", CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));
        return request(context, buildUrl(VEHICLE_TOTAL_PATH, context), params, SingleTruckSummaryResponse.class, callback, true);
    }

    /**
     * 按统计日期跨度获取单车(日，周，月)的数据
     *
     * truckId        String          车辆id
     * startDate      long            开始时间
     * endDate        long            结束时间
     * resultType     int             结果类型
     * periodType     int             结果周期
     */
    public static RequestHandle getSingleTruckReports(Context context,final String truckId,final  long startDate,final long endDate,final int resultType,int periodType,final ResponseCallback<SingleTruckReportsListResponse> callback) {
        // The final modifiers on the arguments have no effect on what is sent, since every value
        // is copied into the map as a string before request runs.
        Map<String, String> params = new HashMap<>();
        params.put(TRUCK_ID_KEY, truckId);
        params.put("startDate", CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));
        params.put(RESULT_TYPE_KEY, String.valueOf(resultType));
        params.put(PERIOD_TYPE_KEY, String.valueOf(periodType));
        return request(context, buildUrl(VEHICLE_TOTAL_DETAIL_PATH, context), params, SingleTruckReportsListResponse.class, callback,true);
    }

    /**
     * 获取车队全部车辆按周期统计的数据
     */
    public static RequestHandle getAllTrucksReports(Context context,long startDate, long endDate, int resultType, int periodType, final ResponseCallback<SingleTruckReportsListResponse> callback){
        // Fleet-wide form of getSingleTruckReports: the same keys without truckId, read into the
        // same SingleTruckReportsListResponse class.
        Map<String, String> params = new HashMap<>();
        params.put("startDate", CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));
        params.put(RESULT_TYPE_KEY, String.valueOf(resultType));
        params.put(PERIOD_TYPE_KEY, String.valueOf(periodType));
        return request(context, buildUrl(VEHICLE_TOTAL_DETAIL_IN_ALL_PATH, context), params, SingleTruckReportsListResponse.class, callback, true);
    }


    /**
     * 获取车队年度里程
     */
    public static RequestHandle getTrucksYearMileage(Context context, long startDate ,long endDate, final ResponseCallback<TrucksYearMileageResponse> callback){
        // Only the date range is sent. The year grouping comes from the endpoint, not from any
        // periodType here.
        Map<String, String> params = new HashMap<>();
        params.put("startDate", CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));
        return request(context, buildUrl(VEHICLE_MILEAGE_IN_YEAR_PATH, context), params, TrucksYearMileageResponse.class, callback,true);
    }

    /**
     * 获取车队月度里程
     */
    public static RequestHandle getTrucksMonthMileage(Context context, long startDate ,long endDate, final ResponseCallback<TrucksMonthMileageResponse> callback){
        // Same two parameters as getTrucksYearMileage, sent to the month endpoint and read as
        // TrucksMonthMileageResponse.
        Map<String, String> params = new HashMap<>();
        params.put("startDate", CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));
        return request(context, buildUrl(VEHICLE_MILEAGE_IN_MONTH_PATH, context), params, TrucksMonthMileageResponse.class, callback,true);
    }

    public static RequestHandle getTrucksTotalMileage(Context context, long startDate ,long endDate, final ResponseCallback<TrucksTotalMileageResponse> callback){
        // Third mileage call with the same date-only parameters, sent to ORG_TOTAL_PATH for the
        // fleet total.
        Map<String, String> params = new HashMap<>();
        params.put("startDate", CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));
        return request(context, buildUrl(ORG_TOTAL_PATH, context), params, TrucksTotalMileageResponse.class, callback, true);
    }


    /**
     * 获取单车按时间聚合的总油耗
     */
    public static RequestHandle getSingleTruckTotalOilSummary(Context context, final String truckId,
                                                              final long startDate, final long endDate,
                                                              final ResponseCallback<SingleTruckTotalOilSummaryResponse> callback) {
        // Sends truckId and the range with no period key. getSingleTruckTotalOilDetail adds the
        // period for the breakdown.
        Map<String, String> params = new HashMap<>();
        params.put(TRUCK_ID_KEY, truckId);
        params.put("startDate", CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));
        return request(context, buildUrl(VEHICLE_OIL_TOTAL_PATH, context), params, SingleTruckTotalOilSummaryResponse.class, callback, true);
    }

    /**
     * 获取单车总油耗明细
     *
     * @param windowType 作为 periodType 传递
     */
    public static RequestHandle getSingleTruckTotalOilDetail(Context context, final String truckId,
                                                             final long startDate, final long endDate,
                                                             final int windowType,
                                                             final ResponseCallback<SingleTruckTotalOilDetailListResponse> callback) {
        // windowType is sent under the periodType key, so windowType 2 goes out as periodType "2".
        // No other window key exists in the request.
        Map<String, String> params = new HashMap<>();
        params.put(TRUCK_ID_KEY, truckId);
        params.put("startDate", CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));
        params.put(PERIOD_TYPE_KEY, String.valueOf(windowType));
        return request(context, buildUrl(VEHICLE_OIL_DETAIL_PATH, context), params, SingleTruckTotalOilDetailListResponse.class, callback,true);
    }

    /**
     * 获取车队平均油耗
     */
    public static RequestHandle getAvgOilConsumption(Context context, long startDate ,long endDate, final ResponseCallback<AvgOilConsumptionResponse> callback){
        // Adds a fixed "version" parameter, as every average-oil request in this class does. The
        // total-oil request below leaves it out.
        Map<String, String> params = new HashMap<>();
        params.put("startDate", CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));
        params.put("version", "V2.6.0");
        return request(context, buildUrl(MOTORCADE_AVG_OIL_TOTAL_PATH, context), params, AvgOilConsumptionResponse.class, callback, true);
    }

    /**
     * 获取车队总的油耗
     */
    public static RequestHandle getTotalOilConsumption(Context context, long startDate ,long endDate, final ResponseCallback<TotalOilConsumptionResponse> callback){
        // Same date-only parameters as getAvgOilConsumption but without "version", sent to the
        // fleet total-oil endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("startDate", CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));

       return request(context, buildUrl(MOTORCADE_OIL_TOTAL_PATH, context), params, TotalOilConsumptionResponse .class, callback, true);
    }

    /**
     * 获取单车按时间聚合的平均油耗
     */
    public static RequestHandle getSingleTruckAvgOilSummary(Context context, final String truckId,
                                                              final long startDate, final long endDate,
                                                              final ResponseCallback<SingleTruckAvgOilSummaryResponse> callback) {
        // Average-oil counterpart of getSingleTruckTotalOilSummary. The parameters are the same
        // plus the fixed "version" value.
        Map<String, String> params = new HashMap<>();
        params.put(TRUCK_ID_KEY, truckId);
        params.put("startDate", CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));
        params.put("version", "V2.6.0");
        return request(context, buildUrl(VEHICLE_AVG_OIL_TOTAL_PATH, context), params, SingleTruckAvgOilSummaryResponse.class, callback, true);
    }


    /**
     * 获取单车平均油耗明细
     *
     * @param windowType 作为 periodType 传递
     */
    public static RequestHandle getSingleTruckAvgOilDetail(Context context, final String truckId,
                                                             final long startDate, final long endDate,
                                                             final int windowType,
                                                             final ResponseCallback<SingleTruckAvgOilDetailListResponse> callback) {
        // Like getSingleTruckTotalOilDetail, windowType goes out as periodType, and the average
        // endpoint is also sent "version".
        Map<String, String> params = new HashMap<>();
        params.put(TRUCK_ID_KEY, truckId);
        params.put("startDate", CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));
        params.put(PERIOD_TYPE_KEY, String.valueOf(windowType));
        params.put("version", "V2.6.0");
        return request(context, buildUrl(VEHICLE_AVG_OIL_DETAIL_PATH, context), params, SingleTruckAvgOilDetailListResponse.class, callback,true);
    }

    public static RequestHandle getAvgOilConsumptionRanking(Context context,int pageNumber, int pageSize, long startDate, long endDate, ResponseCallback<TruckRankingResponse> callback){
        // Paged fleet ranking by average consumption. The response is read as
        // TruckRankingResponse, the same class getTruckRanking and getOilConsumptionRanking use,
        // and there is no resultType, unlike getTruckRanking.
        Map<String, String> params = new HashMap<>();
        params.put(PAGE_NUMBER_KEY, String.valueOf(pageNumber));
        params.put(PAGE_SIZE_KEY, String.valueOf(pageSize));
        params.put("startDate",  CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));
        params.put("version", "V2.6.0");
        return request(context, buildUrl(MOTORCADE_AVG_OIL_RANKING_PATH, context), params, TruckRankingResponse.class, callback, true);
    }


    public static RequestHandle getOilConsumptionRanking(Context context,int pageNumber, int pageSize, long startDate, long endDate, ResponseCallback<TruckRankingResponse> callback){
        // Total-consumption ranking with the same paging and dates as getAvgOilConsumptionRanking
        // but without "version".
        Map<String, String> params = new HashMap<>();
        params.put(PAGE_NUMBER_KEY, String.valueOf(pageNumber));
        params.put(PAGE_SIZE_KEY, String.valueOf(pageSize));
        params.put("startDate",  CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));
        return request(context, buildUrl(MOTORCADE_OIL_RANKING_PATH, context), params, TruckRankingResponse.class, callback, true);
    }
    /**
     * 获取车队平均油耗统计日，周月数据
     */
    public static RequestHandle getAvgOilConsumptionDetail(Context context, long startDate ,long endDate,int periodType , final ResponseCallback<SingleTruckReportsListResponse> callback){
        // Fleet average oil per period, read as SingleTruckReportsListResponse. Besides the dates
        // and periodType it sends only "version".
        Map<String, String> params = new HashMap<>();
        params.put("startDate", CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));
        params.put(PERIOD_TYPE_KEY, String.valueOf(periodType));
        params.put("version", "V2.6.0");
        return request(context, buildUrl(MOTORCADE_AVG_OIL_DETAIL_PATH, context), params, SingleTruckReportsListResponse.class, callback, true);
    }



    /**
     * 获取车队油耗统计日，周月数据
     */
    public static RequestHandle getOilConsumptionDetail(Context context, long startDate ,long endDate,int periodType , final ResponseCallback<SingleTruckReportsListResponse> callback){
        // Fleet total oil per period into the same response class, with periodType and no
        // "version" key.
        Map<String, String> params = new HashMap<>();
        params.put("startDate", CommonUtils.millisToSecondsString(startDate));
        params.put("endDate", CommonUtils.millisToSecondsString(endDate));
        params.put(PERIOD_TYPE_KEY, String.valueOf(periodType));
        return request(context, buildUrl(MOTORCADE_OIL_DETAIL_PATH, context), params, SingleTruckReportsListResponse.class, callback, true);
    }




}
