/*
 * Carries one TimeSectionEntity for a date picker request. It is stored and returned as given, and
 * stays null until setTimeSection is called.
 */
package com.bratavik.android.truck.superfleet.events;

import com.bratavik.android.truck.superfleet.net.entity.TimeSectionEntity;

/**
 * A date picker request.
 */
public class TimeSectionHolder {

    private TimeSectionEntity mTimeSection;

    public TimeSectionEntity getTimeSection() {
        return mTimeSection;
    }

    public void setTimeSection(TimeSectionEntity timeSection) {
        mTimeSection = timeSection;
    }
}
