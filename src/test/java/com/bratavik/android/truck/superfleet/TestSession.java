package com.bratavik.android.truck.superfleet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.net.entity.LoginResponse;
import com.bratavik.android.truck.superfleet.net.request.AuthRequest;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;

import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/**
 * A logged-in fleet user for tests that start past the login: the stand-in serves a login reply
 * carrying the token (so it counts as handed out), and the app stores it the way
 * AuthBaseActivity.saveLoginInfo does.
 */
public final class TestSession {

    public static final String TOKEN = "tok-fleet-1";
    public static final String USER_ID = "u100";

    private TestSession() {
    }

    /** The data of a login reply (truck.auth.login, loginByMobile, loginDemoAccount) for a fleet user. */
    public static String loginData(String userName, boolean phoneBound) {
        return "{\"token\":\"" + TOKEN + "\",\"bindmobile\":" + phoneBound + ",\"subscribed\":true,"
                + "\"user\":{\"id\":\"" + USER_ID + "\",\"username\":\"" + userName + "\",\"orgname\":\"Fleet\"}}";
    }

    /** Runs the main looper until the activity has started another one, and returns its intent. */
    public static Intent awaitStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = Shadows.shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    public static LoginDataEntity login(FleetServerRule server) throws Exception {
        return login(server, 0);
    }

    /** userType 1 is an enterprise (FMS) user. */
    public static LoginDataEntity login(FleetServerRule server, int userType) throws Exception {
        server.reply("truck.auth.loginDemoAccount", "{\"token\":\"" + TOKEN + "\",\"isDemoAccount\":false,"
                + "\"bindmobile\":true,\"user\":{\"id\":\"" + USER_ID + "\",\"username\":\"fleet\",\"orgname\":\"Fleet\","
                + "\"userType\":" + userType + "}}");
        final Context context = FleetServerRule.context();
        final LoginResponse[] reply = new LoginResponse[1];
        AuthRequest.loginDemoAccount(context, new RequestHelper.ResponseCallback<LoginResponse>() {
            @Override
            public void onSuccess(int commandId, LoginResponse response) {
                reply[0] = response;
            }

            @Override
            public void onFailure(int commandId, Throwable error) {
                throw new AssertionError(error);
            }
        });
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply[0] != null;
            }
        });
        LoginDataEntity data = reply[0].getData();
        PreferenceUtils.setUserToken(context, data.getToken());
        PreferenceUtils.setUserId(context, data.getUserEntity().getId());
        PreferenceUtils.setLoginAccount(context, data.getUserEntity().getUserName());
        PreferenceUtils.setLoginData(context, data);
        // The splash screen stamps its start time; without today's stamp BaseActivity.onResume jumps to it.
        PreferenceUtils.setSplashStartTime(context, System.currentTimeMillis());
        return data;
    }
}
