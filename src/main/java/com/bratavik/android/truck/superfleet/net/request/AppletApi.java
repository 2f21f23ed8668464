/*
 * Asks the "truck.applet.getSign" endpoint for an entrance signature. The caller's type string is
 * sent under the "type" key, and the reply is parsed as ThirdPartAppEntranceResponse.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.content.Context;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.net.entity.ThirdPartAppEntranceResponse;

import java.util.HashMap;
import java.util.Map;

public class AppletApi extends RequestHelper {

    private static final String PATH_PREFIX = "truck.applet.";

    private static final String GET_SIGN_PATH = PATH_PREFIX + "getSign";

    private static final String TYPE_KEY = "type";

    /**
     * 入口用户签名
     * @param context
     * @param type
     * @param callback
     * @return
     */
    public static RequestHandle getSign(Context context,String type,ResponseCallback<ThirdPartAppEntranceResponse> callback){
        Map<String,String> params = new HashMap<>();
        // The type is forwarded exactly as given. It is not checked for null or empty.
        params.put(TYPE_KEY,type);
        return request(context,buildUrl(GET_SIGN_PATH,context),params,ThirdPartAppEntranceResponse.class,callback,true);
    }
}
