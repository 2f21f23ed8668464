/*
 * Wraps one ContractLoadStatusEntity so it can travel as an event object. The status is stored and
 * returned as given, and stays null until setStatus is called.
 */
package com.bratavik.android.truck.superfleet.events;

import com.bratavik.android.truck.superfleet.net.entity.ContractLoadStatusEntity;

/**
 * Load status of a contract page.
 */
public class ContractLoadStatusHolder {

    private ContractLoadStatusEntity mStatus;

    public ContractLoadStatusEntity getStatus() {
        return mStatus;
    }

    public void setStatus(ContractLoadStatusEntity status) {
        mStatus = status;
    }
}
