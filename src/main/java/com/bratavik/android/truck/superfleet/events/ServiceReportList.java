/*
 * Pairs a list of ranking rows with the service-expiry entries for the same trucks, so both travel
 * in one event object. The two lists are set separately and returned as the same references, not
 * copies. Either list is null until its setter is called.
 */
package com.bratavik.android.truck.superfleet.events;

import com.bratavik.android.truck.superfleet.net.entity.TruckServiceOutOfDateEntity;
import com.bratavik.android.truck.superfleet.net.entity.reports.TruckReportsRankingEntity;

import java.util.List;

/**
 * A ranking batch with the service-expiry answer for its trucks.
 */
public class ServiceReportList {

    private List<TruckReportsRankingEntity> mRankings;

    private List<TruckServiceOutOfDateEntity> mOutOfDateServices;

    public List<TruckReportsRankingEntity> getRankings() {
        return mRankings;
    }

    public void setRankings(List<TruckReportsRankingEntity> rankings) {
        mRankings = rankings;
    }

    public List<TruckServiceOutOfDateEntity> getOutOfDateServices() {
        return mOutOfDateServices;
    }

    public void setOutOfDateServices(List<TruckServiceOutOfDateEntity> outOfDateServices) {
        mOutOfDateServices = outOfDateServices;
    }
}
