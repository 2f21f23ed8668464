/*
 * Static helpers for the ETC bill, order, repayment and credit server actions. Each method builds
 * a string-to-string parameter map, sends numbers as decimal strings and lists as JSON through
 * JsonParser2, and passes the map to the inherited request method with the expected response class
 * and the caller's callback. It returns that call's RequestHandle. Every action name except the
 * cancel-order one is ETC_BILLS_PREFIX plus a method name. cancelOrder and createOrder resolve
 * their URL and then delegate to package-visible *WithAction variants, which take a ready URL so
 * the same parameters can be sent to another address. No state is shared between calls.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.net.entity.AllOrderListResponse;
import com.bratavik.android.truck.superfleet.net.entity.BillOrderDetailResponse;
import com.bratavik.android.truck.superfleet.net.entity.CreateOrderResponse;
import com.bratavik.android.truck.superfleet.net.entity.CreatePrePaymentBillResponse;
import com.bratavik.android.truck.superfleet.net.entity.ETCConsumeDetailResponse;
import com.bratavik.android.truck.superfleet.net.entity.EtcBillStatusResponse;
import com.bratavik.android.truck.superfleet.net.entity.EtcCreditBillSummaryResponse;
import com.bratavik.android.truck.superfleet.net.entity.EtcLoanInfoResponse;
import com.bratavik.android.truck.superfleet.net.entity.EtcNewBillSummaryResponse;
import com.bratavik.android.truck.superfleet.net.entity.EtcOrderMonthlySummaryResponse;
import com.bratavik.android.truck.superfleet.net.entity.EtcOverDueBillResponse;
import com.bratavik.android.truck.superfleet.net.entity.EtcPrePaymentResponse;
import com.bratavik.android.truck.superfleet.net.entity.EtcSingleCardSingleDayBillResponse;
import com.bratavik.android.truck.superfleet.net.entity.EtcSingleCardSingleMonthBillResponse;
import com.bratavik.android.truck.superfleet.net.entity.EtcSingleCardTotalCostResponse;
import com.bratavik.android.truck.superfleet.net.entity.PaySelectTypeListResponse;
import com.bratavik.android.truck.superfleet.net.entity.RepayOrderResponse;
import com.bratavik.android.truck.superfleet.net.entity.RepaymentListResponse;
import com.bratavik.android.truck.superfleet.net.entity.RepaymentStatResponse;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EtcBillRequestHelper extends RequestHelper {

    static final String ETC_BILLS_PREFIX = "truck.etcbills.";
    /**
     * Unlike every other action here, this one sits under "truck.appapi." rather than
     * ETC_BILLS_PREFIX.
     */
    static final String CANCEL_ORDER_ACTION = "truck.appapi.cancelOrder";
    static final String ORG_BILLS_ACTION = ETC_BILLS_PREFIX + "getCurrentUserOrgBills";
    static final String BILL_EXPENSES_ACTION = ETC_BILLS_PREFIX + "getCurrentUserBillExpenses";
    static final String CARD_MONTH_SUMMARY_ACTION = ETC_BILLS_PREFIX + "getEtcbillsCardStatSummaryByM";
    static final String CARD_CONSUME_LIST_ACTION = ETC_BILLS_PREFIX + "getCardEtcexpensesList";
    static final String CARD_STATISTIC_LIST_ACTION = ETC_BILLS_PREFIX + "getEtcbillsCardStatisticList";
    static final String ORG_STATISTIC_DETAIL_ACTION = ETC_BILLS_PREFIX + "getEtcbillsOrgStatisticDetail";
    static final String ORG_STATISTIC_LIST_ACTION = ETC_BILLS_PREFIX + "getEtcbillsOrgStatisticList";
    static final String PAYED_CARD_STAT_ACTION = ETC_BILLS_PREFIX + "getCurrentUserPayedEtccardStat";
    static final String PAYED_BILLS_STAT_ACTION = ETC_BILLS_PREFIX + "getCurrentUserPayedBillsStat";
    static final String ORDER_MONTH_SUMMARY_ACTION = ETC_BILLS_PREFIX + "getOrderSummaryByMonth";
    static final String ORDER_LIST_ACTION = ETC_BILLS_PREFIX + "getOrderList";
    static final String ORDER_BY_SN_ACTION = ETC_BILLS_PREFIX + "getOrderByOrdersn";
    static final String BILLS_STAT_ACTION = ETC_BILLS_PREFIX + "getCurrentUserBillsStat";
    static final String CREATE_ORDER_ACTION = ETC_BILLS_PREFIX + "createEtcbillsOrder";
    static final String UNPAYED_QUICKPAY_ACTION = ETC_BILLS_PREFIX + "getUnpayedQuickpayOrders";
    static final String CANCEL_QUICKPAY_ACTION = ETC_BILLS_PREFIX + "cancelQuickpayOrder";
    static final String CARDS_CONSUME_ACTION = ETC_BILLS_PREFIX + "getCardsWithConsume";
    static final String PREPAID_NO_ACTION = ETC_BILLS_PREFIX + "generateOrderPrepaidNo";
    static final String PAY_CHANNEL_ACTION = ETC_BILLS_PREFIX + "getPayChannel";

    static final String CREDIT_STATUS_ACTION = ETC_BILLS_PREFIX + "getCreditStatus";
    static final String LOAN_INFO_ACTION = ETC_BILLS_PREFIX + "getLoanInfo";

    /**
     * Sent with the value "v2" by getPayChannels, createOrderWithAction, generatePrepaidNo and
     * getCreditStatus; the other requests carry no version key.
     */
    private static final String VERSION_KEY = "version";
    private static final String LOAN_AMOUNT_KEY = "loan_amount";
    private static final String BILL_IDS_KEY = "billIds";

    /**
     * Only static members, so the constructor is private and the class is never instantiated.
     */
    private EtcBillRequestHelper() {
    }

    public static RequestHandle cancelOrder(Context context, String orderSn,
            ResponseCallback<SimpleResponse> callback) {
        // Resolves the fixed cancel-order action through buildUrl and hands it to the *WithAction
        // variant.
        return cancelOrderWithAction(context, orderSn, buildUrl(CANCEL_ORDER_ACTION, context), callback);
    }

    /**
     * apiAction must already be a full URL, because it is passed to request as-is; the only
     * parameter is the order serial under "ordersn".
     */
    static RequestHandle cancelOrderWithAction(Context context, String orderSn, String apiAction,
            ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("ordersn", orderSn);
        return request(context, apiAction, params, SimpleResponse.class, callback, true);
    }

    public static RequestHandle getPayChannels(Context context, String billIds,
            ResponseCallback<PaySelectTypeListResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // A null or empty billIds leaves the key out, so the request then carries only the
        // version.
        if (!TextUtils.isEmpty(billIds)) {
            params.put(BILL_IDS_KEY, billIds);
        }
        params.put(VERSION_KEY, "v2");
        return request(context, buildUrl(PAY_CHANNEL_ACTION, context), params, PaySelectTypeListResponse.class, callback,
                true);
    }

    public static RequestHandle getOrgBills(Context context, long month, List<String> orgCodeIn, int type, int status,
            ResponseCallback<EtcOverDueBillResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // A month of 0 or less sends no "date" key at all; for example, month = 0 produces a map
        // with only type and status.
        if (month > 0) {
            params.put("date", String.valueOf(month));
        }
        // A null list omits the key; otherwise the list is sent as JSON under "datein", for
        // example ["A","B"].
        if (orgCodeIn != null) {
            params.put("datein", JsonParser2.toJsonOrNull(orgCodeIn));
        }
        // type and status are always sent, negative values included.
        params.put("type", String.valueOf(type));
        params.put("status", String.valueOf(status));
        return request(context, buildUrl(ORG_BILLS_ACTION, context), params, EtcOverDueBillResponse.class, callback,
                true);
    }

    public static RequestHandle getSingleCardDayBills(Context context, int pageNo, int pageSize, String cardNumber,
            String carNum, long month, ResponseCallback<EtcSingleCardSingleDayBillResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("cardno", cardNumber);
        params.put("carnum", carNum);
        // Unlike getOrgBills, the date is sent unconditionally, so a month of 0 goes out as "0".
        params.put("date", String.valueOf(month));
        return request(context, buildUrl(BILL_EXPENSES_ACTION, context), params,
                EtcSingleCardSingleDayBillResponse.class, callback, true);
    }

    public static RequestHandle getSingleCardMonthBills(Context context, String cardNumber, String carNum,
            ResponseCallback<EtcSingleCardSingleMonthBillResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("cardno", cardNumber);
        params.put("carnum", carNum);
        return request(context, buildUrl(CARD_MONTH_SUMMARY_ACTION, context), params,
                EtcSingleCardSingleMonthBillResponse.class, callback, true);
    }

    public static RequestHandle getCardConsumeDetails(Context context, String cardNumber, String carNum,
            long startTime, long endTime, int pageNo, ResponseCallback<ETCConsumeDetailResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(startTime));
        params.put("to", String.valueOf(endTime));
        params.put("pageNo", String.valueOf(pageNo));
        // The page size is fixed at 100 whatever the caller needs; only pageNo advances through
        // the results.
        params.put("pageSize", String.valueOf(100));
        params.put("cardno", cardNumber);
        params.put("carnum", carNum);
        return request(context, buildUrl(CARD_CONSUME_LIST_ACTION, context), params,
                ETCConsumeDetailResponse.class, callback, true);
    }

    public static RequestHandle getCardsTotalCost(Context context, int pageSize,
            int pageNo, String carNum, ResponseCallback<EtcSingleCardTotalCostResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        // The car number is omitted when null or empty; pageNo and pageSize are always sent.
        if (!TextUtils.isEmpty(carNum)) {
            params.put("carnum", carNum);
        }
        return request(context, buildUrl(CARDS_CONSUME_ACTION, context), params, EtcSingleCardTotalCostResponse.class,
                callback, true);
    }

    public static RequestHandle getOrgStatisticDetail(Context context, String code, int pageSize, int pageNo,
            ResponseCallback<BillOrderDetailResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // The code argument is sent under the key "id".
        params.put("id", code);
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNo", String.valueOf(pageNo));
        return request(context, buildUrl(ORG_STATISTIC_DETAIL_ACTION, context), params, BillOrderDetailResponse.class,
                callback, true);
    }

    public static RequestHandle getOrgStatisticList(Context context,
            ResponseCallback<EtcNewBillSummaryResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // Always asks for page 1 with 100 rows, and type and status both set to -1.
        params.put("pageNo", String.valueOf(1));
        params.put("pageSize", String.valueOf(100));
        params.put("type", "-1");
        params.put("status", "-1");
        return request(context, buildUrl(ORG_STATISTIC_LIST_ACTION, context), params, EtcNewBillSummaryResponse.class,
                callback, true);
    }

    public static RequestHandle getPayedCardStats(Context context, int pageNo, long startTime,
            long endTime, long date, boolean isSpacing, ResponseCallback<RepaymentListResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // isSpacing picks the filter shape: a from/to range or a single date, never both. For
        // example, isSpacing = true with startTime 100 and endTime 200 sends from=100 and to=200,
        // and the date argument is ignored.
        if (isSpacing) {
            params.put("from", String.valueOf(startTime));
            params.put("to", String.valueOf(endTime));
        } else {
            params.put("date", String.valueOf(date));
        }
        params.put("pageNo", String.valueOf(pageNo));
        // Page size is fixed at 10 for this list.
        params.put("pageSize", String.valueOf(10));
        return request(context, buildUrl(PAYED_CARD_STAT_ACTION, context), params, RepaymentListResponse.class,
                callback, true);
    }

    public static RequestHandle getPayedBillsStat(Context context, long startTime, long endTime, long date,
            boolean isSpacing, ResponseCallback<RepaymentStatResponse> callback) {
        Map<String, String> params = new HashMap<>();
        if (isSpacing) {
            params.put("from", String.valueOf(startTime));
            params.put("to", String.valueOf(endTime));
        } else {
            params.put("date", String.valueOf(date));
        }
        // Uses the same range-or-date choice as getPayedCardStats, but without paging.
        return request(context, buildUrl(PAYED_BILLS_STAT_ACTION, context), params, RepaymentStatResponse.class,
                callback, true);
    }

    public static RequestHandle getOrderMonthlySummary(Context context,
            ResponseCallback<EtcOrderMonthlySummaryResponse> callback) {
        // This action takes no parameters, so an empty map is sent.
        HashMap<String, String> params = new HashMap<>();
        return request(context, buildUrl(ORDER_MONTH_SUMMARY_ACTION, context), params,
                EtcOrderMonthlySummaryResponse.class, callback, true);
    }

    public static RequestHandle getOrderList(Context context, long startTime, long endTime, int pageNo, int pageSize,
            ResponseCallback<AllOrderListResponse> callback) {
        // The pay-status filter is built in insertion order and serialised as the JSON array
        // [1,-1,2] under "paystatusin".
        List<Integer> status = new ArrayList<>();
        status.add(1);
        status.add(-1);
        status.add(2);

        String payStatusIn = JsonParser2.toJsonOrNull(status);

        Map<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(startTime));
        params.put("to", String.valueOf(endTime));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("paystatusin", payStatusIn);
        return request(context, buildUrl(ORDER_LIST_ACTION, context), params,
                AllOrderListResponse.class, callback, true);
    }

    public static RequestHandle getOrderByOrderSn(Context context, String orderSn,
            ResponseCallback<RepayOrderResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // Looks up a single order by its serial alone.
        params.put("ordersn", orderSn);
        return request(context, buildUrl(ORDER_BY_SN_ACTION, context), params,
                RepayOrderResponse.class, callback, true);
    }

    public static RequestHandle getBillsStatus(Context context, ResponseCallback<EtcBillStatusResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // Uses the same -1 type and status values as getOrgStatisticList.
        params.put("type", "-1");
        params.put("status", "-1");
        return request(context, buildUrl(BILLS_STAT_ACTION, context), params,
                EtcBillStatusResponse.class, callback, true);
    }

    public static RequestHandle createOrder(Context context, String billIds, int paymode,
            ResponseCallback<CreateOrderResponse> callback) {
        // Resolves the create-order action and delegates with the given bill ids and pay mode.
        return createOrderWithAction(context, billIds, paymode, buildUrl(CREATE_ORDER_ACTION, context), callback);
    }

    static RequestHandle createOrderWithAction(Context context, String billIds, int paymode, String apiAction,
            ResponseCallback<CreateOrderResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("paymode", String.valueOf(paymode));
        // Unlike getPayChannels, billIds is put even when null or empty.
        params.put(BILL_IDS_KEY, billIds);
        params.put(VERSION_KEY, "v2");
        return request(context, apiAction, params, CreateOrderResponse.class, callback, true);
    }

    public static RequestHandle cancelQuickpayOrder(Context context, String orderSn,
            ResponseCallback<SimpleResponse> callback) {
        // Same parameter shape as cancelOrder, but sent to the quick-pay cancel action.
        Map<String, String> params = new HashMap<>();
        params.put("ordersn", orderSn);
        return request(context, buildUrl(CANCEL_QUICKPAY_ACTION, context), params,
                SimpleResponse.class, callback, true);
    }

    public static RequestHandle generatePrepaidNo(Context context, String orderSn,
            ResponseCallback<CreatePrePaymentBillResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("ordersn", orderSn);
        // Sends the order serial with version "v2" to obtain a prepaid number for that order.
        params.put(VERSION_KEY, "v2");
        return request(context, buildUrl(PREPAID_NO_ACTION, context),
                params, CreatePrePaymentBillResponse.class, callback, true);
    }

    public static RequestHandle getUnpayedQuickpayOrders(Context context,
            ResponseCallback<EtcPrePaymentResponse> callback) {
        // No parameters; the empty map is still passed to request.
        HashMap<String, String> params = new HashMap<>();
        return request(context, buildUrl(UNPAYED_QUICKPAY_ACTION, context), params,
                EtcPrePaymentResponse.class, callback, true);
    }

    public static RequestHandle getCreditStatus(Context context, ResponseCallback<EtcCreditBillSummaryResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // The only parameter is the "v2" version.
        params.put(EtcBillRequestHelper.VERSION_KEY, "v2");
        return request(context, buildUrl(CREDIT_STATUS_ACTION, context), params,
                EtcCreditBillSummaryResponse.class, callback, true);
    }

    public static RequestHandle getLoanInfo(Context context, long loanAmount, ResponseCallback<EtcLoanInfoResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // The amount is sent unchanged as a decimal string, for example 5000 becomes "5000"; no
        // unit conversion is done here.
        params.put(EtcBillRequestHelper.LOAN_AMOUNT_KEY, String.valueOf(loanAmount));
        return request(context, buildUrl(LOAN_INFO_ACTION, context), params,
                EtcLoanInfoResponse.class, callback, true);
    }
}
