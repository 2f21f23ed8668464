/*
 * Asks the server, through TruckApi.loadServiceStatus, for the status of the given service
 * accounts and passes the reply to an OutOfDateCallback once the asynchronous
 * RequestHelper.ResponseCallback fires. A null callback is accepted, and the reply is then
 * dropped. isExpired separately judges a remaining period count against a zero threshold.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.content.Context;

import com.bratavik.android.truck.superfleet.net.entity.TruckServiceOutOfDateEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckServiceOutOfDateResponse;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.TruckApi;

import java.util.List;

public final class ServiceOutOfDateHelper {
    private ServiceOutOfDateHelper() {
        
    }

    private static final int MIN_PERIOD_COUNT = 0;

    public static void checkServiceOutOfDate(Context context, List<String> serviceAccounts, final boolean shouldReportRemainingDays, final OutOfDateCallback callback) {
        TruckApi.loadServiceStatus(context, serviceAccounts, new RequestHelper.ResponseCallback<TruckServiceOutOfDateResponse>() {
            @Override
            public void onSuccess(int statusCode, TruckServiceOutOfDateResponse data) {
                List<TruckServiceOutOfDateEntity> expiredList = null;
                // A reply that arrives but is null or not marked successful still goes to
                // onSuccess, with null instead of a list. Callers therefore see "no list" through
                // onSuccess, while a failed request reaches onError with its status code.
                if (data != null && data.isSuccess()) {
                    expiredList = data.getData();

                    if (callback != null) {
                        callback.onSuccess(expiredList);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                if (callback != null) {
                    callback.onError(statusCode);
                }
            }
        });
    }

    /**
     * A count at or below zero is expired: 0 and -2 give true, 1 gives false.
     */
    public static boolean isExpired(int periodCount) {
        return periodCount <= MIN_PERIOD_COUNT;
    }

    public static void reportRemainingDays(int remainingDays) {

    }

    /**
     * onSuccess receives the server's entity list, or null when the reply was empty or
     * unsuccessful; onError receives the status code of a failed request.
     */
    public interface OutOfDateCallback {
        void onSuccess(List<TruckServiceOutOfDateEntity> data);

        void onError(int errCode);
    }
}
