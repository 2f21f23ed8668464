package com.bratavik.android.truck.superfleet;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The code uses some resource ids as numbers (res/values/public.xml pins them). Each number must
 * still name the resource the code means.
 */
@RunWith(RobolectricTestRunner.class)
public class PinnedResourceIdsTest {

    private final Resources resources = RuntimeEnvironment.getApplication().getResources();

    /** LoginActivity plays android.resource://package/2131099649 as the login background video. */
    @Test
    public void loginVideoIsTheRawResource2131099649() {
        assertEquals(2131099649, R.raw.login_background_video);
        assertEquals("raw", resources.getResourceTypeName(2131099649));
        assertEquals("login_background_video", resources.getResourceEntryName(2131099649));
    }

    /** MessageCenterActivity shows drawable://2130837796 as the default promotion thumbnail. */
    @Test
    public void defaultThumbnailIsTheDrawable2130837796() {
        assertEquals(2130837796, R.drawable.ic_promotion_default);
        assertEquals("drawable", resources.getResourceTypeName(2130837796));
        assertEquals("ic_promotion_default", resources.getResourceEntryName(2130837796));
    }

    /** HelperActivity$$ViewInjector finds its two rows by 2131558472 and 2131558473. */
    @Test
    public void helperRowsAreTheIds2131558472And2131558473() {
        assertEquals(2131558472, R.id.faq_settings);
        assertEquals(2131558473, R.id.instructions_settings);
        assertEquals("faq_settings", resources.getResourceEntryName(2131558472));
        assertEquals("instructions_settings", resources.getResourceEntryName(2131558473));
    }
}
