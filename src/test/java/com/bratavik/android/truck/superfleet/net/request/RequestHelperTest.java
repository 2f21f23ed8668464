/*
 * Tests RequestHelper through UserApi.checkMobileRandnum against FleetServerRule. Result records
 * the parsed reply, the command id of a failure and whether success arrived on the main looper;
 * checkCode() makes the call and waits until either field is set. The tests cover a signed form
 * answered by a matching case, an error code 196 turned into a TextValue posted on the default
 * EventBus, and a missing network that fails without any request reaching the server.
 */
package com.bratavik.android.truck.superfleet.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.entity.FindPasswordResponse;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {

    @Rule
    public final FleetServerRule server = new FleetServerRule();

    /** Records what a call delivers, and on which thread. */
    private static class Result implements RequestHelper.ResponseCallback<FindPasswordResponse> {
        FindPasswordResponse response;
        /**
         * Holds the failing call's command id; 0 means no failure yet, which done() relies on.
         */
        int failure;
        boolean onMainThread;

        @Override
        public void onSuccess(int commandId, FindPasswordResponse reply) {
            response = reply;
            // Comparing the current looper with the main looper records whether the callback was
            // delivered on the main thread.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFailure(int commandId, Throwable error) {
            // Keeps the command id, not the error; with no network this id is
            // RequestHelper.errorNoNetwork, as the last test asserts.
            failure = commandId;
        }

        Callable<Boolean> done() {
            return new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return response != null || failure != 0;
                }
            };
        }
    }

    /** Listens for the forced logout as the screens do. */
    public static class LogoutListener {
        TextValue posted;

        /**
         * EventBus finds this handler by its name and delivers on the main thread; the class must
         * be public for registration to work.
         */
        public void onEventMainThread(TextValue value) {
            posted = value;
        }
    }

    private static Result checkCode() throws Exception {
        Result result = new Result();
        // These two values are the form fields mobilerandnum and mrt that the scripted case
        // matches on.
        UserApi.checkMobileRandnum(FleetServerRule.context(), "1234", "mrt-1", result);
        FleetServerRule.await(result.done());
        return result;
    }

    @Test
    public void aSignedFormReachesTheServerAndItsReplyTheCallbackOnTheMainThread() throws Exception {
        // the stand-in answers only a correctly signed form: md5 of the values sorted by key, then the secret
        server.cases("truck.user.checkMobileRandnum", "[{\"when\":{\"mobilerandnum\":\"1234\",\"mrt\":\"mrt-1\","
                + "\"code\":\"" + CommonUtils.md5("1234mrt-1" + RequestHelper.signSecret) + "\"},"
                + "\"reply\":{\"code\":0,\"message\":\"ok\",\"data\":{\"mrt\":\"mrt-2\",\"tailMobile\":\"0001\"}}}]");
        Result result = checkCode();
        // A case that did not match the signed form would not produce this reply, so success here
        // also shows that the signature is correct.
        assertTrue(result.response.isSuccess());
        assertEquals("mrt-2", result.response.getData().getMrt());
        assertTrue(result.onMainThread);
        // Besides the signed fields, the request must carry the app key.
        assertTrue(server.request("truck.user.checkMobileRandnum").contains("appkey=" + RequestHelper.appKeyValue));
    }

    @Test
    public void code196PostsTheForcedLogout() throws Exception {
        final LogoutListener subscriber = new LogoutListener();
        // Registers on the default bus, where the helper posts the logout; the finally block
        // unregisters so later tests do not keep this subscriber.
        EventBus.getDefault().register(subscriber);
        try {
            // Makes the server answer this call with error code 196 and the message the logout
            // text must carry.
            server.error("truck.user.checkMobileRandnum", 196, "Please log in again");
            checkCode();
            // The event may be posted after the callback has finished, so the test waits for it
            // separately.
            FleetServerRule.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return subscriber.posted != null;
                }
            });
            assertEquals("Please log in again", subscriber.posted.getText());
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Test
    public void withoutANetworkNothingIsSentAndTheCallFailsWith4004() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) FleetServerRule.context()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the helper treats the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(RequestHelper.errorNoNetwork, checkCode().failure);
        // No request was recorded, so the call failed before anything was sent.
        assertTrue(server.requests().isEmpty());
    }
}
