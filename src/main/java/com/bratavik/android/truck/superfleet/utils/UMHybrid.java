/*
 * Passes analytics calls from web pages on to MobclickAgent. A page navigates to a url made of the
 * "umeng:" prefix followed by a JSON object. execute strips the prefix, parses the object and
 * dispatches on functionName to the matching MobclickAgent call, taking its values from the
 * arguments array. getInstance creates one shared instance lazily, and that instance holds the
 * application context.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.content.Context;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 友盟 H5 统计桥：网页以 "umeng:{functionName, arguments}" 形式的地址调用统计接口
 */
public final class UMHybrid {

    private static final String TAG = "UMHybrid";

    private static final String SCHEME_PREFIX = "umeng:";

    private static UMHybrid sInstance;

    private final Context mContext;

    private UMHybrid(Context context) {
        // Keeps the application context, so the process-wide instance does not hold on to the
        // Activity that was passed in.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads making the first call cannot create two instances; later
     * calls ignore their context argument.
     */
    public static synchronized UMHybrid getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UMHybrid(context);
        }
        return sInstance;
    }

    /**
     * Runs the analytics call a "umeng:" url carries; any other url is ignored.
     */
    public void execute(String url, WebView webView) throws Exception {
        if (url == null || !url.startsWith(SCHEME_PREFIX)) {
            return;
        }
        // Throws JSONException when the text after the prefix is not a JSON object, and
        // getString(0) below throws when the first argument is missing; both exceptions reach the
        // caller through the throws clause.
        JSONObject call = new JSONObject(url.substring(SCHEME_PREFIX.length()));
        String functionName = call.optString("functionName");
        // A missing or non-array arguments field becomes an empty array, so calls that read no
        // arguments, such as profileSignOff, still run.
        JSONArray args = call.optJSONArray("arguments");
        if (args == null) {
            args = new JSONArray();
        }
        if ("onEvent".equals(functionName)) {
            MobclickAgent.onEvent(mContext, args.getString(0));
        } else if ("onEventWithLabel".equals(functionName)) {
            Map<String, String> attributes = new HashMap<String, String>();
            // optString gives "" when the second argument is absent, so the event is still sent,
            // with an empty label.
            attributes.put("label", args.optString(1));
            MobclickAgent.onEvent(mContext, args.getString(0), attributes);
        } else if ("onEventWithParameters".equals(functionName)) {
            MobclickAgent.onEvent(mContext, args.getString(0), toMap(args.optJSONObject(1)));
        } else if ("onEventWithCounter".equals(functionName)) {
            // optInt gives 0 when the counter is missing or is not a number.
            MobclickAgent.onEventValue(mContext, args.getString(0), toMap(args.optJSONObject(1)), args.optInt(2));
        } else if ("onPageBegin".equals(functionName)) {
            MobclickAgent.onPageStart(args.getString(0));
        } else if ("onPageEnd".equals(functionName)) {
            MobclickAgent.onPageEnd(args.getString(0));
        } else if ("profileSignInWithPUID".equals(functionName)) {
            // Without a provider argument, the sign-in is recorded under the fixed provider
            // "_adhoc".
            MobclickAgent.onProfileSignIn("_adhoc", args.getString(0));
        } else if ("profileSignInWithPUIDWithProvider".equals(functionName)) {
            MobclickAgent.onProfileSignIn(args.getString(0), args.getString(1));
        } else if ("profileSignOff".equals(functionName)) {
            MobclickAgent.onProfileSignOff();
        } else {
            TruckLogger.logError(TAG, "unknown function " + functionName);
        }
    }

    /**
     * Flattens a JSON object into string pairs with optString, so a nested value becomes its JSON
     * text; a null object gives an empty map, and the event is then sent without parameters.
     */
    private static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        }
        return map;
    }
}
