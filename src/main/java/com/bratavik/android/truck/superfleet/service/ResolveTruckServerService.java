/*
 * Checks batches of truck rankings for out-of-date service with ServiceOutOfDateHelper and
 * publishes the combined result on the default EventBus. TaskQueueService owns the queue and calls
 * dispatch with a batch, and keyOf identifies each task by truck id. Each callback writes a state
 * back with updateAll: 0 on success and 2 on error. enqueue creates tasks with state 2.
 */
package com.bratavik.android.truck.superfleet.service;

import com.bratavik.android.truck.superfleet.events.ServiceReportList;
import com.bratavik.android.truck.superfleet.net.entity.TruckServiceOutOfDateEntity;
import com.bratavik.android.truck.superfleet.net.entity.reports.TruckReportsRankingEntity;
import com.bratavik.android.truck.superfleet.utils.ServiceOutOfDateHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ResolveTruckServerService extends TaskQueueService<TruckReportsRankingEntity, String> {
    @Override
    public String keyOf(TruckReportsRankingEntity rankingEntity) {
        return rankingEntity.getTruckId();
    }

    @Override
    protected void dispatch(List<TruckReportsRankingEntity> batch) {
        if (batch != null && batch.size() > 0) {
            // A separate copy of the batch is kept because the asynchronous callbacks use it after
            // dispatch returns.
            final List<TruckReportsRankingEntity> working = new ArrayList<TruckReportsRankingEntity>();
            working.addAll(batch);
            List<String> trucks = new ArrayList<String>();
            for (TruckReportsRankingEntity ranking : batch) {
                trucks.add(ranking.getTruckId());
            }
            if (trucks.size() > 0) {
                ServiceOutOfDateHelper.checkServiceOutOfDate(this, trucks, false, new ServiceOutOfDateHelper.OutOfDateCallback() {
                    @Override
                    public void onSuccess(List<TruckServiceOutOfDateEntity> serviceOutOfDateEntities) {
                        // The states are updated before the ServiceReportList is posted, which
                        // pairs the out-of-date entries with the same rankings that were checked.
                        finishBatch(working, 0);
                        ServiceReportList reportList = new ServiceReportList();
                        reportList.setOutOfDateServices(serviceOutOfDateEntities);
                        reportList.setRankings(working);
                        EventBus.getDefault().post(reportList);
                    }

                    @Override
                    public void onError(int statusCode) {
                        finishBatch(working, 2);
                    }
                });
            }
        }
    }

	private void finishBatch(List<TruckReportsRankingEntity> batch, int state) {
        updateAll(batch, state);
	}

	/**
	 * Wraps a single ranking in a Task with state 2, the same value the error path writes, and
	 * passes it to the base class queue.
	 */
	public void enqueue(TruckReportsRankingEntity item) {
        Task<TruckReportsRankingEntity> task = new Task<TruckReportsRankingEntity>();
		task.setItem(item);
		task.setState(2);
		enqueue(task);
	}
}
