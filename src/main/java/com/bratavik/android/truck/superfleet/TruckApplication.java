package com.bratavik.android.truck.superfleet;

import android.app.Application;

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
    }
}
