/*
 * Runs a one-at-a-time pipeline that looks up smart photos for truck notifications. start() packs
 * notification details into a parcelable request and starts the service, and onStartCommand adds
 * the request to a bounded queue. ResolveTask builds remote event parameters off the main thread.
 * requestSmartPhotos sends them to RemoteCameraApi and hands any non-empty result to
 * SmartPhotoSaveTask as JSON. Each step that ends, whether by empty input, failure or
 * onSaveComplete, calls resumeQueue, which clears the running flag and starts the next queued
 * request.
 */
package com.bratavik.android.truck.superfleet.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.TrucksNotificationDetail;
import com.bratavik.android.truck.superfleet.entity.EventPhotoEvent;
import com.bratavik.android.truck.superfleet.loader.SmartPhotoSaveTask;
import com.bratavik.android.truck.superfleet.net.entity.EventPhotoResponse;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.EventParamEntity;
import com.bratavik.android.truck.superfleet.net.request.RemoteCameraApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.j256.ormlite.android.apptools.OrmLiteBaseService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Implements SaveListener so that the SmartPhotoSaveTask it creates reports back through
 * onSaveComplete, which continues the queue.
 */
public class ResolveSmartPhotoService extends OrmLiteBaseService<OrmDBHelper> implements
		SmartPhotoSaveTask.SaveListener {
	public static final String EXTRA_PARAMS = "extra_params";

	private static final String TAG = ResolveSmartPhotoService.class.getSimpleName();
	/**
	 * Capacity of pendingQueue; once it holds five requests, each new one replaces the newest
	 * waiting request instead of being rejected.
	 */
	private static final int MAX_QUEUE_SIZE = 5;

	/**
	 * Checked in the network callbacks, which can arrive after onDestroy, so that no save task
	 * starts and the queue does not resume on a dead service.
	 */
	private boolean destroyed = false;

	private ArrayBlockingQueue<PhotoResolveRequest> pendingQueue;
	private ResolveTask currentTask;
	private SmartPhotoSaveTask photoSaveTask;

	/**
	 * True from the moment a request is polled until resumeQueue; while it is set, startNextTask
	 * does nothing, so only one request is resolved at a time.
	 */
	private boolean running = false;

	/**
	 * The items travel inside the Intent as a Parcelable, so every TrucksNotificationDetail must
	 * be parcelable through its CREATOR.
	 */
	public static void start(Context context, List<TrucksNotificationDetail> items) {
		Intent intent = new Intent(context, ResolveSmartPhotoService.class);
		PhotoResolveRequest params = new PhotoResolveRequest();
		params.setItems(items);
		intent.putExtra(EXTRA_PARAMS, params);
		context.startService(intent);
	}

	public static void stop(Context context) {
		Intent intent = new Intent(context, ResolveSmartPhotoService.class);
		context.stopService(intent);
	}

	public ResolveSmartPhotoService() {
		pendingQueue = new ArrayBlockingQueue<PhotoResolveRequest>(MAX_QUEUE_SIZE);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		destroyed = false;
	}

	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent can be null when the system restarts a sticky service, so that case adds
		// nothing to the queue.
		PhotoResolveRequest params = intent != null ? (PhotoResolveRequest) intent.getParcelableExtra(EXTRA_PARAMS) : null;
		if (params != null) {
			// Queue is full: drop the most recently queued request
			if (pendingQueue.size() == MAX_QUEUE_SIZE) {
				// toArray lists elements from head to tail, so the last array element is the most
				// recently added request.
				PhotoResolveRequest queue[] = pendingQueue.toArray(new PhotoResolveRequest[pendingQueue
						.size()]);
				pendingQueue.remove(queue[queue.length - 1]);
			}
			pendingQueue.add(params);
			startNextTask();
		}
		return START_STICKY;
	}

	/**
	 * Start next task
	 */
	private void startNextTask() {
		// A later request only waits in the queue; it starts when the current one calls
		// resumeQueue.
		if (running) {
			return;
		}
		PhotoResolveRequest photoResolveRequest = pendingQueue.poll();
		if (photoResolveRequest != null) {
			running = true;
			currentTask = new ResolveTask(this);
			currentTask.execute(photoResolveRequest);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set before the tasks are cancelled so that any callback still pending sees the service
		// as gone.
		destroyed = true;
		if (currentTask != null) {
			currentTask.cancel(true);
			currentTask = null;
		}
		if (photoSaveTask != null) {
			photoSaveTask.cancel(true);
			photoSaveTask = null;
		}
		if (pendingQueue != null) {
			pendingQueue.clear();
			pendingQueue = null;
		}
	}

	/**
	 * A non-null list is sent to the server, and a success with at least one data entry starts a
	 * save. Every other outcome resumes the queue at once, except a callback that arrives after
	 * destroy.
	 */
	private void requestSmartPhotos(List<EventParamEntity> events) {
		if (null != events) {
			RemoteCameraApi.getDataByEventType(this, events, new RequestHelper.ResponseCallback<EventPhotoResponse>() {

				@Override
				public void onSuccess(int statusCode, EventPhotoResponse response) {
					if (destroyed) {
						return;
					}

					if (response != null && response.isSuccess() && response.getData().size() > 0) {
						Bundle bundle = new Bundle();
						String json = JsonParser2.toJsonOrNull(response);
						bundle.putString("extra_save_data", json);
						bundle.putString("extra_user_id", PreferenceUtils
								.getUserId(ResolveSmartPhotoService.this));

						// The request code 0 is passed back as requestCode in onSaveComplete.
						photoSaveTask = new SmartPhotoSaveTask(ResolveSmartPhotoService.this, 0, ResolveSmartPhotoService.this);
						photoSaveTask.execute(bundle);
					} else {
						resumeQueue();
					}

				}

				@Override
				public void onFailure(int statusCode, Throwable error) {
					TruckLogger.logException(TAG, error);
					if (destroyed) {
						return;
					}
					resumeQueue();
				}

			});
		} else {
			resumeQueue();
		}
	}

	/**
	 * Clearing running first is required, or startNextTask would return without polling and the
	 * queue would stall.
	 */
	private void resumeQueue() {
		running = false;
		startNextTask();
	}

	/**
	 * Returns null when the request has no item list, and an empty list when no item both has
	 * media and is in query status; ResolveTask treats both as nothing to do.
	 */
	private List<EventParamEntity> buildEventParams(PhotoResolveRequest request) {
		List<EventParamEntity> events = null;
		List<TrucksNotificationDetail> items = request.getItems();
		if (items != null) {
			events = new ArrayList<EventParamEntity>();
			for (TrucksNotificationDetail detail : items) {
				// Should exclude trucks which have been resolved smart photos
				if (detail.getMedia() == TrucksNotificationDetail.CODE_EVENT_HAS_MEDIA && detail.getSmartPhoto() == TrucksNotificationDetail.STATUS_SMART_PHOTO_QUERY) {
					EventParamEntity event = new EventParamEntity();
					// Integer division truncates, so a start stamp of 1500000000999 is sent as
					// "1500000000".
					event.setEventTime(String.valueOf(detail.getStartTimeStamp() / 1000L));
					event.setEventType(String.valueOf(detail.getType()));
					event.setTruckId(detail.getTruckId());
					event.setNoticeId(detail.getNotificationId());
					if (!TextUtils.isEmpty(detail.getChannel())) {
						event.setChannel(detail.getChannel());
					}
					events.add(event);
				}
			}
		}
		return events;
	}

	/**
	 * Static so that it holds the service only through the owner field. doInBackground builds the
	 * parameters on a worker thread, and onPostExecute passes them on through deliverResult on the
	 * main thread.
	 */
	private static final class ResolveTask extends AsyncTask<PhotoResolveRequest, Integer, List<EventParamEntity>> {
		private ResolveSmartPhotoService owner;

		private ResolveTask(ResolveSmartPhotoService owner) {
			this.owner = owner;
		}

		@Override
		protected List<EventParamEntity> doInBackground(PhotoResolveRequest... params) {
			return loadEvents(params);
		}

		@Override
		protected void onPostExecute(List<EventParamEntity> eventParams) {
			deliverResult(eventParams);
		}

		protected List<EventParamEntity> loadEvents(PhotoResolveRequest... params) {
			List<EventParamEntity> events = null;
			if (null != owner) {
				events = owner.buildEventParams(params[0]);
			}
			return events;
		}

		protected void deliverResult(List<EventParamEntity> eventParams) {
			super.onPostExecute(eventParams);
			if (null != owner) {
				if (eventParams != null && eventParams.size() > 0) {
					owner.requestSmartPhotos(eventParams);
				} else {
					owner.resumeQueue();
				}
			}
		}
	}

	@Override
	public void onSaveComplete(int event, int requestCode) {
		if (event > 0) {
			EventBus.getDefault().post(new EventPhotoEvent());
		}
		resumeQueue();
	}

	/**
	 * Carries one batch of notification details through the Intent; writeToParcel and the Parcel
	 * constructor must read and write the list in the same way.
	 */
	public static class PhotoResolveRequest implements Parcelable {
		private List<TrucksNotificationDetail> items;

		public List<TrucksNotificationDetail> getItems() {
			return items;
		}

		public void setItems(List<TrucksNotificationDetail> items) {
			this.items = items;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeTypedList(this.items);
		}

		public PhotoResolveRequest() {
		}

		protected PhotoResolveRequest(Parcel in) {
			this.items = in.createTypedArrayList(TrucksNotificationDetail.CREATOR);
		}

		public static final Parcelable.Creator<PhotoResolveRequest> CREATOR = new Parcelable.Creator<PhotoResolveRequest>() {
			@Override
			public PhotoResolveRequest createFromParcel(Parcel source) {
				return new PhotoResolveRequest(source);
			}

			@Override
			public PhotoResolveRequest[] newArray(int size) {
				return new PhotoResolveRequest[size];
			}
		};
	}
}
