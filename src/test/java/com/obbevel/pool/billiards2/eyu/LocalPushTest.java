/*
 * Checks daily local pushes. localPush stores the texts in MainActivity.gPushContents and sets one
 * RTC_WAKEUP alarm per time of day, with the time's index as its request code. When an alarm
 * fires, a notification is expected only while the activity is paused. Either way, an
 * ELAPSED_REALTIME_WAKEUP alarm is set again PUSH_GAP later. fire sends the next recorded alarm's
 * PendingIntent and idles the looper so that the receiver runs before the checks.
 */
package com.obbevel.pool.billiards2.eyu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Daily local pushes through AlarmManager and NotiReceiver. */
@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {
    private static final String[] CONTENTS = {"Your table is waiting", "Daily reward is ready"};

    @Test
    public void localPushSetsOneAlarmPerTimeAtItsNextOccurrence() {
        MainActivity activity = UnityHost.launch(null, null).get();
        // Taken before localPush, so that every trigger can be required to lie after it.
        long now = System.currentTimeMillis();

        // 00:00:01 gets request code 0 and 23:59:59 gets request code 1.
        activity.localPush("{\"Time\":[\"00:00:01\",\"23:59:59\"],\"content\":[\"" + CONTENTS[0] + "\",\"" + CONTENTS[1] + "\"]}");

        assertArrayEquals(CONTENTS, MainActivity.gPushContents);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms(activity).getScheduledAlarms();
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            int index = shadowOf(alarm.operation).getRequestCode();
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            // Calendar fields are unpadded numbers, so 00:00:01 reads as 0:0:1.
            assertEquals(index == 0 ? "0:0:1" : "23:59:59",
                    at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + ":" + at.get(Calendar.SECOND));
            // A time already passed today moves to its next occurrence, so each trigger is after
            // now and at most PUSH_GAP ahead, plus 1000 ms of slack.
            assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + SdkInfoToUnity.PUSH_GAP + 1000);
        }
    }

    @Test
    public void pushNowWhilePausedPostsANotificationAndRearmsADayLater() throws Exception {
        ActivityController<MainActivity> controller = UnityHost.launch(null, null);
        MainActivity activity = controller.get();
        // No times are given, so the texts are stored for the notification while testTimePush
        // supplies the alarm that fires.
        activity.localPush("{\"Time\":[],\"content\":[\"" + CONTENTS[0] + "\",\"" + CONTENTS[1] + "\"]}");
        activity.testTimePush();
        // Pausing sets MainActivity.gCanLocalPush, which lets the receiver post.
        controller.pause();

        fire(activity);

        List<Notification> posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(activity.getString(R.string.app_name), shadowOf(posted.get(0)).getContentTitle());
        // The text is expected to be one of the stored contents, without fixing which one.
        assertTrue(Arrays.asList(CONTENTS).contains(shadowOf(posted.get(0)).getContentText().toString()));
        ShadowAlarmManager.ScheduledAlarm rearmed = alarms(activity).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, rearmed.getType());
        // Robolectric's SystemClock does not move unless advanced, so the new trigger time equals
        // elapsedRealtime plus PUSH_GAP exactly.
        assertEquals(SystemClock.elapsedRealtime() + SdkInfoToUnity.PUSH_GAP, rearmed.getTriggerAtMs());
    }

    @Test
    public void alarmInTheForegroundRearmsAndPostsNothing() throws Exception {
        MainActivity activity = UnityHost.launch(null, null).get();
        // Not paused, so gCanLocalPush stays false and the firing must not post.
        activity.testTimePush();

        fire(activity);

        assertEquals(0, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarms(activity).getNextScheduledAlarm().getType());
    }

    private static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** Sends the next alarm's broadcast, as AlarmManager does when it is due. */
    private static void fire(Context context) throws Exception {
        // Sending the PendingIntent queues the broadcast, and the idle below delivers it to the
        // receiver.
        alarms(context).getNextScheduledAlarm().operation.send();
        UnityHost.idle();
    }
}
