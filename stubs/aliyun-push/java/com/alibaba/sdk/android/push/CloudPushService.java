// Stand-in for the Aliyun mobile push SDK's com.alibaba.sdk.android.push.CloudPushService (vendor
// AAR, not served by any registry here): the push service handle the app registers with.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {

    void register(Context context, CommonCallback callback);

    String getDeviceId();
}
