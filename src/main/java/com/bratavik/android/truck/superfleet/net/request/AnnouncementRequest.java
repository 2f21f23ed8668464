/*
 * Fetches the truck page announcement. loadAnnouncement builds the URL for its fixed method name
 * through buildUrl, then passes an empty parameter map, the AnnouncementResponse reply type and
 * the callback to request.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.content.Context;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.net.entity.AnnouncementResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The announcement shown on the truck page.
 */
public final class AnnouncementRequest extends RequestHelper {
    static final String announcementMethod = "truck.announcement.announcement";

    /**
     * Only static request methods, so no instances.
     */
    private AnnouncementRequest() {
    }

    public static RequestHandle loadAnnouncement(Context context, ResponseCallback<AnnouncementResponse> callback) {
        Map<String, String> parameters = new HashMap<>();
        String requestUrl = buildUrl(announcementMethod, context);
        // true sends the user token, unlike the sign-in calls in this package that pass false.
        return request(context, requestUrl, parameters, AnnouncementResponse.class, callback, true);
    }
}
