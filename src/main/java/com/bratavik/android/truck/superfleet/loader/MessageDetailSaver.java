/*
 * Parses a JSON message list and writes it into the message detail table for the current user,
 * returning the number of rows written. The parse happens first. One batch task may then clear
 * that message type, and it converts and saves every entry. Saving matches existing rows by server
 * id, so local delete flags survive a refresh.
 */
package com.bratavik.android.truck.superfleet.loader;

import android.content.Context;
import android.os.Bundle;

import com.bratavik.android.truck.superfleet.database.MessageDetailTable;
import com.bratavik.android.truck.superfleet.net.entity.MessageDetailEntity;
import com.bratavik.android.truck.superfleet.net.entity.MessageDetailResponse;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * <pre>
 * 保存消息tab子消息列表
 * </pre>
 */
public class MessageDetailSaver extends BaseLoader<Integer> {

    private final static String TAG = MessageDetailSaver.class.getName();

    public static final String SAVE_DATA_KEY = "save_data";

    public static final String NEED_TO_DELETE_KEY = "need_to_delete";

    private String userId;


    private String jsonData;

    private boolean needToDelete;

    public MessageDetailSaver(Context context, Bundle extras){
        super(context);
        jsonData = extras.getString(SAVE_DATA_KEY);
        userId = PreferenceUtils.getUserId(context);
        needToDelete = extras.getBoolean(NEED_TO_DELETE_KEY);
    }

    @Override
    public Integer loadInBackground() {
        return saveMessageDetails();
    }

    /**
     * Returns 0 when there is no JSON or it fails to parse. Otherwise it returns the sum of the
     * rows each update or create reported: for example, 2 updated plus 1 new gives 3.
     */
    public Integer saveMessageDetails() {
        int saveResult = 0;
        if(jsonData == null){
            return saveResult;
        }
        try {
            final MessageDetailResponse response = CommonUtils.createJsonMapper().readValue(jsonData, MessageDetailResponse.class);
            // 批量更新消息到数据库
            saveResult = getHelper().getMessageDetailDao().callBatchTasks(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // Inside the single batch task, the optional delete runs before any row is
                    // converted or written.
                    if(needToDelete){
                        List<MessageDetailEntity> entities = response.getList();
                        // The type to clear is taken from the first entry only, so the list is
                        // treated as holding a single type. An empty list deletes nothing.
                        if(entities.size() >  0){
                            MessageDetailEntity temp = entities.get(0);
                            // A cancelled load skips the delete but still calls the conversion
                            // below, which then stops at its own cancel check before writing
                            // anything.
                            if(!isChanged()){
                                deleteByType(temp.getType(),userId);
                            }
                        }
                    }

                    return convertEntities(response.getList(),response.getCheckCode());
                }
            });
        } catch (IOException e) {
            TruckLogger.logException(TAG, e);
        }
        return saveResult;
    }

    /**
     * 删除相应type的值
     */
    private void deleteByType(int type,String userId) throws SQLException{
        RuntimeExceptionDao<MessageDetailTable,String> dao = getHelper().getMessageDetailDao();
        DeleteBuilder<MessageDetailTable,String>  deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().eq("type",type).and().eq("userId",userId);
        deleteBuilder.delete();
    }

    /**
     * Copies each server entity into a new table row, storing the server id in typeId and the
     * shared check code on every row, then hands the whole list to saveTables.
     */
    private int convertEntities(List<MessageDetailEntity> list,String checkCode){
        List<MessageDetailTable> tables = new ArrayList<MessageDetailTable>();
        for (MessageDetailEntity entity : list){
            MessageDetailTable table = new MessageDetailTable();
            table.setCheckCode(checkCode);
            table.setCreateTime(entity.getCreateTime());
            table.setDescription(entity.getDescription());
            table.setImageUrl(entity.getImageUrl());
            table.setIsRead(entity.getIsRead());
            table.setLinkText(entity.getLinkText());
            table.setLinkUrl(entity.getLinkUrl());
            table.setTitle(entity.getTitle());
            table.setType(entity.getType());
            table.setTypeId(entity.getId());
            table.setTypeName(entity.getTypeName());
            table.setUserId(userId);
            table.setThumb(entity.getIconThumb());
            table.setLinkType(entity.getLinkType());
            tables.add(table);
        }
        return saveTables(tables);
    }

    /**
     * Rows are matched on userId and on the id column against the entry's typeId. The loop stops
     * at the first cancel check that finds the load changed, keeping the count so far. A SQL error
     * is logged and also returns the partial count.
     */
    private int saveTables(List<MessageDetailTable> list) {

        int result = 0;
        final RuntimeExceptionDao<MessageDetailTable, String> messageDetailDao = getHelper().getMessageDetailDao();
        MessageDetailTable messageDetailTable = null;
        final QueryBuilder<MessageDetailTable, String> querBuilder = messageDetailDao.queryBuilder();
        try {

            for (MessageDetailTable entity : list) {
                if (isChanged()) {
                    break;
                }
                querBuilder.where().eq("userId", userId).and().eq("id", entity.getTypeId());
                messageDetailTable = querBuilder.queryForFirst();
                if (null != messageDetailTable) {
                    // Carrying over the stored delete flag and primary id makes update overwrite
                    // the existing row while a message the user deleted stays hidden.
                    entity.setIsDelete(messageDetailTable.getIsDelete());
                    entity.setId(messageDetailTable.getId());
                    result += messageDetailDao.update(entity);
                } else {
                    // 不存在则插入
                    entity.setIsDelete(MessageDetailTable.UNDELETE_STATE);
                    // New messages start as not deleted, so the loader's undeleted filter shows
                    // them.
                    result += messageDetailDao.create(entity);
                }
            }
        } catch (SQLException ex) {
            TruckLogger.logException(TAG, ex);
        }
        return result;
    }
}
