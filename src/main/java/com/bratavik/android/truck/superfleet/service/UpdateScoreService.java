/*
 * Requests the login score at most once per calendar day, using the last update time kept in
 * preferences, and stops itself after every outcome.
 */
package com.bratavik.android.truck.superfleet.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bratavik.android.truck.superfleet.net.entity.LoginScoreEntity;
import com.bratavik.android.truck.superfleet.net.entity.LoginScoreResponse;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.ScoreRequestHelper;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;

/**
 * 更新成绩服务
 */
public class UpdateScoreService extends Service implements RequestHelper.ResponseCallback<LoginScoreResponse> {

    private static final String TAG = "UpdateScoreService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //network
        requestScoreUpdate();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        throw new UnsupportedOperationException("Not Connect!");
    }

    /**
     * 检查成绩更新
     */
    protected void requestScoreUpdate() {
        // 检测时间是不已经更新过，同一天仅更新一次
        final long lastUpdateTime = PreferenceUtils.getLoginScore(this);
        // A stored time from today stops the service without a request; this class is itself the
        // response callback.
        if (!CommonUtils.isToday(lastUpdateTime)) {
            ScoreRequestHelper.requestLoginScore(this, this);
        } else {
            stopSelf();
        }
    }

    @Override
    public void onSuccess(int statusCode, LoginScoreResponse response) {
        // A successful reply stores the server's timestamp. An unsuccessful one stores the current
        // time in seconds, so no retry happens until the next day. A null reply stores nothing.
        if (response != null) {
            if (response.isSuccess()) {
                LoginScoreEntity entity = response.getData();
                if (entity != null) {
                    PreferenceUtils.setLoginScore(this, entity.getTimeStamp());
                }
            } else {
                long currentSeconds = System.currentTimeMillis() / 1000;
                PreferenceUtils.setLoginScore(this, currentSeconds);
            }
        }
        stopSelf();
    }

    @Override
    public void onFailure(int statusCode, Throwable error) {
        // 登录成绩获取失败，不保存成绩，不影响下次再次登录重新获取
        TruckLogger.logException(TAG, error);
        stopSelf();
    }

}
