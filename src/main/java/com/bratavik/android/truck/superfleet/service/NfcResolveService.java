/*
 * Bound service that passes NFC tag IDs to a card manager and republishes each result on the
 * default EventBus as an NfcResult that holds the tag ID and its callback entity. Clients bind,
 * get the instance through LocalBinder and call resolve. Results never come back from resolve
 * itself; they arrive as events.
 */
package com.bratavik.android.truck.superfleet.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.bratavik.android.truck.superfleet.entity.NfcCallbackEntity;
import com.bratavik.android.truck.superfleet.events.NfcResult;
import com.bratavik.android.truck.superfleet.utils.NfcCardManager;

import de.greenrobot.event.EventBus;

public class NfcResolveService extends Service {

    private NfcCardManager nfcHelper;
    private IBinder binder;

    public NfcResolveService() {
        super();
        // Created in the constructor, but its result callback is installed only in onCreate, so
        // resolve must not be called before the service is created.
        nfcHelper = new NfcCardManager();
        binder = new LocalBinder();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Turns each manager result into an NfcResult event, so any interested component must
        // subscribe to that event type on the default bus.
        nfcHelper.setCallback(new NfcCardManager.NfcResultCallback() {
            @Override
            public void onResult(String tagId, NfcCallbackEntity callback) {
                NfcResult nfcResult = new NfcResult();
                nfcResult.setTagId(tagId);
                nfcResult.setCallback(callback);
                EventBus.getDefault().post(nfcResult);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Start requests do no work. START_STICKY asks the system to recreate the service if it is
        // killed while started.
        return START_STICKY;
    }

    public void resolve(String tagId) {
        nfcHelper.handleRequest(tagId);
    }

    /**
     * Returns the service instance to clients binding in the same process, giving them direct
     * calls to resolve.
     */
    public class LocalBinder extends Binder {

        public NfcResolveService getService() {
            return NfcResolveService.this;
        }
    }

}
