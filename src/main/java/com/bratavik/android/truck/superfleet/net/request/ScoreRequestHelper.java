/*
 * Sends score and membership card requests. Each method fills a parameter map, builds a method URL
 * with buildUrl and calls request with writeCache true, so every call is signed and carries the
 * user token. Replies are parsed into LoginScoreResponse or SimpleResponse and delivered to the
 * caller's ResponseCallback on the main thread.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.content.Context;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.entity.LeaguerInfoEntity;
import com.bratavik.android.truck.superfleet.net.entity.LoginScoreResponse;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;

import java.util.HashMap;
import java.util.Map;

public final class ScoreRequestHelper extends RequestHelper
{
	static final String isGotCardMethod = "truck.score.isGotCard";
	static final String isFollowWechatMethod = "truck.score.isFollowWechat";
	static final String bindCardMethod = "truck.score.bindCard";
	static final String isUsedWechatMethod = "truck.score.isUsedWechat";
	static final String loginScoreMethod = "truck.score.loginScore";

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private ScoreRequestHelper()
	{

	}

	/**
	 * 请求登录积分
	 * @param context
	 * @param callback
	 * @return
	 */
	public static RequestHandle requestLoginScore(Context context, ResponseCallback<LoginScoreResponse> callback)
    {
		// Empty map, so the signature covers no parameters and the body holds only code, appkey
		// and token.
		Map<String, String> parameters = new HashMap<>();
		String requestUrl = buildUrl(loginScoreMethod, context);
		return request(context, requestUrl, parameters, LoginScoreResponse.class, callback, true);
    }


    /**
     * 是否已领取卡
     * @param context
     * @param callback
     * @return
     */
    public static RequestHandle requestIsGotCard(Context context, ResponseCallback<SimpleResponse> callback)
    {
        String requestUrl = buildUrl(isGotCardMethod, context);
        // Null parameters take the null branch of buildSignedParams, which signs null rather than
        // an empty map.
        return request(context, requestUrl, null, SimpleResponse.class, callback, true);
    }

    /*
     * 是否关注官方微信公众号
     */
    public static RequestHandle requestIsFollowWechat(Context context, String unionId, ResponseCallback<SimpleResponse> callback)
    {
        Map<String, String> parameters = new HashMap<>();
        // unionId goes in as given; this request and requestIsUsedWechat differ only in the method
        // name.
        parameters.put(unionIdKey, unionId);
        String requestUrl = buildUrl(isFollowWechatMethod, context);
        return request(context, requestUrl, parameters, SimpleResponse.class, callback, true);
    }

    /**
     * 该微信是否已使用过
     * @param context
     * @param unionId
     * @param callback
     * @return
     */
    public static RequestHandle requestIsUsedWechat(Context context, String unionId, ResponseCallback<SimpleResponse> callback)
    {
        Map<String, String> parameters = new HashMap<>();
        parameters.put(unionIdKey, unionId);
        String requestUrl = buildUrl(isUsedWechatMethod, context);
        return request(context, requestUrl, parameters, SimpleResponse.class, callback, true);
    }




    /**
     * 绑定卡
     * @param context
     */
    public static RequestHandle requestBindCard(Context context, ResponseCallback<SimpleResponse> callback, LeaguerInfoEntity entity)
    {
        // entity must not be null, since its getters are called directly; sex is sent as the
        // decimal string of getSex.
        Map<String, String> parameters = new HashMap<>();
        parameters.put(unionIdKey, entity.getUnionId());
        parameters.put(trueNameKey, entity.getName());
        parameters.put(telKey, entity.getPhoneNum());
        parameters.put(sexKey, String.valueOf(entity.getSex()));
        parameters.put(birthdayKey, entity.getBirthday());
        String requestUrl = buildUrl(bindCardMethod, context);
        return request(context, requestUrl, parameters, SimpleResponse.class, callback, true);
    }
}
