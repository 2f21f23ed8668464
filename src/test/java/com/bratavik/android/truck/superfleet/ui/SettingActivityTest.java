/*
 * Logs in before each test, then covers three paths from the settings screen. The first checks
 * that two rows start the display settings screen and the notification web page with its title.
 * The second loads the alias and map-aggregation options from the server and changes only the
 * alias choice. It then checks that back sends just that change, stores it and shows a toast. The
 * third checks that back first steps through the notification page's history, then loads the
 * page's settings script. It also checks that the alert carrying the settings JSON sends them to
 * the server and closes the screen.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.WebViewJsHandler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The settings screen, display settings (alias, map aggregation) and the notification-settings page. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    @Before
    public void setUp() throws Exception {
        TestSession.login(server);
    }

    @Test
    public void rowsOpenDisplaySettingsAndTheNotificationPage() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.display_settings).performClick();
        assertEquals(DisplaySettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Queued work from the first start finishes before the second row is clicked, so the next
        // started activity read belongs to that click.
        FleetServerRule.idle();
        activity.findViewById(R.id.notification_settings).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeSettingWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(activity.getString(R.string.label_settings_notification), page.getStringExtra("TITLE_VALUE"));
    }

    @Test
    public void changedAliasOptionIsSavedOnBack() throws Exception {
        // reply returns the rule, so the stubs chain. The server starts the alias option at 1 and
        // aggregation at 0.
        server.reply("truck.setting.getAliasnameOption", "{\"result\":1}")
                .reply("truck.setting.getMapAggregation", "{\"result\":0}")
                .reply("truck.setting.setAliasnameOption", "{\"success\":true}");
        final DisplaySettingActivity activity = Robolectric.buildActivity(DisplaySettingActivity.class).setup().get();
        final ListView alias = (ListView) activity.findViewById(R.id.alias_list_view);
        // Waits until the list shows the server's value, so the change below is made against
        // loaded settings.
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return alias.getCheckedItemPosition() == 1;
            }
        });
        // Only the alias choice moves, from 1 to 2, and aggregation is left at its loaded value.
        alias.setItemChecked(2, true);
        activity.onBackPressed();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertTrue(server.request("truck.setting.setAliasnameOption").contains("aliasname_option=2"));
        // An unchanged setting is not sent.
        assertNull(server.request("truck.setting.setMapAggregation"));
        // The new option is also stored locally, with the value 2 read back from preferences.
        assertEquals(2, PreferenceUtils.getAliasOptionResponse(activity).getData().getOption());
        assertEquals(activity.getString(R.string.message_update_setting_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnTheNotificationPageGoesBackInThePageThenSendsThePageSettings() throws Exception {
        server.reply("truck.setting.updateNoticeSetting", "{\"success\":true}");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.notification_settings).performClick();
        final NoticeSettingWebViewActivity activity = Robolectric.buildActivity(NoticeSettingWebViewActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        WebView webView = activity.webView;
        // With history in the page, back steps back in the web view and leaves the activity open.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(webView).setCanGoBack(false);
        // With no history, back loads the settings script into the page instead of finishing.
        activity.onBackPressed();
        assertEquals(WebViewJsHandler.getNoticeSetting(), shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        // The receiver ignores completion, so however the alert handler confirms or cancels the
        // result has no effect on the test.
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult jsResult) {
            }
        }) {
        };
        // The alert text is the page's settings JSON, as the script loaded above would return it.
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, webView.getUrl(), "{\"fence\":1}", result);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The JSON from the alert is sent unchanged as the settings field.
        assertTrue(server.request("truck.setting.updateNoticeSetting").contains("settings={\"fence\":1}"));
    }
}
