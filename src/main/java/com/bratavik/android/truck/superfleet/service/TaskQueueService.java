/*
 * Collects item tasks keyed by keyOf, with a new task for a key replacing the old one, and once
 * 200 ms pass with no further enqueue call it hands every item still in add or modify state to the
 * subclass's dispatch as one list. Clients bind through LocalBinder to reach the service. enqueue
 * and updateAll both change the shared pendingTasks map, and the DispatchHandler flush message
 * drives dispatchPending. Dispatched tasks stay in the map, marked as syncing, until updateAll
 * replaces or removes them.
 */
package com.bratavik.android.truck.superfleet.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;

import com.bratavik.android.truck.superfleet.utils.LruCache2;
import com.bratavik.android.truck.superfleet.utils.WeakReferenceHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class TaskQueueService<T, D> extends Service {

	protected static final int STATE_DELETE = 0;

	protected static final int STATE_ADD = 1;

	protected static final int STATE_MODIFY = 2;

	protected static final int STATE_SYNCING = 3;

	/**
	 * Debounce window: enqueue calls at 0, 150 and 300 ms each cancel the earlier flush, so a
	 * single flush runs near 500 ms.
	 */
	private static final long DELAY_MILLIS = 200L;

	private static final int MSG_FLUSH = 0;

	protected boolean destroyed;

	private final LruCache2<D, Task<T>> pendingTasks = new LruCache2<D, Task<T>>();

	private DispatchHandler handler = new DispatchHandler(this);

	private final IBinder binder = new LocalBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		destroyed = false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Not sticky: if the process is killed, the system does not restart the service, and the
		// in-memory tasks are gone.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		if (handler != null) {
			// Removing the queued flush keeps dispatchPending from running after the service is
			// destroyed.
			handler.removeMessages(MSG_FLUSH);
		}
		pendingTasks.clear();
	}

	public void enqueue(Task<T> task) {
		final D key = keyOf(task.getItem());
		if (pendingTasks.containsKey(key)) {
			pendingTasks.remove(key);
		}
		pendingTasks.put(key, task);
		// The scheduled flush is cancelled before a new one is posted, so a burst of calls
		// collapses into a single dispatch.
		handler.removeMessages(MSG_FLUSH);
		Message msg = handler.obtainMessage(MSG_FLUSH);
		handler.sendMessageDelayed(msg, DELAY_MILLIS);
	}

	private void dispatchPending() {
		List<T> items = new ArrayList<T>();
		for (Task<T> task : pendingTasks.values()) {
			// Syncing tasks are skipped so an item already handed off is not sent again. dispatch
			// may receive an empty list.
			if (task.getState() == STATE_ADD || task.getState() == STATE_MODIFY) {
				task.setState(STATE_SYNCING);
				items.add(task.getItem());
			}
		}
		dispatch(items);
	}

	public abstract D keyOf(T item);

	protected abstract void dispatch(List<T> items);

	public void clear() {
		if (pendingTasks != null) {
			pendingTasks.clear();
		}
	}

	public void updateAll(List<T> items, int state) {
		if (items.size() > 0) {
			for (T t : items) {
				final D key = keyOf(t);
				if (state == STATE_DELETE) {
					pendingTasks.remove(key);
				} else {
					Task<T> task = new Task<T>();
					task.setState(state);
					task.setItem(t);
					pendingTasks.put(key, task);
				}
			}
			// updateAll never schedules a flush itself. It only cancels the pending one once no
			// task is left.
			if (pendingTasks.size() == 0) {
				handler.removeMessages(MSG_FLUSH);
			}
		}
	}

	public class LocalBinder extends Binder {
		public TaskQueueService getService() {
			return TaskQueueService.this;
		}
	}

	protected static class Task<T> {
		int state;

		T item;

		public T getItem() {
			return item;
		}

		public void setItem(T item) {
			this.item = item;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public Task() {
			// A task built without setState counts as modified and will be dispatched.
			state = STATE_MODIFY;
		}

	}

	private static class DispatchHandler extends WeakReferenceHandler<TaskQueueService> {

		DispatchHandler(TaskQueueService service) {
			super(service);
		}

		@Override
		protected void onMessage(TaskQueueService service, Message msg) {
			switch (msg.what) {
			case MSG_FLUSH:
				service.dispatchPending();
				break;
			default:
				break;
			}
		}

	}
}
