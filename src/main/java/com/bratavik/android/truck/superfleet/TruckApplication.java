package com.bratavik.android.truck.superfleet;

import android.app.Application;

import com.bratavik.android.truck.superfleet.feedback.QiyuHelper;
import com.bratavik.android.truck.superfleet.utils.AliPushHelper;
import com.bratavik.android.truck.superfleet.utils.NfcCardManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's process: the once-per-process set-up that the screens, helpers and SDK wrappers expect.
 */
public class TruckApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // every ImageLoaderHelper call needs the loader configured, with its disk cache
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
        // Aliyun push registers in the main process; its callback stores the device id
        AliPushHelper.init(this);
        // Qiyu customer service
        QiyuHelper.initUnicorn(this);
        // card reader used by the NFC page
        NfcCardManager.init(this);
    }
}
