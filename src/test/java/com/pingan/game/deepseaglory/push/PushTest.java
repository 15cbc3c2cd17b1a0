/*
 * Drives PushService the way the system would in a Robolectric run: Hall starts the app, the test
 * waits for the hall to ask for the push service, and then it builds that service itself.
 * AccountApis.sendPush queues messages for this package and device on the server side and returns
 * their ids. AccountApis.pushClicks counts the taps the server has recorded. Each poll posts to
 * the shadow NotificationManager, so the notification count shows how many polls actually asked
 * the server. The 15-minute gap between polls is kept in LongPrefs under NAME_LONG_LAST_PUSH_TIME.
 */
package com.pingan.game.deepseaglory.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pingan.game.deepseaglory.Hall;
import com.pingan.game.deepseaglory.activity.MainActivity;
import com.pingan.game.deepseaglory.util.LongPrefs;
import com.pingan.gamecenter.util.DeviceInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.AccountApis;

/** The push service MainActivity starts once the device registered, and a tap on its notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String LINK = "http://127.0.0.1:8765/whitelist";

    /** The system's part: runs the push service the hall started after registering the device. */
    private static ShadowNotificationManager startPush(Hall hall) {
        // One-slot array so the lambda below can store the intent it finds; a plain local could
        // not be assigned inside the lambda.
        Intent[] push = new Intent[1];
        hall.waitFor(() -> {
            Intent started = shadowOf(hall.activity).getNextStartedService();
            // getNextStartedService hands out each started service once, so other services are
            // skipped and an intent found earlier is kept rather than overwritten by a later null.
            push[0] = started != null && started.getComponent().getClassName().equals(PushService.class.getName()) ? started : push[0];
            return push[0] != null;
        });
        // The service is built with the very intent the hall started, so any extras in it reach
        // the service; create runs onCreate, which does the poll.
        Robolectric.buildService(PushService.class, push[0]).create();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) hall.activity.getSystemService(Context.NOTIFICATION_SERVICE));
        // Exactly one notification is expected from the first poll, and the caller uses it as the
        // baseline count.
        hall.waitFor(() -> notifications.size() == 1);
        return notifications;
    }

    @Test
    public void pollsShowTheServersMessagesAndEachTapReportsItsOwnAndOpensItsLinkOrTheHall() throws Exception {
        Hall hall = Hall.start();
        // The same device id the hall registered, so the message sent below is addressed to this
        // device.
        String device = DeviceInfoUtil.getDeviceUniqueId(hall.activity);
        String id = AccountApis.sendPush(hall.activity.getPackageName(), device, "周末活动", "深海争霸赛今晚开始", LINK);
        ShadowNotificationManager notifications = startPush(hall);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("周末活动", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("深海争霸赛今晚开始", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // fifteen minutes on, the service started again (as TimeTickReceiver does) shows a message without a link
        String second = AccountApis.sendPush(hall.activity.getPackageName(), device, "新消息", "第二条消息", "");
        // Moving the last poll back 15 minutes lets the next service start poll at once instead of
        // waiting.
        LongPrefs.putLong(hall.activity, "NAME_LONG_LAST_PUSH_TIME", System.currentTimeMillis() - 15 * 60 * 1000);
        Robolectric.buildService(PushService.class).create();
        hall.waitFor(() -> notifications.size() == 2);

        // Tapping the first notification must report only its own id, and its link opens through a
        // chooser.
        shown.contentIntent.send();
        hall.waitFor(() -> AccountApis.pushClicks(id) == 1);
        Intent chooser = Hall.next(hall.activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(LINK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        // The second message stays at zero clicks, so a tap does not report the ids of other
        // notifications.
        assertEquals(0, AccountApis.pushClicks(second));

        // The order of getAllNotifications is not assumed: whichever entry is not the first
        // notification is the second one.
        notifications.getAllNotifications().get(shown == notifications.getAllNotifications().get(0) ? 1 : 0).contentIntent.send();
        hall.waitFor(() -> AccountApis.pushClicks(second) == 1);
        // A message with an empty link opens MainActivity, the hall, instead of a chooser.
        assertEquals(MainActivity.class.getName(), Hall.next(hall.activity).getComponent().getClassName());
        assertEquals(1, AccountApis.pushClicks(id));
    }

    @Test
    public void aSecondPollWithinFifteenMinutesAsksNothing() {
        Hall hall = Hall.start();
        ShadowNotificationManager notifications = startPush(hall);
        // Queued after the first poll, so only a second poll could show it.
        AccountApis.sendPush(hall.activity.getPackageName(), DeviceInfoUtil.getDeviceUniqueId(hall.activity), "新消息", "第二条消息", "");
        // the service started again (as TimeTickReceiver does) waits out the 15 minutes since the last poll
        Robolectric.buildService(PushService.class).create();
        // Fifty idle rounds give the restarted service time to poll if it were going to; the count
        // staying at 1 shows it asked nothing.
        for (int i = 0; i < 50; i++) {
            hall.idle();
        }
        assertEquals(1, notifications.size());
    }
}
