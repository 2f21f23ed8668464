/*
 * Requests the resource configuration for one category through the base class's signed request
 * path.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.content.Context;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.net.entity.ResourceConfigResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 资源配置相关请求
 */


public class ResourceRequestHelper extends RequestHelper
{
	private static final String tag = "ResourceRequestHelper";
	private static final String reslistMethod = "truck.reslist.getReslist";

	/**
	 * Category numbers that callers pass as categoryid.
	 */
	public static final int categoryOne = 1;
	public static final int categoryFour = 4;
	public static final int categoryFive = 5;
	public static final int categorySix = 6;

	/**
	 * 获取资源配置
	 * @param context
	 * @param categoryid
	 * @param callback
	 */
	public static RequestHandle requestResourceConfig(Context context, int categoryid, ResponseCallback<ResourceConfigResponse> callback)
	{

		Map<String, String> params = new HashMap<String, String>();
		params.put(categoryIdKey, String.valueOf(categoryid));
		String requestUrl = buildUrl(reslistMethod, context);
		// writeCache false, so the request is signed and carries appkey but no user token;
		// categoryid is sent as its decimal string, e.g. 5 becomes "5".
		return request(context, requestUrl, params, ResourceConfigResponse.class, callback, false);
	}
}
