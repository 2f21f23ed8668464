/*
 * Writes session values through PreferenceUtils' static setters on the test application and reads
 * them back unchanged. It then scans every entry of the default SharedPreferences to check that no
 * stored value contains the plain token or user id. A second test does the same round trip for a
 * long timestamp and a boolean flag.
 */
package com.bratavik.android.truck.superfleet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Session values are stored under a hashed key with an encrypted value, and read back in plain.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void encryptedTokenReadsBack() {
        PreferenceUtils.setUserToken(context, "token-4711");
        PreferenceUtils.setUserId(context, "user-0815");

        assertEquals("token-4711", PreferenceUtils.getUserToken(context));
        assertEquals("user-0815", PreferenceUtils.getUserId(context));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Checked first, so the loop below cannot pass on an empty store without looking at
        // anything.
        assertFalse(prefs.getAll().isEmpty());
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // String.valueOf lets entries that are not strings (a long, a boolean) be searched as
            // text as well.
            String stored = String.valueOf(entry.getValue());
            assertFalse("plain value stored under " + entry.getKey(), stored.contains("token-4711"));
            assertFalse("plain value stored under " + entry.getKey(), stored.contains("user-0815"));
        }
    }

    @Test
    public void splashTimeAndSubscribeFlagMeet() {
        PreferenceUtils.setUserId(context, "user-1");
        long now = System.currentTimeMillis();
        PreferenceUtils.setSplashStartTime(context, now);
        assertEquals(now, PreferenceUtils.getSplashStartTime(context));

        // Nothing has set the flag in this test's application, so the getter's default, false, is
        // what is read.
        assertFalse(PreferenceUtils.isSubscribed(context));
        PreferenceUtils.setSubscribed(context, true);
        assertTrue(PreferenceUtils.isSubscribed(context));
    }
}
