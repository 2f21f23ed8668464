/*
 * Loads the current user's message summaries from the local database, newest first, on the
 * loader's background thread, using the helper that BaseLoader keeps open while the loader is
 * started.
 */
package com.bratavik.android.truck.superfleet.loader;

import android.content.Context;

import com.bratavik.android.truck.superfleet.database.MessageSummary;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * <pre>
 * 消息tab主消息列表加载类
 * </pre>
 */
public class MessageSummaryLoader extends BaseLoader<List<MessageSummary>> {

    private final static String TAG = "MessageSummaryLoader";

    private String userId;

    public MessageSummaryLoader(Context context){
        super(context);
        this.userId = PreferenceUtils.getUserId(context);
    }

    @Override
    public List<MessageSummary> loadInBackground() {
        return loadSummaries();
    }

    public List<MessageSummary> loadSummaries() {
        OrmDBHelper helper = getHelper();
        RuntimeExceptionDao<MessageSummary, Long> dao = helper.getMessageSummaryDao();
        QueryBuilder<MessageSummary, Long> queryBuilder = dao.queryBuilder();

        // Returns null, not an empty list, when the helper is closed, the load was cancelled or
        // the query fails, so whoever receives the result must handle null. An empty table gives
        // an empty list.
        if (helper.isOpen() && !isChanged()) {
            try {
                // 根据用户的userId查询消息摘要
                queryBuilder.where().eq("userId", userId);
                return queryBuilder.orderBy("create_time", false).query();
            } catch (SQLException ex) {
                TruckLogger.logException(TAG, ex);
            }
        }
        return null;

    }
}
