/*
 * Connects page JavaScript with the native app. Methods marked @JavascriptInterface are called
 * from the page, and each one either returns JSON built from preferences or the local database,
 * starts an activity, or posts an event on the default greenrobot EventBus for subscribers
 * elsewhere to act on. Static helpers do the reverse: they build javascript: URL strings that call
 * page functions such as remote.* or a named callback, so native code can push results back into
 * the WebView. The activity, fragmentManager and webView fields are inherited from PluginJsHandler
 * through the constructor. Parse failures are mostly logged through TruckLogger, and the call then
 * does nothing.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.entity.AppInfoEntity;
import com.bratavik.android.truck.superfleet.entity.BillDetailParamEntity;
import com.bratavik.android.truck.superfleet.entity.NoticePhotoCallBackEntity;
import com.bratavik.android.truck.superfleet.entity.NoticePhotoEntity;
import com.bratavik.android.truck.superfleet.entity.PageJumpEntity;
import com.bratavik.android.truck.superfleet.entity.PhotoEntity;
import com.bratavik.android.truck.superfleet.entity.SignEntity;
import com.bratavik.android.truck.superfleet.entity.VoltageEntity;
import com.bratavik.android.truck.superfleet.events.ActiveFlag;
import com.bratavik.android.truck.superfleet.events.ContractLoadStatusHolder;
import com.bratavik.android.truck.superfleet.events.EditAliasHolder;
import com.bratavik.android.truck.superfleet.events.EnabledHolder;
import com.bratavik.android.truck.superfleet.events.TextFlagValue;
import com.bratavik.android.truck.superfleet.events.TokenHolder;
import com.bratavik.android.truck.superfleet.events.TruckIdHolder;
import com.bratavik.android.truck.superfleet.events.TruckSubscriptionIds;
import com.bratavik.android.truck.superfleet.net.entity.AliasOptionEntity;
import com.bratavik.android.truck.superfleet.net.entity.AliasOptionResponse;
import com.bratavik.android.truck.superfleet.net.entity.ContractLoadStatusEntity;
import com.bratavik.android.truck.superfleet.net.entity.EditAliasEntity;
import com.bratavik.android.truck.superfleet.net.entity.EventPhotoUrlEntity;
import com.bratavik.android.truck.superfleet.net.entity.IsShowAliasEntity;
import com.bratavik.android.truck.superfleet.net.entity.PolymerizationOptionEntity;
import com.bratavik.android.truck.superfleet.net.entity.PolymerizationOptionResponse;
import com.bratavik.android.truck.superfleet.net.entity.PolymerizationSetEntity;
import com.bratavik.android.truck.superfleet.net.entity.ProductTypeEntity;
import com.bratavik.android.truck.superfleet.net.entity.TimeEntity;
import com.bratavik.android.truck.superfleet.net.entity.TimeRangeEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckNoticeEntity;
import com.bratavik.android.truck.superfleet.net.entity.UserInfoEntity;
import com.bratavik.android.truck.superfleet.net.entity.UserInfoResponse;
import com.bratavik.android.truck.superfleet.ui.DriverInfoMainActivity;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.ui.etc.ETCMainActivity;
import com.bratavik.android.truck.superfleet.ui.etc.ETCOverdueBillDetailActivity;
import com.bratavik.android.truck.superfleet.ui.etc.EtcGuideActivity;
import com.bratavik.android.truck.superfleet.ui.etc.EtcNormalBillDetailActivity;
import com.bratavik.android.truck.superfleet.ui.notification.NotificationDetailByTruckActivity;
import com.bratavik.android.truck.superfleet.ui.traffic.TrafficTruckEditActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJsHandler extends PluginJsHandler {

	public WebViewJsHandler(final Activity context, android.support.v4.app.FragmentManager fragmentManager, WebView webView) {
		// The superclass takes webView before fragmentManager, the reverse of this constructor's
		// order.
		super(context, webView,fragmentManager);
	}


	/**
	 * The function name fills %s, so getJsMethod("refresh") yields javascript:refresh().
	 */
	private static final String JS_CALL_FORMAT = "javascript:%s()";
	private static final String FOLLOW_STATUS_JS_FORMAT = "javascript:remote.tellFollowStatue('%s')";
	private static final String SHOW_ALIAS_JS_FORMAT = "javascript:remote.isShowAlias('%s')";
	private static final String CHANGE_ALIAS_JS_FORMAT = "javascript:remote.changeAlias('%s')";
	private static final String TIME_SECTION_JS_FORMAT = "javascript:remote.tellTimeSection('%s')";
	/**
	 * The placeholders are positional. getJSCallBackFunc("onPick","2") gives
	 * javascript:onPick('2'), so the result reaches the page as a single-quoted string argument.
	 */
	private static final String JS_CALLBACK_FORMAT = "javascript:%1$s('%2$s')";
	private static final String CHANGE_DRIVER_JS_FORMAT = "javascript:remote.tellChangeDriver('%s')";
	/**
	 * keepWaking treats only this exact string as true.
	 */
	private static final String FLAG_TRUE = "1";
	private static final String TAG = "InternalJsHandler";

	/**
	 * These constants are public so callers can load them directly, and getNoticeSetting and
	 * setFMSSecutiryMonitorAllRead return them unchanged.
	 */
	public static final String JS_METHOD_GET_SETTING = "javascript:remote.getNoticeSetting()";

	public static final String JS_METHOD_FMS_SECURITY_MONITOR_ALL_READ = "javascript:remote.setFmsAllRead()";

	@JavascriptInterface
	public void phoneCall(String phone) {
		// digitPattern comes from the superclass. A number that does not match opens the
		// contact-service dialog instead of dialing.
		if (digitPattern.matcher(phone).matches()) {
			CommonUtils.makePhoneCall(activity, phone);
		} else {
			// The cast requires the host activity to be a FragmentActivity, or a
			// ClassCastException is thrown.
			UiUtils.showContactServiceDialog(activity, ((FragmentActivity) activity)
					.getSupportFragmentManager());
		}
	}

	public static String getJsMethod(String name) {
		return String.format(JS_CALL_FORMAT, name);
	}

	@JavascriptInterface
	public String getAliasSet() {
		// A JSON object is always returned. With no stored response or data, option keeps
		// IsShowAliasEntity's default.
		AliasOptionResponse aliasOptionResponse = PreferenceUtils.getAliasOptionResponse(activity);
		IsShowAliasEntity isShowAliasEntity = new IsShowAliasEntity();

		if (aliasOptionResponse != null) {
			AliasOptionEntity aliasOptionEntity = aliasOptionResponse.getData();
			if (aliasOptionEntity != null) {
				isShowAliasEntity.setOption(aliasOptionEntity.getOption());
			}
		}

		return JsonParser2.toJsonOrNull(isShowAliasEntity);
	}

	@JavascriptInterface
	public String getPolymerizationSet() {
		// This follows the same fallback as getAliasSet: missing stored data leaves the entity's
		// default.
		PolymerizationOptionResponse polymerizationOptionResponse = PreferenceUtils.getPolymerizationOptionResponse(activity);
		PolymerizationSetEntity polymerizationSetEntity = new PolymerizationSetEntity();

		if (polymerizationOptionResponse != null) {
			PolymerizationOptionEntity polymerizationOptionEntity = polymerizationOptionResponse.getData();
			if (polymerizationOptionEntity != null) {
				polymerizationSetEntity.setPolymerizationSet(polymerizationOptionEntity.getResult());
			}
		}

		return JsonParser2.toJsonOrNull(polymerizationSetEntity);
	}

	/**
	 * web页面关注车辆时由js调用，通过eventBus发出通知
	 */
	@JavascriptInterface
	public void makeTruckFollowed(String plate) {
		postTruckFollowEvent(plate,true);
	}

	/**
	 * web页面取消关注车辆时由js调用，通过eventBus发出通知
	 */
	@JavascriptInterface
	public void makeTruckUnFollowed(String plate) {
		postTruckFollowEvent(plate,false);
	}

	/**
	 * The flag separates follow from unfollow, so one TextFlagValue subscriber handles both. The
	 * plate text is passed exactly as the page sent it.
	 */
	private void postTruckFollowEvent(String plate, boolean isFollowed) {
		TextFlagValue value = new TextFlagValue();
		value.setText(plate);
		value.setFlag(isFollowed);
		de.greenrobot.event.EventBus.getDefault().post(value);
	}

	@JavascriptInterface
	public void truckNoticeView(String json) {
		// Empty input is ignored. Malformed JSON is logged and no screen opens.
		if (!TextUtils.isEmpty(json)) {
			try {
				TruckNoticeEntity noticeEntity = JsonParser2.parse(json,
						TruckNoticeEntity.class);
				Intent intent = new Intent(activity, NotificationDetailByTruckActivity.class);
				intent.putExtra("id", noticeEntity.getTruckId());
				intent.putExtra("title", noticeEntity.getCarNum());
				intent.putExtra("start_from_notification_bar", true);
				intent.putExtra("display_bottom_layout", false);
				// Request code 99 lets the host activity's onActivityResult recognize this launch.
				activity.startActivityForResult(intent, 99);
			} catch (IOException e) {
				TruckLogger.logException(TAG, e);
			}
		}
	}

	/**
	 * 当车牌被关注或取消关注时，通知前端页面关注与取消关注动作已完成
	 */
	public String followedCallBack(String result) {
		// The result is placed between single quotes in a call to remote.tellFollowStatue.
		return String.format(FOLLOW_STATUS_JS_FORMAT, result);
	}

	/**
	 * 前端页面调用此方法初始化车辆订阅设置
	 *
	 */
	@JavascriptInterface
	public void tellTruckNoticeSetting(String jsonString) {
		// A null or unparsable string still posts an empty TruckSubscriptionIds, so subscribers
		// always receive an event.
		TruckSubscriptionIds truckNotificationSetting = JsonParser2.parseOrNull(jsonString, TruckSubscriptionIds.class);
		if (truckNotificationSetting == null) {
			truckNotificationSetting = new TruckSubscriptionIds();
		}
		de.greenrobot.event.EventBus.getDefault().post(truckNotificationSetting);
	}

	/**
	 * 初始化用户异常通知设置的回调
	 *
	 */
	public static String getNoticeSetting() {
		return JS_METHOD_GET_SETTING;
	}

	/**
	 * fms安防监控页面一件已读回调
	 */
	public static String setFMSSecutiryMonitorAllRead() {
		return JS_METHOD_FMS_SECURITY_MONITOR_ALL_READ;
	}

	/**
	 * fms安防监控 一件已读按钮显隐
	 */
	@JavascriptInterface
	public void enableFmsAllRead(boolean jsonString) {
		EnabledHolder isAllRead = new EnabledHolder();
		// The page's boolean is posted as the enabled state of the all-read button.
		isAllRead.setEnabled(jsonString);
		de.greenrobot.event.EventBus.getDefault().post(isAllRead);
	}

	@JavascriptInterface
	@Deprecated
	public String getCurrentUser() {
		UserInfoResponse userInfo = PreferenceUtils.getUserInfo(activity);
		UserInfoEntity resultData = null;
		// Stored user info is used only when present and marked successful. Otherwise the page
		// gets a bare entity whose only field set is the name, taken from the saved login account.
		if (userInfo != null && userInfo.isSuccess()) {
			resultData = userInfo.getData();
		} else {
			resultData = new UserInfoEntity();
			resultData.setName(PreferenceUtils.getLoginAccount(activity));
		}
		return JsonParser2.toJsonOrNull(resultData);
	}

	@Override
	@JavascriptInterface
	public void startTruckPage(String json) {
		try {
			// The URL and title come from the page's JSON. Malformed JSON is logged and nothing
			// opens.
			PageJumpEntity jumpEntity = JsonParser2.parse(json,
					PageJumpEntity.class);
			InnerWebViewActivity.openPage(activity, jumpEntity.getUrl(),
					jumpEntity.getTitle(), null, false);
		} catch (IOException e) {
			TruckLogger.logException(TAG, e);
		}
	}

	@JavascriptInterface
	public void startETC() {
		// The stored ETC flag decides between the ETC main screen and the guide screen.
		if (PreferenceUtils.isEtcEntered(activity)) {
			Intent intent = new Intent(activity, ETCMainActivity.class);
			activity.startActivity(intent);
		} else {
			Intent intent = new Intent(activity, EtcGuideActivity.class);
			activity.startActivity(intent);
		}
	}

	@JavascriptInterface
	public String appInfo() {
		AppInfoEntity entity = new AppInfoEntity();
		// The level is the fixed string "10" whatever the user's state.
		entity.setLevel("10");
		return JsonParser2.toJsonOrNull(entity);
	}

	@JavascriptInterface
	public void protocolStatus(String json) {
		try {
			// This is identical to contractStatus. Both post a ContractLoadStatusHolder, so
			// subscribers cannot tell which call produced it.
			ContractLoadStatusEntity statusEntity = JsonParser2.parse(json,
					ContractLoadStatusEntity.class);
			ContractLoadStatusHolder statusHolder = new ContractLoadStatusHolder();
			statusHolder.setStatus(statusEntity);
			de.greenrobot.event.EventBus.getDefault().post(statusHolder);
		} catch (IOException e) {
			TruckLogger.logException(TAG, e);
		}
	}

	@JavascriptInterface
	public void contractStatus(String json) {
		try {
			ContractLoadStatusEntity statusEntity = JsonParser2.parse(json,
					ContractLoadStatusEntity.class);
			ContractLoadStatusHolder statusHolder = new ContractLoadStatusHolder();
			statusHolder.setStatus(statusEntity);
			de.greenrobot.event.EventBus.getDefault().post(statusHolder);
		} catch (IOException e) {
			TruckLogger.logException(TAG, e);
		}
	}

	@JavascriptInterface
	public void setAlias(String json) {
		// A parse failure still posts a holder, with a null alias.
		EditAliasEntity entity = JsonParser2.parseOrNull(json, EditAliasEntity.class);
		EditAliasHolder holder = new EditAliasHolder();
		holder.setAlias(entity);
		de.greenrobot.event.EventBus.getDefault().post(holder);
	}

	@JavascriptInterface
	public void keepWaking(String json) {
		// Any value other than exactly "1", null included, posts an inactive flag.
		boolean active = FLAG_TRUE.equals(json);
		ActiveFlag activeFlag = new ActiveFlag();
		activeFlag.setActive(active);
		de.greenrobot.event.EventBus.getDefault().post(activeFlag);
	}

	@JavascriptInterface
	public void startScoreCenter(String json) {
		TokenHolder holder = new TokenHolder();
		// The page's string is posted as the token without parsing.
		holder.setToken(json);
		de.greenrobot.event.EventBus.getDefault().post(holder);
	}

	@JavascriptInterface
	public void startWeixin() {
		CommonUtils.openWeixin(activity, fragmentManager);
	}

	@JavascriptInterface
	public String getSign(String jsonObjString) {
		HashMap<String, String> map = new HashMap<String, String>();

		try {
			// Each top-level key is copied with getString, so numbers and booleans become their
			// string forms. Malformed JSON is logged, and signing still runs over whatever keys
			// were copied, possibly none.
			JSONObject JsonObj = new JSONObject(jsonObjString);
			Iterator<String> itKey = JsonObj.keys();
			while (itKey.hasNext()) {
				String key = itKey.next();
				map.put(key, JsonObj.getString(key));
			}
		} catch (JSONException e) {
			TruckLogger.logException(TAG, e);
		}
		String code = CommonUtils.signParams(map,
				"YOUR_SIGN_SECRET");
		// The signature and app key are returned together as SignEntity JSON.
		SignEntity entity = new SignEntity();
		entity.setCode(code);
		entity.setAppKey("YOUR_APP_KEY");

		return JsonParser2.toJsonOrNull(entity);
	}



	@JavascriptInterface
	public void openNativePage(String json) {

		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				// module, target and info are required. getString throws JSONException if any is
				// missing, which is logged, and nothing opens.
				String module = jsonObj.getString("module");
				String page = jsonObj.getString("target");
				String info = jsonObj.getString("info");
				String backCallback = null;
				// backCallback is optional, and only a non-empty value makes the launch a
				// for-result one.
				if (jsonObj.has("backCallback")) {
					backCallback = jsonObj.optString("backCallback");
				}
				Intent intent = JumpRouter.createIntent(activity, module, page,
						info, backCallback);
				// A null intent from JumpRouter starts nothing.
				if (intent != null) {
					if (!TextUtils.isEmpty(backCallback)) {
						// Request code 104 separates these launches in onActivityResult from those
						// started with startActivity.
						activity.startActivityForResult(intent, 104);
					} else {
						activity.startActivity(intent);
					}

				}

			} catch (JSONException e) {
				TruckLogger.logException(TAG, e);
			}
		}
	}

	public static String getJSCallBackFunc(String func, String result) {
		return String.format(JS_CALLBACK_FORMAT, func, result);
	}

	/**
	 * The overloads differ only in the entity type serialized. A null JSON result is formatted as
	 * the text null, giving javascript:f('null').
	 */
	public static String getDatePickerCallBackFunc(String func,
			TimeRangeEntity entity) {
		return String.format(JS_CALLBACK_FORMAT,
				func, JsonParser2.toJsonOrNull(entity));
	}

	public static String getDatePickerCallBackFunc(String func,
			TimeEntity entity) {
		return String.format(JS_CALLBACK_FORMAT,
				func, JsonParser2.toJsonOrNull(entity));
	}

	public static String getTruckBrandCallBackFunc(String func,
			String truckBrand) {
		return String.format(JS_CALLBACK_FORMAT,
				func, truckBrand);
	}

	@JavascriptInterface
	public void changeDriver(String jsonString) {
		// The page's JSON goes through unparsed as driver_info, with page_code 2 and request code
		// 101.
		Intent changeDriverIntent = new Intent(activity, DriverInfoMainActivity.class);
		changeDriverIntent.putExtra("driver_info",
				jsonString);
		changeDriverIntent.putExtra("page_code",
				2);
		activity.startActivityForResult(changeDriverIntent,
				101);
	}

	/**
	 * 生成通知页面司机信息变更的js调用，携带司机信息
	 * */

	public static String getNoticeChangeDriverInfo(String info) {
		return String.format(CHANGE_DRIVER_JS_FORMAT,
				info);
	}

	public static String getChangeAliasMethod(EditAliasEntity entity) {
		// The alias JSON is escaped because it sits inside a single-quoted JavaScript string.
		return String.format(CHANGE_ALIAS_JS_FORMAT,
				escapeForJsSingleQuoted(JsonParser2.toJsonOrNull(entity)));
	}

	private static String escapeForJsSingleQuoted(String s) {
		if (s == null) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped, because reversing the order would
		// double the backslash added for each quote. For example, a'b\c becomes a\'b\\c.
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}

	public static String getTellTimeSectionMethod(TimeRangeEntity entity) {
		// The TimeRangeEntity JSON is inserted as the single-quoted argument of
		// remote.tellTimeSection.
		return String.format(TIME_SECTION_JS_FORMAT,
				JsonParser2.toJsonOrNull(entity));
	}

	private static final String TRIGGER_TOP_BAR_RIGHT_JS = "javascript:remote.triggerTopBarRight()";

	public static String getTriggerTopRightBtnOnClickMethod() {
		return TRIGGER_TOP_BAR_RIGHT_JS;
	}

	public static String getIsAliasShowMethod(IsShowAliasEntity entity) {
		return String.format(SHOW_ALIAS_JS_FORMAT,
				JsonParser2.toJsonOrNull(entity));
	}

	@Override
	protected String getHandlerName() {
		// The superclass sees this handler under the name InternalJsHandler.
		return TAG;
	}

	/* 返回用户的产品类型，未获得时返回默认值12 */
	@JavascriptInterface
	public String getProductTypeByUser(){

        // Stored JSON is returned verbatim. Only an empty or missing value is replaced, by JSON
        // with productType 12.
        String productType = PreferenceUtils.readProductTypeJson(activity);
        if (TextUtils.isEmpty(productType)){

            final ProductTypeEntity entity = new ProductTypeEntity();
            entity.setProductType(12);
            productType = JsonParser2.toJsonOrNull(entity);
        }

        return productType;
	}

	@JavascriptInterface
	public void startTruckInfo(String json) {
		Intent intent = new Intent(activity,TrafficTruckEditActivity.class);
		intent.putExtra("traffic_truck_id", json);
		intent.putExtra("from_which",
				0);
		activity.startActivity(intent);
	}

	/**
	 * 获取报警设置
	 * 未设置时使用默认值22v，否则为用户上次的设置值
	 */

	@JavascriptInterface
	public String getWarnSetting() {
		// An empty stored value falls back to the msg_voltage_22 string resource, so the page
		// always gets a voltKey.
		String userVoltKey = PreferenceUtils.getUserVoltage(activity);
		if(TextUtils.isEmpty(userVoltKey)) {
			userVoltKey = activity.getString(R.string.msg_voltage_22);
		}
		VoltageEntity voltageEntity = new VoltageEntity();
		voltageEntity.setVoltKey(userVoltKey);
		return JsonParser2.toJsonOrNull(voltageEntity);
	}


	/**
	 * 获取通知图片信息
	 */

	@JavascriptInterface
	public String getNoticePhoto(String jsonString) {
        NoticePhotoCallBackEntity noticePhotoCallBackEntity=new NoticePhotoCallBackEntity();
		NoticePhotoEntity entity = JsonParser2.parseOrNull(jsonString, NoticePhotoEntity.class);
		// Invalid input or no matching database row returns an entity whose photos were never set.
		if (entity!=null){   //从本地数据库获取对应通知的图片信息
			// The lookup is keyed by the current user id, the truck id and the notice id.
			EventPhotoUrlEntity eventPhotoUrlEntity= OrmDBUtils.getEventPhoto(activity, PreferenceUtils.getUserId(activity),entity.getTruckId(),entity.getNoticeId());
			if (eventPhotoUrlEntity !=null){
				List<PhotoEntity> photosList=new ArrayList<>();
                // The road photo (channel 2) goes first and the driver photo (channel 1) second.
                // An empty URL is skipped, so the list holds zero, one or two entries.
                if (!TextUtils.isEmpty(eventPhotoUrlEntity.getRoadUrl())){//先放置路面图片
                    PhotoEntity photoEntity=new PhotoEntity();
					photoEntity.setChannel(2);
					photoEntity.setUrl(eventPhotoUrlEntity.getRoadUrl());
					photosList.add(photoEntity);
                }
				if (!TextUtils.isEmpty(eventPhotoUrlEntity.getDriverCapUrl())){//后放置驾驶员图片
					PhotoEntity photoEntity=new PhotoEntity();
					photoEntity.setChannel(1);
					photoEntity.setUrl(eventPhotoUrlEntity.getDriverCapUrl());
					photosList.add(photoEntity);
				}
				noticePhotoCallBackEntity.setPhotos(photosList);

			}
		}

		return JsonParser2.toJsonOrNull(noticePhotoCallBackEntity);
	}

	/**
	 * 智能盯车，拍照
	 */

	@JavascriptInterface
	public void smarteyeTakePhotoPicker(String jsonString) {
		if (!TextUtils.isEmpty(jsonString)){
			TruckIdHolder truckIdHolder = JsonParser2.parseOrNull(jsonString, TruckIdHolder.class);
			// Type 1 here and type 2 in smarteyePhotoListPicker let one TruckIdHolder subscriber
			// tell a take-photo request from a photo-list request.
			truckIdHolder.setTruckType(1);//标签拍照类型
			de.greenrobot.event.EventBus.getDefault().post(truckIdHolder);
		}
	}

	/**
	 * 智能盯车，照片列表
	 */

	@JavascriptInterface
	public void smarteyePhotoListPicker(String jsonString) {
		if (!TextUtils.isEmpty(jsonString)){
			TruckIdHolder truckIdHolder = JsonParser2.parseOrNull(jsonString, TruckIdHolder.class);
			truckIdHolder.setTruckType(2);//标签图片列表类型
			de.greenrobot.event.EventBus.getDefault().post(truckIdHolder);
		}
	}
	/**
	 * 打开ETC账单详情页，逾期账单与普通账单分别打开不同页面
	 */
	@JavascriptInterface
	public void startETCBillDetailPage(String json){
		// Unparsable JSON opens nothing.
		BillDetailParamEntity billDetailParamEntity = JsonParser2.parseOrNull(json, BillDetailParamEntity.class);
		if (billDetailParamEntity != null) {
			Intent intent = new Intent();
			// Both branches put the same bill_id and bill_num extras, and only the target activity
			// differs.
			if (billDetailParamEntity.isOverdue()) {
				intent.setClass(activity, ETCOverdueBillDetailActivity.class);
				intent.putExtra("bill_id", billDetailParamEntity.getBillId());
				intent.putExtra("bill_num", billDetailParamEntity.getBillNumber());
			} else {
				intent.setClass(activity, EtcNormalBillDetailActivity.class);
				intent.putExtra("bill_id", billDetailParamEntity.getBillId());
				intent.putExtra("bill_num", billDetailParamEntity.getBillNumber());
			}
			activity.startActivity(intent);
		}
	}

	public interface StringCallback {
		void onResult(String result);
	}

}
