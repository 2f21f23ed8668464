/*
 * Reads the current user's non-deleted messages of one type from the local database, newest first
 * and capped at a count the caller gives. The type and the cap come from the Bundle and the user
 * id from preferences. The query runs on the loader's background thread through the helper that
 * BaseLoader opens on start.
 */
package com.bratavik.android.truck.superfleet.loader;

import android.content.Context;
import android.os.Bundle;

import com.bratavik.android.truck.superfleet.database.MessageDetailTable;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 消息tab子消息列表加载类
 * </pre>
 */
public class MessageDetailLoader extends BaseLoader<List<MessageDetailTable>> {

    private static final String TAG = MessageDetailLoader.class.getName();

    public static final String MESSAGE_TYPE_KEY = "message_type";

    public static final String MESSAGE_LIMIT_KEY = "message_limit";

    private String userId;

    private int messageType;

    private long messageLimit;

    /**
     * extras must be non-null, and an absent type or limit key reads as 0.
     */
    public MessageDetailLoader(Context context, Bundle extras){
        super(context);
        userId = PreferenceUtils.getUserId(context);
        messageType = extras.getInt(MESSAGE_TYPE_KEY);
        messageLimit = extras.getLong(MESSAGE_LIMIT_KEY);
    }

    @Override
    public List<MessageDetailTable> loadInBackground() {
        return loadMessageDetails();
    }

    public List<MessageDetailTable> loadMessageDetails() {
        List<MessageDetailTable> data = new ArrayList<MessageDetailTable>();
        OrmDBHelper helper = getHelper();
        try {
            RuntimeExceptionDao<MessageDetailTable, String> dao = helper.getMessageDetailDao();

            QueryBuilder<MessageDetailTable, String> queryBuilder = dao.queryBuilder();

            // 根据用户的userId, type查询对应的未删除消息
            queryBuilder.where().eq("userId", userId).and().eq("type", messageType).and().eq("delete", MessageDetailTable.UNDELETE_STATE);
            // If the helper is closed or the load was cancelled, the empty list built above is
            // returned without a query. A SQL error is logged and also yields that empty list.
            if (helper.isOpen() && !isChanged()) {
                data = queryBuilder.orderBy("create_time", false).limit(messageLimit).query();
            }
        } catch (SQLException ex) {
            TruckLogger.logException(TAG, ex);
        }
        return data;
    }
}
