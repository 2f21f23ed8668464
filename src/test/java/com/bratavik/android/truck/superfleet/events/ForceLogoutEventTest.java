package com.bratavik.android.truck.superfleet.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.bratavik.android.truck.superfleet.event.SmartEyeCacheChangedEvent;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Events posted under one name must reach the screens that listened for them under another
 * (ForceLogoutEvent/SettingEvent, FinishPageEvent/CloseWindowEvent, SmartEyeReadStatusEvent).
 */
@RunWith(RobolectricTestRunner.class)
public class ForceLogoutEventTest {

    /** Handler signatures of ETCMainActivity, InnerWebViewFragment and EventPhotoListFragment. */
    public static class Screen {
        Object received;

        public void onEventMainThread(TextValue event) {
            received = event;
        }

        public void onEventMainThread(ClosePageEvent event) {
            received = event;
        }

        public void onEventMainThread(SmartEyeCacheChangedEvent event) {
            received = event;
        }
    }

    private Object postAndReceive(Object event) {
        EventBus bus = new EventBus();
        Screen screen = new Screen();
        bus.register(screen);
        bus.post(event);
        return screen.received;
    }

    @Test
    public void announcementReachesForceLogoutHandlerWithItsText() {
        // RequestHelper posts code 196 like this; the logout reads getText().
        TextValue event = new TextValue();
        event.setValue("logged in elsewhere");
        assertSame(event, postAndReceive(event));
        assertEquals("logged in elsewhere", event.getText());
    }

    @Test
    public void closePageAndSmartEyeCacheChangeAreDelivered() {
        ClosePageEvent close = new ClosePageEvent();
        assertSame(close, postAndReceive(close));
        SmartEyeCacheChangedEvent changed = new SmartEyeCacheChangedEvent();
        assertSame(changed, postAndReceive(changed));
    }

    @Test
    public void noticePushIsReadAsTypeAndTruckId() {
        // PushManager2 posts a notice like this; NotificationDetailByTruckActivity reads it.
        PageInfo info = new PageInfo();
        info.setPage(100);
        info.setEndDate("truck-7");
        assertEquals(100, info.getType());
        assertEquals("truck-7", info.getTruckId());
    }
}
