/*
 * Static helpers that read and write the app's ORMLite tables: follow flags and notification
 * summaries, notification details, drivers, trucks, resource configurations, image resources, H5
 * resources, areas, advertisement images and event photos. Most tables are filtered per user
 * through a userId column. Most single-row writers are upserts: they query for an existing row by
 * a natural key, copy its generated id onto the incoming object and update it, or create a new row
 * otherwise. The list variants run those upserts inside the DAO's callBatchTasks, some after first
 * deleting the user's stored rows. Methods either take an OrmDBHelper or DAO from the caller, or
 * obtain a helper from OpenHelperManager with a Context and release it before returning;
 * SQLExceptions are caught in most methods, so failures surface as false, 0, null or an empty
 * list.
 */
package com.bratavik.android.truck.superfleet.database;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bratavik.android.truck.superfleet.cache.CacheFileHelper;
import com.bratavik.android.truck.superfleet.net.entity.EventPhotoUrlEntity;
import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper.ImageOptions;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Holds only static methods; the private constructor below keeps it from being instantiated.
 */
public final class OrmDBUtils {
	private static final String TAG = "OrmDBUtils";
	private OrmDBUtils(){

	}

	/**
	 * Returns the stored follow flag of the summary row for this truck and user; false when the
	 * helper is null or closed, when no row matches, or when the query fails.
	 */
	public static boolean isTruckFollowed(OrmDBHelper ormDBHelper, String truckId, String userId) {
        boolean isFollowed = false;
        if(ormDBHelper != null && ormDBHelper.isOpen()) {
			QueryBuilder<NotificationSummary, String> builder = ormDBHelper.getNotificationSummaryDao().queryBuilder();
			// Each eq pushes a clause onto the Where, and and(2) then joins the last two pushed
			// clauses into one AND condition; the same pattern is used throughout this class.
			Where<NotificationSummary, String> where = builder.where();
			try {
				where.eq("truckId", truckId);
				where.eq("userId", userId);
				where.and(2);
				NotificationSummary summary = where.queryForFirst();
				if(summary != null) {
					isFollowed = summary.isFollowed();
				}
			} catch (SQLException e) {
				TruckLogger.logException(TAG, e);
			}
		}
		return isFollowed;
	}

	/**
	 * Writes 1 or 0 into the isFollow column of every summary row matching the truck and user;
	 * when no row matches nothing is created, and a failure is only logged.
	 */
	public static void setTruckFollowed(OrmDBHelper ormDBHelper, String truckId, String userId, boolean isFollowed) {
		if(ormDBHelper != null && ormDBHelper.isOpen()) {
			UpdateBuilder<NotificationSummary, String> builder = ormDBHelper.getNotificationSummaryDao().updateBuilder();
			Where<NotificationSummary, String> where = builder.where();
			try {
				builder.updateColumnValue("isFollow", isFollowed ? 1 : 0);
				where.and(where.eq("truckId", truckId), where.eq("userId", userId));
				builder.update();
			} catch (SQLException e) {
				TruckLogger.logException(TAG, e);
			}
		}
	}

	/**
	 * Upsert keyed on userId and driverId: a matching stored row lends its id so that update
	 * overwrites that row, otherwise the driver is created as given.
	 */
	public static int createOrUpdateDriver(final RuntimeExceptionDao<Driver, String> dao, String userId, final Driver driver) {
		Where<Driver, String> where = dao.queryBuilder().where();
		try {
			where.eq("userId", userId);
			where.eq("driverId", driver.getDriverId());
			where.and(2);
			Driver tempDriver = where.queryForFirst();
			if(tempDriver != null) {
				// The stored id makes update target the existing row; userId is set only on this
				// path, while create keeps whatever userId the driver object already holds.
				driver.setId(tempDriver.getId());
				driver.setUserId(userId);
				dao.update(driver);
			} else {
				dao.create(driver);
			}
		} catch (SQLException e) {
			TruckLogger.logException(TAG, e);
		}
		// The return value is 0 on every path, whether the row was created, updated or not written
		// at all.
		return 0;
	}

	/**
	 * Returns all drivers of the user; when the query fails, the empty list created above is
	 * returned instead.
	 */
	public static List<Driver> getDriverList(RuntimeExceptionDao<Driver, String> dao, String userId) {
		List<Driver> drivers = new ArrayList<Driver>();
		Where<Driver, String> where = dao.queryBuilder().where();
		try {
			where.eq("userId", userId);
			drivers = where.query();
		} catch (SQLException e) {
			TruckLogger.logException(TAG, e);
		}
		return drivers;
	}

	/**
	 * Replaces the user's drivers within one callBatchTasks call.
	 */
	public static int createOrUpdateDriverList(final RuntimeExceptionDao<Driver, String> dao, final String userId,
	                                final List<Driver> drivers) {
		return dao.callBatchTasks(new Callable<Integer>() {
			@Override
			public Integer call() throws Exception {
				int result = 0;
				// The user's drivers are deleted only when the new list is non-empty, so an empty
				// list leaves the stored drivers untouched.
				if(drivers.size() > 0) {
					deleteDriversByUserId(dao, userId);
				}
				for(Driver driver : drivers) {
					// result holds only the last upsert's return value, which createOrUpdateDriver
					// fixes at 0.
					result = createOrUpdateDriver(dao, userId, driver);
				}
				return result;
			}
		});
	}

	/**
	 * Same upsert as createOrUpdateDriver, keyed on userId and truckId, and likewise returning 0.
	 */
	public static int createOrUpdateTruck(final RuntimeExceptionDao<Truck, String> dao, String userId, final Truck truck) {
		Where<Truck, String> where = dao.queryBuilder().where();
		try {
			where.eq("userId", userId);
			where.eq("truckId", truck.getTruckId());
			where.and(2);
			Truck tempTruck = where.queryForFirst();
			if(tempTruck != null) {
				truck.setId(tempTruck.getId());
				truck.setUserId(userId);
				dao.update(truck);
			} else {
				dao.create(truck);
			}
		} catch (SQLException e) {
			TruckLogger.logException(TAG, e);
		}
		return 0;
	}

	/**
	 * Unlike the driver list, no rows are deleted first, so trucks absent from the list stay
	 * stored.
	 */
	public static int createOrUpdateTruckList(final RuntimeExceptionDao<Truck, String> dao, final String userId, final List<Truck> trucks) {
		return dao.callBatchTasks(new Callable<Integer>() {
			@Override
			public Integer call() throws Exception {
				int result = 0;
				for(Truck truck : trucks) {
					result += createOrUpdateTruck(dao, userId, truck);
				}
				return result;
			}
		});
	}

	/**
	 * True when at least one truck row exists for the user; false when none exists or the query
	 * fails.
	 */
	public static boolean hasTruckInDB(RuntimeExceptionDao<Truck, String> dao, String userId) {
		Where<Truck, String> where = dao.queryBuilder().where();
		try {
			where.eq("userId", userId);
			return where.queryForFirst() != null;
		} catch (SQLException e) {
			TruckLogger.logException(TAG, e);
		}
		return false;
	}

	/**
	 * Returns all trucks of the user, or the empty list created above when the query fails.
	 */
	public static List<Truck> getTruckList(RuntimeExceptionDao<Truck, String> dao, String userId) {
		List<Truck> trucks = new ArrayList<Truck>();
		Where<Truck, String> where = dao.queryBuilder().where();
		try {
			where.eq("userId", userId);
			trucks = where.query();
		} catch (SQLException e) {
			TruckLogger.logException(TAG, e);
		}
		return trucks;
	}
	/**
	 * Sets alias on every truck row matching the truck and user; does nothing when the helper is
	 * null or closed.
	 */
	public static void updateTruckAlias(OrmDBHelper ormDBHelper, String userId, String truckId, String alias) {
		if(ormDBHelper != null && ormDBHelper.isOpen()) {
			UpdateBuilder<Truck, String> builder = ormDBHelper.getTruckDao().updateBuilder();
			Where<Truck, String> where = builder.where();
			try {
				builder.updateColumnValue("alias", alias);
				where.and(where.eq("truckId", truckId), where.eq("userId", userId));
				builder.update();
			} catch (SQLException e) {
				TruckLogger.logException(TAG, e);
			}
		}
	}

	/**
	 * Stores a resolved address together with the current time in resolveGpsTime on the user's
	 * summary for the truck; returns the number of rows updated, or 0 when the helper is
	 * unavailable or the update fails.
	 */
	public static int updateNotificationSummaryAddress(OrmDBHelper ormDBHelper, String userId, String truckId, String address) {
		if(ormDBHelper != null && ormDBHelper.isOpen()) {
			RuntimeExceptionDao<NotificationSummary, String> dao = ormDBHelper.getNotificationSummaryDao();
			long time = System.currentTimeMillis();
			UpdateBuilder<NotificationSummary, String> builder = dao.updateBuilder();
			try {
				builder.updateColumnValue("address", address);
				builder.updateColumnValue("resolveGpsTime", time);
				Where<NotificationSummary, String> where = builder.where();
				where.eq("userId", userId);
				where.eq("truckId", truckId);
				where.and(2);
				return builder.update();
			} catch (SQLException e) {
				TruckLogger.logException(TAG, e);
			}
		}
		return 0;
	}

	/**
	 * Same address update as for summaries, on notification detail rows, narrowed by
	 * notification_id as well as user and truck.
	 */
	public static int updateTruckNotificationDetailAddress(OrmDBHelper ormDBHelper, String userId, String truckId, long notificationId, String address) {
		if(ormDBHelper != null && ormDBHelper.isOpen()) {
			RuntimeExceptionDao<TrucksNotificationDetail, String> dao = ormDBHelper.getTrucksNotificationDetailDao();
			long time = System.currentTimeMillis();
			UpdateBuilder<TrucksNotificationDetail, String> builder = dao.updateBuilder();
			try {
				builder.updateColumnValue("address", address);
				builder.updateColumnValue("resolveGpsTime", time);
				Where<TrucksNotificationDetail, String> where = builder.where();
				where.eq("userId", userId);
				where.eq("truckid", truckId);
				where.eq("notification_id", notificationId);
				where.and(3);
				return builder.update();
			} catch (SQLException e) {
				TruckLogger.logException(TAG, e);
			}
		}
		return 0;
	}

	/**
	 * Reports whether any summary row exists for the user; false when none exists or the query
	 * fails.
	 */
	public static boolean hasNotificationSummaryInDB(OrmDBHelper ormDBHelper, String userId) {
		QueryBuilder<NotificationSummary, String> builder = ormDBHelper.getNotificationSummaryDao().queryBuilder();
		Where<NotificationSummary, String> where = builder.where();
		try {
			where.eq("userId", userId);
			return where.queryForFirst() != null;
		} catch (SQLException e) {
			TruckLogger.logException(TAG, e);
		}
		return false;
	}

	/**
	 * Upsert keyed on userId and truckId, but a stored row is replaced only when the incoming
	 * latest create time is strictly greater. Example: stored time 1000, incoming 900 or 1000
	 * leaves the row unchanged; incoming 1200 overwrites it under the stored id. The return value
	 * is 0 on every path.
	 */
	public static int createOrUpdateNotificationSummary(OrmDBHelper ormDBHelper, String userId, final NotificationSummary summary) {
		if(ormDBHelper != null && ormDBHelper.isOpen()) {
			RuntimeExceptionDao<NotificationSummary, String> dao = ormDBHelper.getNotificationSummaryDao();
			Where<NotificationSummary, String> where = dao.queryBuilder().where();
			try {
				where.eq("userId", userId);
				where.eq("truckId", summary.getTruckId());
				where.and(2);
				NotificationSummary tempSummary = where.queryForFirst();
				if(tempSummary != null) {
					if (tempSummary.getLatestCreateTime() < summary.getLatestCreateTime()) {
						summary.setId(tempSummary.getId());
						summary.setUserId(userId);
						dao.update(summary);
					}
				} else {
					dao.create(summary);
				}
			} catch (SQLException e) {
				TruckLogger.logException(TAG, e);
			}
		}
		return 0;
	}

	/**
	 * Replaces the user's summaries within one callBatchTasks call: the user's rows are deleted
	 * first, then each summary is upserted. After that delete, the time comparison in
	 * createOrUpdateNotificationSummary only matters when the list holds two summaries for the
	 * same truck, and the later one replaces the earlier only if it is newer. Returns 0 when the
	 * helper is unavailable.
	 */
	public static int createOrUpdateNotificationSummaryList(final OrmDBHelper ormDBHelper, final String userId,
															final List<NotificationSummary> summaries) {
		if(ormDBHelper != null && ormDBHelper.isOpen()) {
			RuntimeExceptionDao<NotificationSummary, String> dao = ormDBHelper.getNotificationSummaryDao();
			return dao.callBatchTasks(new Callable<Integer>() {
				@Override
				public Integer call() throws Exception {
					// 先清空该用户的
					deleteNoticeSummaryByUserId(ormDBHelper, userId);
					int result = 0;
					for(NotificationSummary summary : summaries) {
						result = createOrUpdateNotificationSummary(ormDBHelper, userId, summary);
					}
					return result;
				}
			});
		}
		return 0;
	}

	/**
	 * Deletes every summary row of the user; failures are only logged.
	 */
	public static void deleteNoticeSummaryByUserId(OrmDBHelper ormDBHelper, String userId) {
		if(ormDBHelper != null && ormDBHelper.isOpen()) {
			RuntimeExceptionDao<NotificationSummary, String> dao = ormDBHelper.getNotificationSummaryDao();
			DeleteBuilder<NotificationSummary, String> builder = dao.deleteBuilder();
			try {
				Where<NotificationSummary, String> where = builder.where();
				where.eq("userId", userId);
				builder.delete();
			} catch (SQLException e) {
				TruckLogger.logException(TAG, e);
			}
		}
	}

	/**
	 * Deletes every driver row of the user through the caller's DAO.
	 */
	public static void deleteDriversByUserId(RuntimeExceptionDao<Driver, String> driverDao, String userId) {
		DeleteBuilder<Driver, String> deleteBuilder = driverDao.deleteBuilder();
		try {
			Where<Driver, String> where = deleteBuilder.where();
			where.eq("userId", userId);
			deleteBuilder.delete();
		} catch (SQLException e) {
			TruckLogger.logException(TAG, e);
		}
	}

	/**
	 * Generic upsert for notification detail tables keyed on userId and notification_id; returns
	 * the row count from update or create, or 0 when the query fails.
	 */
	public static <T extends BaseNotificationDetail> int createOrUpdateNotificationDetail(
			RuntimeExceptionDao<T, String> dao, String userId, T entity) {
		int result = 0;
		Where<T, String> where = dao.queryBuilder().where();
		try {
			where.eq("userId", userId);
			where.eq("notification_id", entity.getNotificationId());
			where.and(2);
			BaseNotificationDetail tempEntity = where.queryForFirst();
			if(tempEntity != null) {
				entity.setId(tempEntity.getId());
				entity.setUserId(userId);
				// For truck details, showPhoto, channel and smartPhoto are copied from the stored
				// row onto the incoming one, so an update keeps those three stored values instead
				// of the incoming ones.
				if(tempEntity instanceof TrucksNotificationDetail && entity instanceof TrucksNotificationDetail) {
					((TrucksNotificationDetail)entity).setShowPhoto(((TrucksNotificationDetail) tempEntity).getShowPhoto());
					((TrucksNotificationDetail)entity).setChannel(((TrucksNotificationDetail)tempEntity).getChannel());
					((TrucksNotificationDetail)entity).setSmartPhoto(((TrucksNotificationDetail)tempEntity).getSmartPhoto());
				}
				result = dao.update(entity);
			} else {
				result = dao.create(entity);
			}
		} catch (SQLException e) {
			TruckLogger.logException(TAG, e);
		}
		return result;
	}

	/**
	 * Empties eleven tables in the order listed; ResourceConfigure, Area and H5Resource rows are
	 * kept. If one clear throws, the catch skips the remaining tables, leaving the earlier ones
	 * empty and the later ones untouched.
	 */
	public static void clearTableCache(OrmDBHelper ormDBHelper) {
		ConnectionSource connectionSource = ormDBHelper.getConnectionSource();
		try {
			TableUtils.clearTable(connectionSource, NotificationSummary.class);
            TableUtils.clearTable(connectionSource, TrucksNotificationDetail.class);
            TableUtils.clearTable(connectionSource, EventSmartPhoto.class);
            TableUtils.clearTable(connectionSource, DriversNotificationDetail.class);
            TableUtils.clearTable(connectionSource, MessageDetailTable.class);
            TableUtils.clearTable(connectionSource, MessageSummary.class);
			TableUtils.clearTable(connectionSource, AppImageResource.class);
			TableUtils.clearTable(connectionSource, Truck.class);
			TableUtils.clearTable(connectionSource, Driver.class);
			TableUtils.clearTable(connectionSource, MyDriver.class);
			TableUtils.clearTable(connectionSource, AdvertisementImageByType.class);
		} catch (SQLException e) {
			TruckLogger.logException(TAG, e);
		}
	}

	/**
	 * Inserts a config not yet stored for its type and group. When one exists and its currentUrl
	 * differs, the stored currentUrl is kept, isLatest is set to 0 and the other incoming fields
	 * are written over the row; equal URLs write nothing and return 0. Example: stored currentUrl
	 * A, incoming B gives a row still showing A with isLatest 0 and the incoming queueUrl, which
	 * updateResourceConfigure can later promote.
	 */
	public static int createOrUpdateResourceConfigure(RuntimeExceptionDao<ResourceConfigure, String> dao, ResourceConfigure config) {
		int hasUpdate = 0;
		Where<ResourceConfigure, String> where = dao.queryBuilder().where();
		try {
			where.eq("type", config.getType());
			where.eq("group", config.getGroup());
			where.and(2);
			ResourceConfigure tempConfig = where.queryForFirst();
			if(tempConfig == null) {
				hasUpdate = dao.create(config);
			} else if(!config.getCurrentUrl().equals(tempConfig.getCurrentUrl())) {
				config.setIsLatest(0);
				config.setCurrentUrl(tempConfig.getCurrentUrl());
				config.setId(tempConfig.getId());
				hasUpdate = dao.update(config);
			}
		} catch (SQLException e) {
			TruckLogger.logException(TAG, e);
		}
		return hasUpdate;
	}
	/**
	 * Applies the single-config upsert to each entry in one callBatchTasks call and sums their
	 * counts, giving the number of rows created or changed; a null or empty list returns 0 without
	 * touching the database.
	 */
	public static int createOrUpdateResourceConfigure(OrmDBHelper helper, List<ResourceConfigure> configs) {
		int hasUpdate = 0;
		if(configs != null && configs.size() > 0) {
			final RuntimeExceptionDao dao = helper.getResourceConfigureDao();
			hasUpdate = (Integer) dao.callBatchTasks(new Callable() {
				@Override
				public Object call() throws Exception {
					int hasUpdate = 0;
					Iterator iterator = configs.iterator();
					while(iterator.hasNext()) {
						ResourceConfigure config = (ResourceConfigure) iterator.next();
						hasUpdate += createOrUpdateResourceConfigure(dao, config);
					}
					return hasUpdate;
				}
			});
		}
		return hasUpdate;
	}
	/**
	 * Returns every config of the group; an empty list when the helper is closed, and null when
	 * building or running the query fails.
	 */
	public static List<ResourceConfigure> queryResourceConfigureByGroup(OrmDBHelper helper, int group) {
		RuntimeExceptionDao dao = helper.getResourceConfigureDao();
		List<ResourceConfigure> configures = null;
		try {
			QueryBuilder<ResourceConfigure, String> builder = dao.queryBuilder();
			Where<ResourceConfigure, String> where = builder.where();
			where.eq("group", group);
			where.and(1);
			configures = helper.isOpen() ? builder.query() : new ArrayList<ResourceConfigure>();
		} catch (SQLException e) {
			TruckLogger.logException(TAG, e);
		}
		return configures;
	}

	/**
	 * Builds a map from config type to image options: currentUrl is the primary URL, queueUrl the
	 * fallback, and the type value is also passed as the width. Types repeated within the group
	 * keep the last config; a null query result yields an empty map.
	 */
	public static HashMap<Integer, ImageOptions> getIconConfigMap(OrmDBHelper helper, ResourceConfigure.Group iconGroup) {
		HashMap<Integer, ImageOptions> mapIcon = new HashMap<Integer, ImageOptions>();
		List<ResourceConfigure> mIcons = queryResourceConfigureByGroup(helper, iconGroup.getGroup());
		if(mIcons != null) {
			for(ResourceConfigure config : mIcons) {
				ImageOptions options = new ImageOptions();
				options.setUrl(config.getCurrentUrl());
				options.setFallbackUrl(config.getQueueUrl());
				options.setWidth(config.getType());
				mapIcon.put(config.getType(), options);
			}
		}
		return mapIcon;
	}

	/**
	 * Promotes queueUrl into currentUrl on the config row for this type and group, returning the
	 * rows updated, or 0 when no row matches or the query fails.
	 */
	public static int updateResourceConfigure(RuntimeExceptionDao<ResourceConfigure, String> dao, int controlType, int group) {
		int updateNum = 0;
		QueryBuilder<ResourceConfigure, String> builder = dao.queryBuilder();
		Where<ResourceConfigure, String> where = builder.where();
		try {
			where.eq("type", controlType);
			where.eq("group", group);
			where.and(2);
			ResourceConfigure config = builder.queryForFirst();
			if(config != null) {
				config.setCurrentUrl(config.getQueueUrl());
				updateNum = dao.update(config);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return updateNum;
	}

	/**
	 * Marks messages read for the user: type 0 targets the single message whose id is messageId,
	 * any other type targets every message of that type and ignores messageId.
	 */
	public static void updateMessageReadState(OrmDBHelper ormDBHelper, long messageId, String userId, int type) {
		try {
			UpdateBuilder<MessageDetailTable, String> builder = ormDBHelper.getMessageDetailDao().updateBuilder();
			Where<MessageDetailTable, String> where = builder.where();
			where.eq("userId", userId);
			if (type == 0) {
				where.and().eq("id", messageId);
			} else {
				where.and().eq("type", type);
			}
			// The condition is built before this check, but the update runs only while the helper
			// is open.
			if (ormDBHelper.isOpen()) {
				builder.updateColumnValue("is_read", 1);
				builder.update();
			}
		} catch (SQLException e) {
			TruckLogger.logException(TAG, e);
		}
	}

	/**
	 * Upsert for MyDriver rows of the user.
	 */
	public static int createOrUpdateSimpleDriver(RuntimeExceptionDao<MyDriver, String> dao, String userId, MyDriver simpleDriver) {
		MyDriver temp = null;
		try {
			// The stored row is looked up only when driverId is non-empty; without one, temp stays
			// null and the create path below decides.
			if(!TextUtils.isEmpty(simpleDriver.getDriverId())){
				Where<MyDriver, String> whereDriverId = dao.queryBuilder().where();
				whereDriverId.eq("userId", userId);
				whereDriverId.eq("driverId", simpleDriver.getDriverId());
				whereDriverId.and(2);
				temp = whereDriverId.queryForFirst();
			}
			// On a match only name, phone and RFID are overwritten, and 0 is returned.
			if(temp != null) {
				temp.setDriverName(simpleDriver.getDriverName());
				temp.setPhoneNum(simpleDriver.getPhoneNum());
				temp.setRFID(simpleDriver.getRFID());
				dao.update(temp);
				return 0;
			} else if(!TextUtils.isEmpty(simpleDriver.getDriverName())){
				simpleDriver.setUserId(userId);
				return dao.create(simpleDriver);
			}
		} catch (SQLException e) {
			TruckLogger.logException(TAG, e);
		}
		return 0;
	}

	/**
	 * Deletes the user's driver with this id; a null driverId does nothing.
	 */
	public static void deleteSimpleDriver(RuntimeExceptionDao<MyDriver, String> dao, String userId, String driverId) {
		if(driverId != null) {
			DeleteBuilder<MyDriver, String> builder = dao.deleteBuilder();
			try {
				// where() starts a new clause on each call, so both conditions go into one chain
				builder.where().eq("userId", userId).and().eq("driverId", driverId);
				builder.delete();
			} catch (SQLException e) {
				TruckLogger.logException(TAG, e);
			}
		}
	}

	/**
	 * Deletes every MyDriver row of the user; does nothing when the helper is null or closed.
	 */
	public static void deleteAllSimpleDriver(final OrmDBHelper ormDBHelper, String userId) {
		if(ormDBHelper != null && ormDBHelper.isOpen()) {
			RuntimeExceptionDao<MyDriver, String> dao = ormDBHelper.getMyDriverDao();
			DeleteBuilder<MyDriver, String> deletebuilder = dao.deleteBuilder();

			AndroidDatabaseConnection connection = null;
			try {
				// setAutoCommit(false) begins a transaction on the writable database and
				// commit(null) ends it, so the delete is committed as one unit. If an exception is
				// thrown, the finally block rolls it back.
				connection = new AndroidDatabaseConnection(ormDBHelper.getWritableDatabase(), true);
				connection.setAutoCommit(false);
				Where<MyDriver, String> where = deletebuilder.where();
				where.eq("userId", userId);
				deletebuilder.delete();
				connection.commit(null);
			} catch (SQLException e) {
				TruckLogger.logException(TAG, e);
			} finally {
				endOpenTransaction(connection);
			}
		}


	}

	/**
	 * Returns the user's MyDriver rows, or null when the query fails.
	 */
	public static List<MyDriver> getMyDriverList(RuntimeExceptionDao<MyDriver, String> dao, String userId) {
		QueryBuilder<MyDriver, String> queryBuilder = dao.queryBuilder();
		List<MyDriver> driverList = null;
		try {
			queryBuilder.where().eq("userId", userId);
			driverList = queryBuilder.query();
		} catch (SQLException e) {
			TruckLogger.logException(TAG, e);
		}
		return driverList;
	}

	/**
	 * Syncs a list of image resources of one type, taking the type from the first entry, against
	 * the stored rows of that type in ascending picture_index order. Entries pair up by position:
	 * the i-th new entry is written over the i-th stored row through saveImageData. Returns 0 when
	 * the helper is unavailable or the list is null or empty.
	 */
	public static int saveAppImageResource(OrmDBHelper ormDBHelper, List<AppImageResource> list) {
		int iResult = 0;
		if(ormDBHelper != null && ormDBHelper.isOpen() && list != null && list.size() > 0) {
			AppImageResource imageResource;
			RuntimeExceptionDao<AppImageResource, Integer> dao = ormDBHelper.getAppImageResourceDao();
			imageResource = list.get(0);
			AndroidDatabaseConnection connection = null;
			try {
				connection = new AndroidDatabaseConnection(ormDBHelper.getWritableDatabase(), true);
				connection.setAutoCommit(false);
				QueryBuilder<AppImageResource, Integer> builder = dao.queryBuilder();
				Where where = builder.where();
				where.eq("type", imageResource.getType());
				List<AppImageResource> tmpList = builder.orderBy("picture_index", true).query();
				if(tmpList != null && tmpList.size() > 0) {
					int oldListSize = tmpList.size();
					int newListSize = list.size();
					// Surplus stored rows are flagged DELETE_URL rather than deleted, and those
					// flag updates are not added to iResult. Example: 3 stored, 2 new gives rows 0
					// and 1 overwritten, row 2 flagged, and iResult counting 2 updates.
					if(oldListSize >= newListSize) {
						for(int i = 0; i < oldListSize; i++) {
							AppImageResource oldImageResource = tmpList.get(i);
							if(i < newListSize) {
								AppImageResource newImageResource = list.get(i);
								iResult += saveImageData(dao, newImageResource, oldImageResource);
							} else {
								oldImageResource.setIsDelete(AppImageResource.DELETE_URL);
						        dao.update(oldImageResource);
							}
						}
					} else {
						// Extra new entries beyond the stored count are created. Example: 2
						// stored, 3 new gives 2 overwrites plus 1 create.
						for(int i = 0; i < newListSize; i++) {
							AppImageResource newImageResource = list.get(i);
							if(i < oldListSize) {
								AppImageResource oldImageResource = tmpList.get(i);
								iResult += saveImageData(dao, newImageResource, oldImageResource);
							} else {
								iResult += dao.create(newImageResource);
							}
						}
					}
				} else {
					// No stored rows of this type, so every entry is created.
					for(AppImageResource resource : list) {
						iResult += dao.create(resource);
					}
				}
				connection.commit(null);
			}  catch (SQLException e) {
				TruckLogger.logException(TAG, e);
				// Any SQLException reports 0, and rows written before it was thrown are rolled
				// back.
				iResult = 0;
			} finally {
				endOpenTransaction(connection);
			}
		}
		return iResult;
	}

	/**
	 * Gives the new entry the stored row's id and copies the stored last* fields, so the update
	 * replaces the current content while the previous title, colours, images, link and picture id
	 * stay as stored; hasDownComplete is reset to DOWN_UNCOMPLETED. Returns the update count.
	 */
	private static int saveImageData(RuntimeExceptionDao<AppImageResource, Integer> dao, AppImageResource newImageResource, AppImageResource oldImageResource) {
        newImageResource.setId(oldImageResource.getId());
        newImageResource.setLastTitle(oldImageResource.getLastTitle());
        newImageResource.setLastTextColor(oldImageResource.getLastTextColor());
        newImageResource.setLastSmallImage(oldImageResource.getLastSmallImage());
        newImageResource.setLastRedirectUrl(oldImageResource.getLastRedirectUrl());
        newImageResource.setLastBackgroundColor(oldImageResource.getLastBackgroundColor());
        newImageResource.setLastLargeImage(oldImageResource.getLastLargeImage());
        newImageResource.setLastTruckImage(oldImageResource.getLastTruckImage());
        newImageResource.setLastLinkType(oldImageResource.getLastLinkType());
        newImageResource.setLastPictureId(oldImageResource.getLastPictureId());
        newImageResource.setHasDownComplete(AppImageResource.DOWN_UNCOMPLETED);
        return dao.update(newImageResource);
	}

	/**
	 * Deletes every image resource of the type. OpenHelperManager counts helper users, so the
	 * getHelper here is matched by the releaseHelper at the end whether or not the delete ran.
	 */
	public static void deleteAllAppImageResource(Context context, int type) {
		OrmDBHelper ormDBHelper = OpenHelperManager.getHelper(context, OrmDBHelper.class);
		if(ormDBHelper != null && ormDBHelper.isOpen()) {
			RuntimeExceptionDao<AppImageResource, Integer> dao = ormDBHelper.getAppImageResourceDao();
			try {
				DeleteBuilder<AppImageResource, Integer> builder = dao.deleteBuilder();
				Where<AppImageResource, Integer> where = builder.where();
				where.eq("type", type);
				builder.delete();
			} catch (SQLException e) {
				TruckLogger.logException(TAG, e);
			}
		}
		if(ormDBHelper != null) {
			OpenHelperManager.releaseHelper();
		}
	}

	/**
	 * Upserts one image resource: the stored row of the same type whose android, small or large
	 * current image equals any of this resource's current images is overwritten, taking the lowest
	 * picture_index when several match; otherwise the resource is created.
	 */
	public static void updateAppImageResource(OrmDBHelper ormDBHelper, AppImageResource imageResource) {
		if(ormDBHelper != null && ormDBHelper.isOpen() && imageResource != null) {
			String largeImage = imageResource.getCurrentLargeImage();
			String smallImage = imageResource.getCurrentSmallImage();
			String truckImage = imageResource.getCurrentTruckImage();
			RuntimeExceptionDao<AppImageResource, Integer> dao = ormDBHelper.getAppImageResourceDao();
			QueryBuilder<AppImageResource, Integer> builder = dao.queryBuilder();
			AndroidDatabaseConnection connection = null;
			try {
				connection = new AndroidDatabaseConnection(ormDBHelper.getWritableDatabase(), true);
				connection.setAutoCommit(false);
				Where<AppImageResource, Integer> where = builder.where();
				where.and(where.eq("type", imageResource.getType()), where.or(where.eq("current_android_image", truckImage),
						where.eq("current_small_image", smallImage), where.eq("current_large_image", largeImage)));
				AppImageResource tmp = builder.orderBy("picture_index", true).queryForFirst();
				if(tmp != null) {
					imageResource.setId(tmp.getId());
					dao.update(imageResource);
				} else {
					dao.create(imageResource);
				}
				connection.commit(null);
			} catch (SQLException e) {
				TruckLogger.logException(TAG, e);
			} finally {
				endOpenTransaction(connection);
			}
		}
	}


	/**
	 * Returns the image resources of the type, or null when the helper is unavailable or the query
	 * fails.
	 */
	public static List<AppImageResource> getAppImageResource(OrmDBHelper ormDBHelper, int type) {
		if(ormDBHelper != null && ormDBHelper.isOpen()) {
			RuntimeExceptionDao<AppImageResource, Integer> dao = ormDBHelper.getAppImageResourceDao();
			QueryBuilder<AppImageResource, Integer> builder = dao.queryBuilder();
			Where<AppImageResource, Integer> where = null;
			try {
				where = builder.where();
				where.eq("type", type);
				return builder.query();
			} catch (SQLException e) {
				TruckLogger.logException(TAG, e);
			}
		}
		return null;
	}

	/**
	 * Returns the first area with this code, or null when none matches or the query fails.
	 */
	public static Area getAreaFromCode(Context context, String code) {
		List<Area> areaList = new ArrayList<Area>();
		OrmDBHelper helper = OpenHelperManager.getHelper(context, OrmDBHelper.class);
		RuntimeExceptionDao<Area, String> dao = helper.getAreaDao();
		final QueryBuilder<Area, String> queryBuilder = dao.queryBuilder();
		Where<Area, String> where = queryBuilder.where();
		try{
			where.eq("code", code);
			areaList = queryBuilder.query();
		} catch (SQLException e){
			TruckLogger.logException(TAG, e);
		}
		// The helper is released right after the query, before the result list is inspected.
		OpenHelperManager.releaseHelper();
		if( areaList != null && areaList.size() > 0){
			return areaList.get(0);
		}
		return null;
	}

	/**
	 * Maps every H5 resource, loaded through groupType -1, to a key from CacheFileHelper.hashKey
	 * of its host pattern and cell URL; the value is true only for group type 2 and false for
	 * every other. Resources sharing a key keep the last one; a null list gives an empty map.
	 */
	public static Map<String, Boolean> getH5ResourceUrlStateMap(Context context) {
		List<H5Resource> resourceList = getH5ResourceList(context, -1);
		Map<String, Boolean> resourceUriMap = new HashMap<String, Boolean>();
		if(resourceList != null) {
            for(H5Resource h5Resource : resourceList) {
                String curEntityName = CacheFileHelper.hashKey(h5Resource.getHostRegular(), h5Resource.getCellUrl());
                if(h5Resource.getGroupType() == 2) {
                    resourceUriMap.put(curEntityName, true);
                } else {
                    resourceUriMap.put(curEntityName, false);
                }

            }
        }
		return resourceUriMap;
	}
	/**
	 * groupType -1 loads every row, any other value filters on group_type. Returns null when the
	 * helper is unavailable or the query fails; the helper is released before returning.
	 */
	public static List<H5Resource> getH5ResourceList(Context context, int groupType) {
		List<H5Resource> resourceList = null;
		OrmDBHelper helper = OpenHelperManager.getHelper(context, OrmDBHelper.class);
		if(helper != null && helper.isOpen()) {
			AndroidDatabaseConnection connection = null;
			try {
				connection = new AndroidDatabaseConnection(helper.getWritableDatabase(), true);
				connection.setAutoCommit(false);
				QueryBuilder<H5Resource, Long> builder = helper.getH5ResourceDao().queryBuilder();
				Where<H5Resource, Long> where = null;
				if(groupType == -1) {
					resourceList = builder.query();
				} else {
					where = builder.where();
					where.eq("group_type", groupType);
					resourceList = where.query();
				}
				connection.commit(null);
			} catch (SQLException e) {
				TruckLogger.logException(TAG,e);
			} finally {
				endOpenTransaction(connection);
			}
		}
		if(helper != null)
			OpenHelperManager.releaseHelper();
		return resourceList;
	}

	/**
	 * Returns the first advertisement row for the user and image type, or null; the helper is
	 * released before returning.
	 */
	public static AdvertisementImageByType getAdvertisementImageByType(Context context, int imageType, String userId) {
		OrmDBHelper helper = OpenHelperManager.getHelper(context, OrmDBHelper.class);
		AdvertisementImageByType configure = null;
		if(helper != null && helper.isOpen()) {
			Where<AdvertisementImageByType, Long> where = helper.getAdvertisementImageTypeDao().queryBuilder().where();
			try {
				configure = where.eq("userId", userId).and().eq("image_type", imageType).queryForFirst();
			} catch (SQLException e) {
				TruckLogger.logException(TAG, e);
			}
		}
		if(helper != null) {
			OpenHelperManager.releaseHelper();
		}
		return configure;
	}

	/**
	 * Upsert by image type and user within callBatchTasks: a matching row's id is copied onto
	 * imageByType, which is then written whole. The imageType and userId arguments serve only the
	 * lookup, so the written row's type and user are whatever imageByType holds.
	 */
	public static void updateAdvertisementImageByType(Context context, final int imageType, final String userId, final AdvertisementImageByType imageByType) {
		OrmDBHelper helper = OpenHelperManager.getHelper(context, OrmDBHelper.class);
		if(helper != null && helper.isOpen()) {
			final RuntimeExceptionDao dao = helper.getAdvertisementImageTypeDao();
			dao.callBatchTasks(new Callable() {
				@Override
				public Object call() throws Exception {
					try {
						QueryBuilder<AdvertisementImageByType, Long> queryBuilder = dao.queryBuilder();
						Where<AdvertisementImageByType, Long> where = queryBuilder.where().eq("image_type", imageType);
						AdvertisementImageByType row = where.and().eq("userId", userId).queryForFirst();
						if (row != null) {
							imageByType.setId(row.getId());
							dao.update(imageByType);
						} else {
							dao.create(imageByType);
						}
					} catch (SQLException e) {
						TruckLogger.logException(TAG, e);
					}
					return null;
				}
			});
		}
		if(helper != null) {
			OpenHelperManager.releaseHelper();
		}
	}

	/**
	 * Finds the truck detail for the notification and user and reads its EventSmartPhoto
	 * collection into one entity. Returns null when the helper is unavailable, no detail matches
	 * or the collection is empty.
	 */
	public static @Nullable EventPhotoUrlEntity getEventPhoto(Context context, final String userId,
																  String driverId, final long notificationId) {
		OrmDBHelper helper = OpenHelperManager.getHelper(context, OrmDBHelper.class);
		EventPhotoUrlEntity result = null;
		try {
			if(helper != null && helper.isOpen()) {
				final RuntimeExceptionDao dao = helper.getTrucksNotificationDetailDao();
				result = (EventPhotoUrlEntity) dao.callBatchTasks(new Callable() {
					@Override
					public Object call() throws Exception {
						Where<TrucksNotificationDetail, String> where = dao.queryBuilder().where();
						where.eq("notification_id", notificationId).and().eq("userId", userId);
						TrucksNotificationDetail detail = where.queryForFirst();
						if(detail != null) {
							ForeignCollection<EventSmartPhoto> eventPhotos = detail.getEventPhoto();
							if(eventPhotos != null && eventPhotos.size() > 0) {
								Iterator<EventSmartPhoto> iterator = eventPhotos.iterator(1004);
								EventPhotoUrlEntity entity = new EventPhotoUrlEntity();
								while(iterator.hasNext()) {
									EventSmartPhoto photo = iterator.next();
									// Channel 2 fills the road URL and channel 1 the driver cap
									// URL; other channels are ignored, and when photos share a
									// channel the last one iterated wins.
									if(photo.getChannelId() == 2) {
										entity.setRoadUrl(photo.getFilePath());
									} else if(photo.getChannelId() == 1) {
										entity.setDriverCapUrl(photo.getFilePath());
									}
								}
								return entity;
							}
						}
						return null;
					}
				});
			}
		} finally {
			// Runs in finally so the helper is released even when callBatchTasks throws.
			OpenHelperManager.releaseHelper();
		}
		return result;
	}

	/**
	 * Ends a transaction that is still open on this connection, discarding its uncommitted work.
	 */
	private static void endOpenTransaction(AndroidDatabaseConnection connection) {
		try {
			// A null connection was never created, so no transaction exists to end.
			if(connection != null && !connection.isAutoCommit()) {
				connection.rollback(null);
			}
		} catch (SQLException e) {
			TruckLogger.logException(TAG, e);
		}
	}
}
