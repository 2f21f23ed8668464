/*
 * Sends remote-camera requests under the "truck.remotecamera." prefix. These cover taking photos,
 * polling progress, searching pictures, and fetching event photo types and event photo data. Each
 * method converts its arguments into a string-to-string map, and any list argument is serialized
 * to a single string with JsonParser2.toJsonOrNull. The map, the response class and the callback
 * then go to the inherited request helper. Polling with getProgress needs message ids, which the
 * caller must take from an earlier photograph reply.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.entity.SearchPhotoInfoEntity;
import com.bratavik.android.truck.superfleet.net.entity.EventPhotoResponse;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.EventParamEntity;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.EventPhotoTypeListResponse;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.SmartEyePhotoListResponse;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.TruckChannelListResponse;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.TruckProgressChannelListResponse;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 远程拍照接口
 */

public class RemoteCameraApi extends RequestHelper {

    private static final String PATH_PREFIX = "truck.remotecamera.";

    private static final String PHOTOGRAPH_PATH =  PATH_PREFIX + "photograph";
    private static final String GET_PROGRESS_PATH =  PATH_PREFIX + "getProgress";
    private static final String SEARCH_PICTURE_PATH =  PATH_PREFIX + "searchPicture";
    private static final String GET_EVENT_PHOTO_TYPE_LIST_PATH = PATH_PREFIX + "getEventPhotoTypeList";
    private static final String GET_DATA_BY_EVENT_TYPE_PATH = PATH_PREFIX + "getDataByEventType";
    private static final String CHANNEL_ID_KEY = "channelId";
    private static final String IS_EVENT_TYPE_KEY = "isEventType";
    private static final String EVENT_TYPE_ID_KEY = "eventTypeId";
    private static final String MSG_ID_KEY = "msgId";
    private static final String TRUCK_ID_KEY = "truckId";
    private static final String EVENT_LIST_KEY = "eventList";
    /**
     * 车辆拍照请求
     * @param context
     * @param truckId
     * @param channelId
     * @param callback
     * @return
     */
    public static RequestHandle requestPhotograph(final Context context, String truckId,List<Integer>  channelId,
                                                  final ResponseCallback<TruckChannelListResponse> callback){
        // The single truck id is wrapped in a list so the server receives a serialized list. If
        // the id is null or empty, the list stays empty, but the truckId key is still sent with
        // the serialized empty list.
        List<String> params = new ArrayList<>();
        if(!TextUtils.isEmpty(truckId)){
            params.add(truckId);
        }
        Map<String,String> paramBody =  new HashMap<>();
        paramBody.put(TRUCK_ID_KEY, JsonParser2.toJsonOrNull(params));
        // A null channel list leaves the channelId key out completely. An empty list is still
        // serialized and sent.
        if(channelId != null){
            paramBody.put(CHANNEL_ID_KEY,JsonParser2.toJsonOrNull(channelId));
        }
        return  request(context, buildUrl(PHOTOGRAPH_PATH, context),paramBody,
                TruckChannelListResponse.class, callback, true);
    }
    /**
     * 查询进度
     * @param context
     * @param msgId
     * @param callback
     * @return
     */
    public static RequestHandle getProgress(final Context context, List<Long> msgId,
                                            final ResponseCallback<TruckProgressChannelListResponse> callback){
        Map<String,String> paramBody = new HashMap<>();
        // If msgId is null, the request goes out with an empty map rather than a null one.
        if(msgId != null){
            paramBody.put(MSG_ID_KEY,JsonParser2.toJsonOrNull(msgId));
        }
        return  request(context, buildUrl(GET_PROGRESS_PATH, context),paramBody,
                TruckProgressChannelListResponse.class, callback, true);
    }
    /**
     * 查询图片
     * @param context
     * @param callback
     * @return
     */
    public static RequestHandle searchPicture(final Context context, SearchPhotoInfoEntity searchPhotoInfoEntity,Page page,
                                              final ResponseCallback<SmartEyePhotoListResponse> callback) {
        // A null search entity returns a null handle without sending a request or calling the
        // callback, so callers must handle a null return.
        if (searchPhotoInfoEntity == null) {
            return null;
        }
        List<String> truckIdList = new ArrayList<>();
        // The id is added even when it is null, so the list always holds exactly one entry here.
        truckIdList.add(searchPhotoInfoEntity.getTruckId());
        List<Integer> channIdList = new ArrayList<>();
        if (searchPhotoInfoEntity.getChannelId() != null) {
            channIdList.add(searchPhotoInfoEntity.getChannelId());
        }
        Map<String,String> paramMap = new HashMap<>();
        if (!CommonUtils.isCollectionEmpty(truckIdList)) {
            paramMap.put(TRUCK_ID_KEY,JsonParser2.toJsonOrNull(truckIdList));//多车辆查询时的key参数
        }
        // Time bounds are sent only when positive, so 0 means no bound. For example, fromTime 0
        // with toTime 1700 sends only "to"="1700".
        if (searchPhotoInfoEntity.getFromTime() > 0) {
            paramMap.put("from", String.valueOf(searchPhotoInfoEntity.getFromTime()));
        }
        if (searchPhotoInfoEntity.getToTime() > 0) {
            paramMap.put("to", String.valueOf(searchPhotoInfoEntity.getToTime()));
        }
        if (!CommonUtils.isCollectionEmpty(channIdList)) {
            paramMap.put(CHANNEL_ID_KEY,
                    JsonParser2.toJsonOrNull(channIdList));//多通道查询时的key参数，如果是1的话，参数为[1]，如果是2的话，参数为[2]
        }
        // The flag is sent only when it equals 1, so the value is always "1". An event type id is
        // added only inside this branch and only when non-empty. With any other flag value the
        // eventTypeId is ignored.
        if (searchPhotoInfoEntity.getIsEventType() == 1) {//查询事件图片时
            paramMap.put(IS_EVENT_TYPE_KEY, String.valueOf(searchPhotoInfoEntity.getIsEventType()));
            if(!TextUtils.isEmpty(searchPhotoInfoEntity.getEventTypeId())){
                paramMap.put(EVENT_TYPE_ID_KEY, searchPhotoInfoEntity.getEventTypeId());
            }
        }
        // The page must be non-null because its fields are read directly. For example, pageNo 2
        // and pageSize 20 become "2" and "20".
        paramMap.put("pageNo",String.valueOf(page.pageNo));
        paramMap.put("pageSize",String.valueOf(page.pageSize));

        return  request(context, buildUrl(SEARCH_PICTURE_PATH, context),paramMap,
                SmartEyePhotoListResponse.class, callback, true);
    }

    /**
     * 获取事件类型
     * @param context
     * @param callback
     * @return
     */
    public static RequestHandle getEventPhotoTypeList(final Context context,
                                                      final ResponseCallback<EventPhotoTypeListResponse> callback){
        // No parameters are needed, so null is passed in place of a map.
        return  request(context, buildUrl(GET_EVENT_PHOTO_TYPE_LIST_PATH, context),null,
                EventPhotoTypeListResponse.class, callback, true);
    }

    public static RequestHandle getDataByEventType (final Context context, List<EventParamEntity> eventParamEntities,
                                                    final ResponseCallback<EventPhotoResponse> callback) {
        // The whole list of event parameters is serialized into one string and sent as the single
        // eventList value.
        String eventList =  JsonParser2.toJsonOrNull(eventParamEntities);
        Map<String,String> paramMap = new HashMap<>();
        paramMap.put(EVENT_LIST_KEY,eventList);
        return request(context, buildUrl(GET_DATA_BY_EVENT_TYPE_PATH, context), paramMap,EventPhotoResponse.class,callback,true);
    }
}
