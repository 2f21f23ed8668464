/*
 * Stores smart-photo results for truck notifications off the UI thread, then refreshes each
 * notification's photo status. doInBackground parses the JSON from the first Bundle. For each
 * event with a matching notification row, it writes one photo row per channel and recomputes the
 * notification's photo flags from all its stored photos. onPostExecute reports the photo count and
 * the caller's request id to an optional listener, unless the task was cancelled.
 */
package com.bratavik.android.truck.superfleet.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bratavik.android.truck.superfleet.database.EventSmartPhoto;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.TrucksNotificationDetail;
import com.bratavik.android.truck.superfleet.net.entity.ChannelPhotoEntity;
import com.bratavik.android.truck.superfleet.net.entity.EventPhotoEntity;
import com.bratavik.android.truck.superfleet.net.entity.EventPhotoResponse;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 智能拍照信息保存异步任务类,将保存动作放置到异步任务中
 */
public class SmartPhotoSaveTask extends AsyncTask<Bundle, Void, Integer> {
    public static final String EXTRA_SAVE_DATA = "extra_save_data";
    public static final String EXTRA_USER_ID = "extra_user_id";
    private static final String SEPARATOR = ",";
    private static final int BATCH_SIZE = 10;

    private SaveListener listener;
    private Context context;
    /**
     * Not used in the save; it is only passed back to the listener, so a caller can tell runs
     * apart.
     */
    private int requestId = 0;

    /**
     *  若需要异步调用所有的{@link SmartPhotoSaveTask#listener}回调,需要在加载处增加{@link android.os.Handler}操作
     */
    @Override
    protected Integer doInBackground(Bundle... params) {
        return saveFromBundle(params);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        notifyListener(integer);
    }

    public SmartPhotoSaveTask(Context context,int requestId,@Nullable SaveListener listener){
        this.context = context;
        this.listener = listener;
        this.requestId = requestId;
    }
    /**
     * 保存智能拍照事件数据
     * @param entities 事件拍照数据对象
     * @return 返回已经保存的拍照信息条数
     */
    private int saveEventPhotos(final List<EventPhotoEntity> entities,final String userId){
        // Takes its own helper reference from OpenHelperManager and releases it once at the end,
        // whether or not the helper was open. A closed helper saves nothing and returns 0.
        int count = 0;
        OrmDBHelper helper = OpenHelperManager.getHelper(context,OrmDBHelper.class);
        if(helper != null && helper.isOpen()){
            final RuntimeExceptionDao<EventSmartPhoto,Long> photoDao = helper.getEventSmartPhotoDao();
            final RuntimeExceptionDao<TrucksNotificationDetail,String> detailDao = helper.getTrucksNotificationDetailDao();

            count = detailDao.callBatchTasks(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    int count = 0;
                    // For each event, its channels are saved first and the notification's status
                    // is recomputed afterwards, so the status sees the new photos along with older
                    // ones.
                    for (EventPhotoEntity entity:entities){
                        Where<TrucksNotificationDetail,String> where = detailDao.queryBuilder().where();
                        where.eq("notification_id",entity.getNoticeId());
                        TrucksNotificationDetail detail = where.queryForFirst();
                        // Photos for events with no stored notification row are skipped and not
                        // counted.
                        if(detail == null){
                            continue;
                        }
                        //将事件拍照对象转化并加入到数据库
                        for(ChannelPhotoEntity channel : entity.getChannel()){
                            EventSmartPhoto photoTable = entity.toTable(channel,detail);
                            saveOrUpdatePhoto(photoDao,photoTable);
                            // Counts one per channel processed, whether the row was updated or
                            // inserted.
                            count ++;
                        }
                        //完成所有的数据事务插入以后激发触发告警主列表提示
                        updateDetailStatus(detailDao, photoDao, detail);
                    }
                    return count;
                }
            });
        }
        if(helper != null){
            OpenHelperManager.releaseHelper();
        }
        return count;
    }

    /**
     * 更新拍照状态,如果状态更新了,需要通知刷监听输list
     *
     * @param detail 需要更新状态的提示信息主数据对象,需要从数据库中查找
     */
    private void updateDetailStatus(RuntimeExceptionDao<TrucksNotificationDetail,String> detailDao,RuntimeExceptionDao<EventSmartPhoto,Long> photoDao,TrucksNotificationDetail detail)throws SQLException{
        if(detail != null){
            Where<EventSmartPhoto,Long> where = photoDao.queryBuilder().where();
            where.eq("notice_id",detail);
            List<EventSmartPhoto> list = where.query();
            // A null from computeDetailStatus means the notification has no photos, and the row is
            // left untouched.
            detail = computeDetailStatus(detail,list);
            //主提示数据更新完成,更新数据到数据库
            if(detail != null){
                detailDao.update(detail);
            }
        }
    }

    /**
     * 计算事件状态,规则为
     * <p>1.如果photo_status未成功,并且事件为未超时状态为提示需要拍照</p>
     * <p>2.如果photo_status未成功,且事件已超时状态为拍照超时,不提示拍照</p>
     * <p>3.photo_status所有通道都为成功,提示成功</p>
     * @param list
     */
    private TrucksNotificationDetail computeDetailStatus(TrucksNotificationDetail current,List<EventSmartPhoto> list){
        // Returns the same detail object with its flags changed, or null when the list is empty.
        // Example: channels 1 and 2 have status 0, and channel 3 has status 1 and a file path. On
        // an event 5 minutes old, this turns show-photo on and gives the query status with the
        // channel string "1,2". At 12 minutes old it gives the not-query status and an empty
        // channel string.
        boolean hasPhoto = false;
        if(list != null && list.size() > 0){
            List<Integer> status = new ArrayList<>();
            List<String> channelIds = new ArrayList<>();
            for(EventSmartPhoto photo: list){
                int photoStatus = photo.getPhotoStatus();
                // Status 0 marks a channel still to be photographed, and those channel ids become
                // the comma-joined channel list.
                if(photoStatus == 0){
                    channelIds.add(String.valueOf(photo.getChannelId()));
                }
                status.add(photoStatus);
                //存在图片路径不为空,图片标示为成功
                if(photoStatus == 1 && !TextUtils.isEmpty(photo.getFilePath())){
                    hasPhoto = true;
                }
            }
            if(hasPhoto){
                current.setShowPhoto(TrucksNotificationDetail.CODE_NEED_SHOW_PHOTO);
            }else{
                current.setShowPhoto(TrucksNotificationDetail.CODE_NOT_SHOW_PHOTO);
            }
            // The query status needs at least one pending channel and an event that has not
            // expired; any other mix clears the channel list.
            if(status.size() > 0){
                //当前存在拍照未完成,且事件并未超时,需要重新拍照
                if(status.contains(0)
                        && !isExpired(current.getStartTimeStamp())){
                    current.setSmartPhoto(TrucksNotificationDetail.STATUS_SMART_PHOTO_QUERY);
                    String channelStr = TextUtils.join(SEPARATOR,channelIds.toArray(new String[channelIds.size()]));
                    current.setChannel(channelStr);
                }else{
                    //当前拍照参数未成功,但智能拍照超时,不需要拍照
                    //有不需要拍照的状态切没有需要拍照的状态
                    current.setSmartPhoto(TrucksNotificationDetail.STATUS_SMART_PHOTO_NOT_QUERY);
                    current.setChannel("");
                }
            }
        }else{
            current =null;
        }
        return current;
    }

    /**
     * In seconds: 10 × 60 = 600, which isExpired scales to 600000 ms.
     */
    private final static long PHOTO_EXPIRED_TIME = 10 * 60;

    /**
     * 检测事件是否超时
     * @param timeStamp 事件生成时间戳
     * @return 是否超时
     */
    private boolean isExpired(long timeStamp){
        long currentTime = System.currentTimeMillis();
        // Timestamps are compared as milliseconds using the absolute difference, so a start time
        // more than ten minutes in the future also counts as expired.
        return Math.abs(currentTime - timeStamp) >= PHOTO_EXPIRED_TIME * 1000;
    }

    /**
     * Keeps one photo row per notification and channel: an existing row keeps its id and is
     * overwritten, otherwise a new row is created. Returns the DAO's affected-row count, which the
     * caller ignores.
     */
    private int saveOrUpdatePhoto(RuntimeExceptionDao<EventSmartPhoto, Long> photoDao,EventSmartPhoto photo) throws SQLException {
        int result = 0;
        Where<EventSmartPhoto,Long> where = photoDao.queryBuilder().where();
        EventSmartPhoto temp = where.eq("notice_id",photo.getNoticeDetail())
                .and().eq("channel_id",photo.getChannelId())
                .queryForFirst();
        if(temp != null){
            photo.setId(temp.getId());
            result = photoDao.update(photo);
        }else{
            result = photoDao.create(photo);
        }
        return result;
    }


    /**
     * Only the first Bundle is read, so at least one must be passed. A response that fails to
     * parse or has no data saves nothing and returns 0.
     */
    protected Integer saveFromBundle(Bundle... params){
        int result = 0;
        Bundle bundle = params[0];
        String data = bundle.getString(EXTRA_SAVE_DATA);
        String userId = bundle.getString(EXTRA_USER_ID);
        EventPhotoResponse response = JsonParser2.parseOrNull(data,EventPhotoResponse.class);
        if(response != null && response.getData() != null){
            result = saveEventPhotos(response.getData(),userId);
        }
        return result;
    }

    protected void notifyListener(Integer result){
        super.onPostExecute(result);
        // Runs on the UI thread; a null listener or a cancelled task means no callback.
        if(listener != null && !isCancelled()){
            listener.onSaveComplete(result,requestId);
        }
    }

    /**
     * 信息保存返回监听类
     */
    public static interface SaveListener{
        /**
         * 保存拍照信息完成,一般用于通知UI界面更新界面的提示信息
         * @param count 保存完成的结果集
         * @param requestId 请求Id
         */
        public void onSaveComplete(int count,int requestId);
    }
}
