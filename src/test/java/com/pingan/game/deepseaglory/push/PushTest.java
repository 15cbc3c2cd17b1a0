package com.pingan.game.deepseaglory.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pingan.game.deepseaglory.Hall;
import com.pingan.gamecenter.util.DeviceInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.AccountApis;

/** J17: the push service MainActivity starts once the device registered, and a tap on its notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String LINK = "http://127.0.0.1:8765/whitelist";

    /** The system's part: runs the push service the hall started after registering the device. */
    private static ShadowNotificationManager startPush(Hall hall) {
        Intent[] push = new Intent[1];
        hall.waitFor(() -> {
            Intent started = shadowOf(hall.activity).getNextStartedService();
            push[0] = started != null && started.getComponent().getClassName().equals(PushService.class.getName()) ? started : push[0];
            return push[0] != null;
        });
        Robolectric.buildService(PushService.class, push[0]).create();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) hall.activity.getSystemService(Context.NOTIFICATION_SERVICE));
        hall.waitFor(() -> notifications.size() == 1);
        return notifications;
    }

    @Test
    public void pollShowsTheServersMessageAndTheTapReportsItAndOpensTheLink() throws Exception {
        Hall hall = Hall.start();
        String id = AccountApis.sendPush(hall.activity.getPackageName(), DeviceInfoUtil.getDeviceUniqueId(hall.activity),
                "周末活动", "深海争霸赛今晚开始", LINK);
        Notification shown = startPush(hall).getAllNotifications().get(0);
        assertEquals("周末活动", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("深海争霸赛今晚开始", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        shown.contentIntent.send();
        hall.waitFor(() -> AccountApis.pushClicks(id) == 1);
        Intent chooser = Hall.next(hall.activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(LINK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void aSecondPollWithinFifteenMinutesAsksNothing() {
        Hall hall = Hall.start();
        ShadowNotificationManager notifications = startPush(hall);
        AccountApis.sendPush(hall.activity.getPackageName(), DeviceInfoUtil.getDeviceUniqueId(hall.activity), "新消息", "第二条消息", "");
        // the service started again (as TimeTickReceiver does) waits out the 15 minutes since the last poll
        Robolectric.buildService(PushService.class).create();
        for (int i = 0; i < 50; i++) {
            hall.idle();
        }
        assertEquals(1, notifications.size());
    }
}
