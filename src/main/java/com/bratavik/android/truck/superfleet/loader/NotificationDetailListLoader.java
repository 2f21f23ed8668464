/*
 * Abstract background loader for one vehicle's or driver's notification details. Subclasses name
 * the DAO and the filter, and this class adds the row limit and ordering by start timestamp,
 * newest first. Loading and delivery go through the public loadDetailList and deliverDetailList,
 * to which the loader callbacks forward.
 */
package com.bratavik.android.truck.superfleet.loader;

import android.content.Context;
import android.os.Bundle;

import com.bratavik.android.truck.superfleet.database.BaseNotificationDetail;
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
 * 告警详情列表
 * </pre>
 */
public abstract class NotificationDetailListLoader<T extends BaseNotificationDetail> extends BaseLoader<List<T>> {

    private static final String TAG = "NotificationDetailListLoader";

    // 车辆id或者司机id
    public static final String ID_KEY = "id";

    public static final String DATA_LIMIT_KEY = "data_limit";

    // 当前用户id
    protected String userId;

    // 要查询的车辆id或司机id
    protected String driverId;

    // 展示的数据条数
    protected long dataLimit;

    /**
     * extras must be non-null; a missing id stays null and a missing limit reads as 0.
     */
    public NotificationDetailListLoader(Context context, Bundle extras){
        super(context);
        this.userId = PreferenceUtils.getUserId(context);
        this.driverId = extras.getString(ID_KEY);
        this.dataLimit = extras.getLong(DATA_LIMIT_KEY);
    }

    @Override
    public List<T> loadInBackground() {
        return loadDetailList();
    }

    @Override
    public void deliverResult(List<T> data) {
        deliverDetailList(data);
    }

    /**
     * Subclasses can override this to log under their own tag.
     */
    protected String getTag() {
        return TAG;
    }
    
    public List<T> loadDetailList() {
        return queryDetails(dataLimit);
    }

    public void deliverDetailList(List<T> data) {
        super.deliverResult(data);
    }

    private List<T> queryDetails(long limit) {

        List<T> data = new ArrayList<T>();
        try {
            RuntimeExceptionDao<T, String> dao = getDao();
            QueryBuilder<T, String> queryBuilder = dao.queryBuilder();
            
            // The subclass filter is applied before the open and cancel check, so a SQL error from
            // it is logged and also gives the empty list.
            configureQuery(queryBuilder);
            OrmDBHelper helper = getHelper();
            // A closed helper or a cancelled load returns the empty list without querying.
            if (helper.isOpen() && !isChanged()) {
                data = queryBuilder.orderBy("starttimesstamp", false).limit(limit).query();
            }
        } catch (SQLException ex) {
            TruckLogger.logException(getTag(), ex);
        }
        return data;
    }

    protected abstract void configureQuery(QueryBuilder<T, String> queryBuilder) throws SQLException;

    protected abstract RuntimeExceptionDao<T, String> getDao();
}
