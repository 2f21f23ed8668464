// Stand-in for the Aliyun mobile push SDK's com.alibaba.sdk.android.push.CommonCallback (vendor
// AAR, not served by any registry here): the answer to a push-service request.
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
