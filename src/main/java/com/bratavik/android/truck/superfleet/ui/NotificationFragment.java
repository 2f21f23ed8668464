/*
 * Shows the signed-in user's notification summaries, one row per truck, in a pull-to-refresh list
 * whose rows swipe open to reveal delete and call-driver actions. Two loaders feed the
 * NotificationListAdapter: one delivers the summaries and one delivers the trucks, and the truck
 * data overwrites the car number and alias shown in each row. Network refreshes are delegated to
 * the host activity through NotificationFragmentCallback, and the host reports back through
 * handleLoadResult and reloadTrucks, which restart the loaders. Local writes (mark all read, soft
 * delete) go to the ORMLite database first and are then followed by a summary reload. A bound GPS
 * service is handed to the adapter so that rows lacking an address can be resolved.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.CountHolder;
import com.bratavik.android.truck.superfleet.events.ModeHolder;
import com.bratavik.android.truck.superfleet.loader.BaseLoader;
import com.bratavik.android.truck.superfleet.loader.NotificationListLoader;
import com.bratavik.android.truck.superfleet.loader.TruckListLoader;
import com.bratavik.android.truck.superfleet.database.Driver;
import com.bratavik.android.truck.superfleet.database.NotificationSummary;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.database.ResourceConfigure;
import com.bratavik.android.truck.superfleet.database.Truck;
import com.bratavik.android.truck.superfleet.database.TrucksNotificationDetail;
import com.bratavik.android.truck.superfleet.net.request.NotificationApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.entity.AliasOptionEntity;
import com.bratavik.android.truck.superfleet.net.entity.AliasOptionResponse;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.service.NotificationDetailResolveGpsService;
import com.bratavik.android.truck.superfleet.service.TaskQueueService;
import com.bratavik.android.truck.superfleet.ui.notification.NotificationDetailByTruckActivity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper;
import com.bratavik.android.truck.superfleet.utils.MentionFormatter;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.daimajia.swipe.util.Attributes;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationFragment extends BaseLoadingViewCacheFragment
		implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {
	
	private static final String TAG = "NotificationFragment";

	/**
	 * Assigned only when the host activity implements the interface, so it stays null otherwise
	 * and every use checks it first.
	 */
	private NotificationFragmentCallback callback;

	private View contentView;

	private NotificationListAdapter listAdapter;

	/**
	 * Last list delivered by the summaries loader; the adapter copies it into its own list rather
	 * than keeping this reference.
	 */
	private List<NotificationSummary> summaries;

	private List<Truck> trucks;

	/**
	 * Re-read from the database for the NOTICE_CENTER group in the adapter constructor, in
	 * setSummaries and in refreshIconConfig; a null result in the constructor triggers
	 * onIconConfigMissing.
	 */
	private HashMap<Integer, ImageLoaderHelper.ImageOptions> iconConfigMap;

	@InjectView(R.id.listview)
	PullToRefreshListView mListView;

	private OrmDBHelper dbHelper;

	private RequestHelper.ResponseCallback<AliasOptionResponse> aliasCallback;
	private AliasOptionEntity aliasOption = new AliasOptionEntity();

	/**
	 * Loader ids, used to tell the two loaders apart in onCreateLoader and onLoadFinished.
	 */
	private static final int LOADER_SUMMARIES = 0x01;

	private static final int LOADER_TRUCKS = 0x02;

	private String userId;

	/**
	 * Set on each onActivityCreated and cleared by the first summaries load that comes back empty,
	 * so the host is asked for a network refresh only once per created view.
	 */
	private boolean needsInitialRefresh;

	/**
	 * Written by setUserVisibleHint and reset to false after that method restarts the loaders;
	 * onResume only initialises the loaders when it is true.
	 */
	private boolean visibleToUser;

	private NotificationDetailResolveGpsService gpsService;

	private boolean hasUnread;

	/**
	 * Set when the view is built, so that the next visible hint scrolls the list to the top
	 * exactly once.
	 */
	private boolean scrollToTopPending = false;

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast through TaskQueueService.LocalBinder to reach the service
			// instance; the adapter only receives it here if it already exists.
			gpsService = (NotificationDetailResolveGpsService) ((TaskQueueService.LocalBinder) service)
					.getService();
			if (listAdapter != null)
				listAdapter.setGpsService(gpsService);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			gpsService = null;
		}
	};

	@Override
	protected View createContentView() {
		contentView = LayoutInflater.from(getActivity()).inflate(R.layout.notification_fragment, null);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentActivity activity = getActivity();
		if (activity instanceof NotificationFragmentCallback) {
			callback = (NotificationFragmentCallback) activity;
		}
		needsInitialRefresh = true;

		// The host must be a BaseActivity; any other activity type makes this cast throw. dbHelper
		// has to be set before the adapter is built, because the adapter's constructor reads the
		// icon config through it.
		dbHelper = ((BaseActivity) activity).getDbHelper();
		
		userId = PreferenceUtils.getUserId(activity);

		// Must run after createContentView, because the lookup of R.id.listview happens inside
		// contentView.
		ButterKnife.inject(this, contentView);

		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// The adapter outlives view re-creation, so the loading state is shown only the first time
		// it is built.
		if (null == listAdapter) {
			listAdapter = new NotificationListAdapter(activity);
			showLoading();
		}

		mListView.getRefreshableView().setFocusable(true);
		// Single mode lets only one row's swipe layout be open at a time.
		listAdapter.setMode(Attributes.Mode.Single);
		mListView.setAdapter(listAdapter);
		mListView.setOnItemClickListener(this);
		View emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_view, null);
		mListView.setEmptyView(emptyView);
		mListView.getRefreshableView().addFooterView(new View(activity));

		// A pull only asks the host to refresh. The spinner stops in onLoadFinished when the
		// summaries reload, or in handleLoadResult when the host reports a failure.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (null != callback) {
					callback.onRefreshRequested();
				}
			}
		});

		// Only the start (top) loading layout gets labels, which matches the PULL_FROM_START mode
		// set above.
		ILoadingLayout proxy = mListView.getLoadingLayoutProxy(true, false);

		proxy.setPullLabel(getString(R.string.refresh_pull_label));
		proxy.setReleaseLabel(getString(R.string.refresh_release_label));
		proxy.setRefreshingLabel(getString(R.string.refresh_refreshing_label));
		scrollToTopPending = true;
		// Paired with unbindGpsService in onDestroyView, so each created view holds exactly one
		// binding.
		bindGpsService();
	}

	private void bindGpsService() {
		Intent i = new Intent();
		i.setClass(getActivity(), NotificationDetailResolveGpsService.class);
		getActivity().bindService(i, serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	private void unbindGpsService() {
		getActivity().unbindService(serviceConnection);
	}

	private void scrollListToTop() {
		if(mListView != null) {
			mListView.getRefreshableView().setSelection(0);
		}
	}
	
	private void requestListFocus() {
		if(mListView != null) {
			mListView.getRefreshableView().requestFocus();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// initLoader reuses a live loader with the same id; since onStop destroys both loaders,
		// this normally starts them fresh after a stop.
		if(listAdapter.getCount() >= 0 && visibleToUser) {
			getLoaderManager().initLoader(LOADER_SUMMARIES, null, this);
			getLoaderManager().initLoader(LOADER_TRUCKS, null, this);
		}
		// Registration is limited to the resumed period; onPause unregisters, so events are not
		// delivered while paused.
		EventBus.getDefault().register(this);
	}
	
	public void onEventMainThread(ModeHolder holder){
		// Only mode 0 triggers a summary reload; any other mode is ignored.
		if(holder.getMode() == 0){
			getLoaderManager().restartLoader(LOADER_SUMMARIES, null, this);
		}
	}
	
	public void onEventMainThread(CountHolder holder){
		// Only the value 1 reloads the icon config; any other value is ignored.
		if(holder.getValue() == 1){
			refreshIconConfig();
		}
	}
	
	@Override
	public void onPause() {
		visibleToUser = true;
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Sends the server-side mark-all-read request behind a progress dialog and disables
	 * clickedView for the duration. The view is re-enabled on success or failure while the
	 * fragment is attached, and also when the dialog is cancelled.
	 */
	public void markAllRead(final View clickedView, Activity activity) {
		final ProgressDialog dialog = showProgressDialog(activity, true);
		clickedView.setEnabled(false);
		UiUtils.bindRequestHandleToDialog(dialog, NotificationApi.markAllNoticesRead(activity,
				new RequestHelper.ResponseCallback<SimpleResponse>() {

					@Override
					public void onSuccess(int statusCode,
							SimpleResponse response) {
						// The response can arrive after the fragment has detached; getActivity and
						// getLoaderManager are only used while it is still added.
						if (isAdded()) {
							dismissProgressDialog();
							// A response code of 0 counts as success. Local unread counts are
							// zeroed before the reload, so the reloaded rows show no badges.
							if (null != response && response.getCode() == 0) {
								markSummariesRead();
								// Re-load summaries to sync list.
								getLoaderManager().restartLoader(LOADER_SUMMARIES,
										null, NotificationFragment.this);
								if (null != callback) {
									callback.onAllMarkedRead();
								}
							} else {
								ToastManager.show(getActivity(),
										R.string.msg_make_all_read_failed);
							}
							clickedView.setEnabled(true);
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable throwable) {
						if (isAdded()) {
							dismissProgressDialog();
							clickedView.setEnabled(true);
							ToastManager.show(getActivity(),
									R.string.msg_network_error);
						}
					}
				}),
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						clickedView.setEnabled(true);
					}
				});
	}

	private void markSummariesRead() {
		try {
			// Sets unreadCount to 0 on every summary row belonging to the current userId in a
			// single UPDATE; SQL errors are only logged.
			UpdateBuilder<NotificationSummary, String> builder = dbHelper
					.getNotificationSummaryDao().updateBuilder();
			builder.updateColumnValue("unreadCount", 0);
			builder.where().eq("userId", userId);
			builder.update();
		} catch (SQLException e) {
			TruckLogger.logException(TAG, e);
		}
	}

	@Override
	public void onDestroyView() {
		// Clears mListView before unbinding, so the null checks in scrollListToTop and
		// requestListFocus skip any later calls.
		ButterKnife.reset(this);
		unbindGpsService();
		super.onDestroyView();
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		// While any row is swiped open, a tap only closes all rows; a detail screen opens only on
		// a tap made with every row closed.
		if (listAdapter.allItemsClosed()) {
			NotificationSummary summary = (NotificationSummary) parent
					.getAdapter().getItem(position);
			Intent intent = new Intent(getActivity(),
					NotificationDetailByTruckActivity.class);
			// Passes the truck id, car number, alias and follow flag to the per-truck detail
			// screen under these extra keys.
			intent.putExtra("id", summary.getTruckId());
			intent.putExtra("title", summary.getCarNum());
			intent.putExtra("car_alias", summary.getCarAlias());
			intent.putExtra("follow", summary.isFollowed());
			startActivity(intent);
		} else {
			listAdapter.closeAllItems();
		}
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// An unknown id yields a null loader.
		BaseLoader loader = null;
		switch (id) {
			case LOADER_SUMMARIES:
				loader = new NotificationListLoader(getActivity());
				break;
			case LOADER_TRUCKS:
				loader = new TruckListLoader(getActivity());
				break;
		}
		return loader;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLoadFinished(Loader data, Object result) {
		switch (data.getId()) {
			case LOADER_SUMMARIES:
				summaries = (List<NotificationSummary>) result;
				listAdapter.setSummaries(summaries);
				
				// An empty or null result keeps the loading view up, so the list is not shown
				// empty while a first network refresh may still be pending.
				if(summaries != null && summaries.size() > 0){
					hideLoading();
				} else{
					showLoading();
				}
				
				// Recomputed on every summary load, so the title bar filter tracks the database
				// after deletes and mark-all-read.
				refreshUnreadState();
				if (mListView.isRefreshing()) {
					mListView.onRefreshComplete();
				}
				// Example: on the first load with 0 rows, loading stays visible, the flag is
				// cleared and the host is asked to refresh. A later empty load takes the else
				// branch and hides loading.
				if (needsInitialRefresh && listAdapter.getCount() == 0) {
					needsInitialRefresh = false;
					if (null != callback) {
						callback.onRefreshRequested();
					}
				} else {
					hideLoading();
				}
				break;
			case LOADER_TRUCKS:
				trucks = (List<Truck>) result;
				// Expects a non-null list; the adapter iterates it directly.
				listAdapter.setTrucks(trucks);
				break;
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}

	@Override
	public void onStop() {
		// Destroying both loaders on stop means the next onResume or visible hint starts them from
		// scratch.
		getLoaderManager().destroyLoader(LOADER_SUMMARIES);
		getLoaderManager().destroyLoader(LOADER_TRUCKS);
		super.onStop();
	}

	private void refreshUnreadState() {
		try {
			// Looks for any one summary of the current user with unreadCount > 0; and(2) joins the
			// gt and eq clauses, and a single match is enough.
			Where<NotificationSummary, String> where = dbHelper
					.getNotificationSummaryDao().queryBuilder().where().gt(
					"unreadCount", 0);
			where.eq("userId", PreferenceUtils.getUserId(getActivity()));
			where.and(2);
			NotificationSummary summary = where.queryForFirst();
			hasUnread = (null != summary);
			// The title bar filter is only updated while this fragment is visible and hosted by
			// MainActivity.
			if (getUserVisibleHint() && null != getMainTabView()) {
				getMainTabView().setFilterEnabled(hasUnread);
			}
		} catch (SQLException e) {
			TruckLogger.logException(TAG, e);
		}
	}

	public boolean hasUnread() {
		return hasUnread;
	}

	private class NotificationListAdapter extends BaseSwipeAdapter implements
			SwipeLayout.SwipeListener {

		private static final String EMPTY_TEXT = "";

		private static final int MAX_BADGE_COUNT = 99;

		/**
		 * One hour: 60 * 60 * 1000 = 3,600,000 ms between GPS resolve attempts for the same row.
		 */
		private static final long RESOLVE_GPS_INTERVAL_MS = 60 * 60 * 1000;

		private Context context;

		/**
		 * Rebuilt from each truck load, keyed by truck id, and used in fillValues to refresh car
		 * number and alias.
		 */
		private Map<String, Truck> trucksById;

		private List<NotificationSummary> summaries;

		private NotificationDetailResolveGpsService gpsService;

		/**
		 * Must be built after dbHelper is set, because it reads the icon config map through it.
		 */
		NotificationListAdapter(Context context) {
			this.context = context;
			summaries = new ArrayList<NotificationSummary>();
			trucksById = new HashMap<String, Truck>();

			iconConfigMap = OrmDBUtils.getIconConfigMap(dbHelper, ResourceConfigure.Group.NOTICE_CENTER);
			if (null == iconConfigMap && null != callback) {
				callback.onIconConfigMissing();
			}
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			// Id of the SwipeLayout inside notification_list_item that the swipe adapter manages
			// for every row.
			return R.id.swipe;
		}

		@Override
		public View generateView(int position, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(R.layout.notification_list_item, null);
		}

		/**
		 * Soft delete: the row stays in the database with its flag set. Deleting also zeroes the
		 * unread count and tells the server the truck's notices are read, with a null callback so
		 * the result is ignored. The return value is the DAO's count of updated rows.
		 */
		private int markSummaryDeleted(NotificationSummary summary,
				boolean isDeleted) {
			if (isDeleted) {
				summary.setUnreadCount(0);
				summary.setIsDeleted(true);
				NotificationApi.markNoticeRead(getActivity(),
						summary.getTruckId(), null);
			} else {
				summary.setIsDeleted(false);
			}
			return dbHelper.getNotificationSummaryDao().update(summary);
		}

		@Override
		public void fillValues(final int position, View convertView) {
			final SwipeLayout layout = (SwipeLayout) convertView;
			final NotificationSummary summary = getNotificationSummary(position);

			// Update truck information by latest truck table record.
			Truck truck = trucksById.get(summary.getTruckId());
			if (null != truck) {
				summary.setCarNum(truck.getCarNum());
				summary.setCarAlias(truck.getAlias());
			}

			// If address is empty, current latitude/longitude may be valid, commit
			// resolve GPS task.
			long now = System.currentTimeMillis();
			// Example: with an empty address and the last resolve 30 minutes ago, nothing happens;
			// at 2 hours ago a resolve task is submitted. Math.abs also treats times far in the
			// future as stale. Nothing is submitted while the service is unbound.
			if (TextUtils.isEmpty(summary.getAddress())
					&& Math.abs(now - summary.getResolveGpsTime()) > RESOLVE_GPS_INTERVAL_MS) {
				TrucksNotificationDetail detail = new TrucksNotificationDetail();
				detail.setNotificationId(summary.getId());
				detail.setTruckId(summary.getTruckId());
				detail.setLatitude(summary.getLatitude());
				detail.setLongitude(summary.getLongitude());
				if (null != gpsService) {
					gpsService.setType(0);
					gpsService.resolveDetail(detail);
				}
			}

			layout.addSwipeListener(this);
			layout.setShowMode(SwipeLayout.ShowMode.LayDown);

			View deleteButton = ViewCache.findViewCached(convertView, R.id.btn_delete);
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// The row is closed first, then the soft delete is saved. The host is notified
					// only if at least one row was updated, and the summaries are reloaded so the
					// row drops from the list.
					closeItem(position);
					int result = markSummaryDeleted(summary, true);
					if (result > 0 && null != callback) {
						callback.onNotificationDeleted();
					}
					getLoaderManager().restartLoader(LOADER_SUMMARIES, null, NotificationFragment.this);
				}
			});

			TextView countText = (TextView) ViewCache.findViewCached(convertView, R.id.unread_count);
			int count = summary.getUnreadCount();
			setUnreadBadge(countText, count);

			TextView dateText = (TextView) ViewCache.findViewCached(convertView, R.id.date_notification);
			// Formats the newest notification's creation time as a time relative to now.
			String text = CommonUtils.formatRelativeTime(context, summary.getLatestCreateTime(), true);
			dateText.setText(text);

			TextView carNumberText = (TextView) ViewCache.findViewCached(convertView, R.id.car_number);
			bindFollowSeparator(position, convertView);
			TextView carAliasText = (TextView) ViewCache.findViewCached(convertView, R.id.car_alias);
			String carNum = summary.getCarNum();
			String carAlias = summary.getCarAlias();
			carNumberText.setText(carNum);
			// An empty alias shows the default alias label in colour C6; a real alias uses colour
			// C0.
			if (TextUtils.isEmpty(carAlias)) {
				carAliasText.setTextColor(context.getResources().getColor(R.color.C6));
				carAliasText.setText(context.getString(R.string.label_default_truck_alias));
			} else {
				carAliasText.setTextColor(context.getResources().getColor(R.color.C0));
				carAliasText.setText(carAlias);
			}

			TextView descriptionText = (TextView) ViewCache.findViewCached(convertView, R.id.desc_notification);
			String description = summary.getContent();
			String address = summary.getAddress();
			// Fills the description's placeholder with the resolved address, which may still be
			// empty.
			String nmd = MentionFormatter.replacePlaceholder(context, description, address);
			descriptionText.setText(nmd);

			View callDriverView = ViewCache.findViewCached(convertView, R.id.call_driver);
			callDriverView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// Closes the row before querying drivers so the dialog opens over a settled
					// list.
					layout.close();
					String driverId = summary.getLatestDriverId();
					String truckId = summary.getTruckId();
					List<Driver> drivers = queryDrivers(driverId, truckId);
					UiUtils.showContactDriverDialog(getActivity(), getActivity().getSupportFragmentManager(), drivers);
				}
			});
		}

		/**
		 * Example: a count of 150 shows the max-size label, 5 shows "5", and 0 or less hides the
		 * badge with INVISIBLE, which keeps its layout space.
		 */
		private void setUnreadBadge(TextView unreadCountView, int count) {
			if (count > 0) {
				unreadCountView.setVisibility(View.VISIBLE);
				if(count > MAX_BADGE_COUNT) {
                    unreadCountView.setText(R.string.label_max_notification_size);
                } else {
                    unreadCountView.setText(String.valueOf(count));
                }
			} else {
				unreadCountView.setVisibility(View.INVISIBLE);
			}
		}

		private void bindFollowSeparator(int position, View convertView) {
			ImageView followView = (ImageView) ViewCache.findViewCached(convertView, R.id.icon_follow);
			TextView separatorIcon = (TextView) ViewCache.findViewCached(convertView, R.id.notification_item_separate);
			TextView separatorSwipeIcon = (TextView) ViewCache.findViewCached(convertView, R.id.notification_item_separate_swipe);
			View separatorLine = ViewCache.findViewCached(convertView, R.id.separate_line);
			View separateSwipeLine = ViewCache.findViewCached(convertView, R.id.separate_swipe_line);

			// A separator appears only where an unfollowed row directly follows a followed one.
			// Example: followed, followed, unfollowed gives a separator on position 2 only. Both
			// the normal and the swipe-side separator views are toggled together.
			boolean needSeparate = false;
			NotificationSummary summary = getNotificationSummary(position);
			if (summary.isFollowed()) {
				followView.setVisibility(View.VISIBLE);
			} else {
				followView.setVisibility(View.INVISIBLE);
			}

			if (position >= 1) {
				NotificationSummary preSummary = getNotificationSummary(position - 1);
				if (!summary.isFollowed() && preSummary.isFollowed()) {
					needSeparate = true;
				}
			}

			if (needSeparate) {
				separatorIcon.setVisibility(View.VISIBLE);
				separatorSwipeIcon.setVisibility(View.VISIBLE);
				separatorLine.setVisibility(View.VISIBLE);
				separateSwipeLine.setVisibility(View.VISIBLE);
			} else {
				separatorSwipeIcon.setVisibility(View.GONE);
				separatorIcon.setVisibility(View.GONE);
				separatorLine.setVisibility(View.GONE);
				separateSwipeLine.setVisibility(View.GONE);
			}
		}

		/**
		 * Returns the current user's drivers whose driverId or truckId matches and whose phoneNum
		 * is non-null and non-empty. and(4) joins the or clause with the three following clauses.
		 * Returns null on an SQL error.
		 */
		private List<Driver> queryDrivers(String driverId, String truckId) {
			List<Driver> result = null;
			Where where = dbHelper.getDriverDao().queryBuilder().where();
			try {
				where.or(where.eq("driverId", driverId),
						where.eq("truckId", truckId));
				where.isNotNull("phoneNum");
				where.ne("phoneNum", "");
				where.eq("userId", userId);
				where.and(4);
				result = where.query();
			} catch (SQLException e) {
				TruckLogger.logException(TAG, e);
			}
			return result;
		}

		/**
		 * The adapter registers itself as swipe listener, but none of these callbacks act.
		 */
		@Override
		public void onStartOpen(SwipeLayout layout) {

		}

		@Override
		public void onUpdate(SwipeLayout layout, int surfaceLeft, int surfaceTop) {

		}

		@Override
		public void onOpen(SwipeLayout layout) {

		}

		@Override
		public void onStartClose(SwipeLayout layout) {

		}

		@Override
		public void onClose(SwipeLayout layout) {

		}

		@Override
		public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return null != summaries ? summaries.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return getNotificationSummary(position);
		}

		public NotificationSummary getNotificationSummary(int position) {
			return summaries.get(position);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		/**
		 * Open rows are closed only when the list was empty before this call. The icon map is
		 * re-read so rebinding uses the current config, and a null input leaves the list empty.
		 */
		public void setSummaries(List<NotificationSummary> summaries) {
			if (getCount() == 0) {
				closeAllItems();
			}
			iconConfigMap = OrmDBUtils.getIconConfigMap(dbHelper, ResourceConfigure.Group.NOTICE_CENTER);
			this.summaries.clear();
			if (summaries != null) {
				this.summaries.addAll(summaries);
			}
			notifyDataSetChanged();
			requestListFocus();
		}

		public void setTrucks(List<Truck> trucks) {
			trucksById.clear();
			for (Truck truck : trucks) {
				trucksById.put(truck.getTruckId(), truck);
			}
			notifyDataSetChanged();
			requestListFocus();
		}

		/**
		 * Starts as true and becomes false as soon as any layout the library reports as open is in
		 * a state other than Close.
		 */
		public boolean allItemsClosed() {
			boolean result = true;
			if (getOpenLayouts().size() > 0) {
				for (SwipeLayout layout : getOpenLayouts()) {
					if (layout.getOpenStatus() != SwipeLayout.Status.Close) {
						result &= false;
					}
				}
			}
			return result;
		}

		public void setGpsService(
				NotificationDetailResolveGpsService gpsService) {
			this.gpsService = gpsService;
		}
	}

	public interface NotificationFragmentCallback {

		void onRefreshRequested();
		
		void onAllMarkedRead();
		
		void onNotificationDeleted();
		
		void onIconConfigMissing();
	}

	/**
	 * When isSync is false, any pull spinner is stopped and the server error for errorCode is
	 * shown. Otherwise the summaries are reloaded from the database, and onLoadFinished then
	 * completes the refresh.
	 */
	protected void handleLoadResult(boolean isSync, int errorCode) {
		hideLoading();
		if(!isSync) {
			if(mListView.isRefreshing()) {
				mListView.onRefreshComplete();
			}
			CommonUtils.showServerError(getActivity(), errorCode);
		} else {
			getLoaderManager().restartLoader(LOADER_SUMMARIES, null, this);
		}
	}

	/**
	 * Restarts only the truck loader, which updates the row car numbers and aliases.
	 */
	protected void reloadTrucks() {
		hideLoading();
		getLoaderManager().restartLoader(LOADER_TRUCKS, null, this);
	}
	
	/**
	 * Rebinds every row after re-reading the icon config, without reloading the summaries.
	 */
	protected void refreshIconConfig() {
		iconConfigMap = OrmDBUtils.getIconConfigMap(dbHelper, ResourceConfigure.Group.NOTICE_CENTER);
		listAdapter.notifyDataSetChanged();
		requestListFocus();
	}
	
	private TitleBar getMainTabView(){
		FragmentActivity activity = getActivity();
		// The title bar is only available when the host is MainActivity; otherwise null is
		// returned and callers skip the update.
		return activity instanceof MainActivity ? 
				((MainActivity)activity).getTitleBar() : null;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.visibleToUser = isVisibleToUser;
		// Restarting rather than initialising forces both loaders to reload each time the page
		// becomes visible while attached. visibleToUser is then cleared, and a pending scroll to
		// the top is done once.
		if(isAdded() && isVisibleToUser && listAdapter != null && listAdapter.getCount() >= 0) {
			getLoaderManager().restartLoader(LOADER_SUMMARIES, null, this);
			getLoaderManager().restartLoader(LOADER_TRUCKS, null, this);
			this.visibleToUser = false;
			requestListFocus();
			if(scrollToTopPending) {
				scrollListToTop();
				scrollToTopPending = false;
			}
		}
	}
	
	@Override
	protected String getPageName() {
		// Page name taken from the notification-center title string resource.
		return getString(R.string.title_notification_center);
	}

}
