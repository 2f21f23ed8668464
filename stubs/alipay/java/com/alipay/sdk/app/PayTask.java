// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (vendor jar, not served by any
// registry here). A billing stand-in: no payment is ever made. payV2 always answers what Alipay
// answers when the user cancels (resultStatus "6001"); only a test's own call to
// setResultForTest may make it answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static final String STATUS_USER_CANCELED = "6001";

    private static final String TAG = "PayTask";

    private static Map<String, String> sTestResult;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * Blocks like Alipay would (it must be called off the main thread) and answers with a map of
     * "resultStatus", "result" and "memo".
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer;
        synchronized (PayTask.class) {
            answer = sTestResult != null ? new HashMap<String, String>(sTestResult) : null;
        }
        if (answer == null) {
            Log.i(TAG, "Alipay stand-in: no payment made, answering canceled");
            answer = new HashMap<String, String>();
            answer.put("resultStatus", STATUS_USER_CANCELED);
            answer.put("result", "");
            answer.put("memo", "no Alipay in this build (stand-in)");
        }
        return answer;
    }

    /**
     * For tests only: the answer every later payV2 gives; null restores the canceled answer.
     */
    public static void setResultForTest(Map<String, String> result) {
        synchronized (PayTask.class) {
            sTestResult = result != null ? new HashMap<String, String>(result) : null;
        }
    }
}
