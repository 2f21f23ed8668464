/*
 * Groups stateless helpers for the payment screens. They format amounts from cents to yuan text,
 * check an HTTP status range and a duplicate-payment error code, and show toasts chosen from
 * string resources.
 */
package com.bratavik.android.truck.superfleet.quickpay.payment;

import android.content.Context;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.utils.ToastManager;

import java.math.BigDecimal;

/**
 * 支付相关UI常用方法
 */

public final class PayUiUtils {

    private static final int HTTP_SUCCESS_MIN = 200;
    private static final int HTTP_SUCCESS_MAX = 300;

    private static final int DECIMAL_SCALE = 2;
    public static final int CENTS_PER_YUAN = 100;
    private static final int ERROR_CODE_DUPLICATE_PAY = 409023001;

    private PayUiUtils() {
    }

    /**
     * 格式化金额显示
     */
    public static String formatAmount(long amountInCent) {
        // Divides by 100 exactly, then fixes two decimals, e.g. 12345 gives "123.45", 100 gives
        // "1.00" and -5 gives "-0.05". No rounding is needed, because whole cents give at most two
        // decimals in yuan.
        BigDecimal yuan = new BigDecimal(amountInCent);
        BigDecimal fen = new BigDecimal(CENTS_PER_YUAN);
        return yuan.divide(fen).setScale(DECIMAL_SCALE).toPlainString();
    }


    public static boolean isHttpSuccess(int statusCode) {
        // Accepts 200 through 299; 300 itself fails the check.
        return statusCode >= HTTP_SUCCESS_MIN && statusCode < HTTP_SUCCESS_MAX;
    }

    public static boolean isDuplicatePay(int errorCode) {
        return errorCode == ERROR_CODE_DUPLICATE_PAY;
    }

    public static void showNoDataError(Context context) {
        ToastManager.show(context, context.getString(R.string.msg_server_error_with_no_data));
    }

    public static void showPayCancelled(Context context) {
        ToastManager.show(context, context.getString(R.string.label_pay_cancel));
    }

    public static void showPayError(Context context, int errorCode) {
        // 4004 shows the network-unavailable text, 4006 reuses the no-data toast and 4007 shows
        // nothing. Every other code gets the generic retry message.
        if (errorCode == 4004) {
            ToastManager.show(context, R.string.label_net_work_not_available);
        } else if (errorCode == 4006) {
            showNoDataError(context);
        } else if (errorCode == 4007) {
            // ignore
        } else {
            ToastManager.show(context, R.string.message_net_error_and_try_again);
        }
    }
}
