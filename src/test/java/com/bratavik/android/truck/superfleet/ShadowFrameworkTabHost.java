package com.bratavik.android.truck.superfleet;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run the framework's own code under Robolectric, as on a device. Robolectric's default
 * shadows keep the tab specs to itself and adds each tab's indicator to the TabHost (a FrameLayout)
 * instead of its TabWidget, so the tab buttons cover the whole screen. Registered for every run in
 * src/test/resources/robolectric.properties.
 */
@Implements(TabHost.class)
public class ShadowFrameworkTabHost extends ShadowViewGroup {

    /** The tab specs, too, keep their indicator and content as the framework does. */
    @Implements(TabHost.TabSpec.class)
    public static class ShadowFrameworkTabSpec {
    }
}
