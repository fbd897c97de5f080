/*
 * Receives the VIDEO_TIMER alarm broadcasts scheduled by MainActivity, re-arms the next alarm and
 * posts a local notification. The notification text is picked at random from
 * MainActivity.gPushContents. On API 19 and above, each delivery schedules the following alarm
 * PUSH_GAP (24 hours) later, because MainActivity sets one-shot alarms there; older versions rely
 * on a repeating alarm. A notification is posted only while MainActivity.gCanLocalPush is true.
 */
package com.obbevel.pool.billiards2.eyu;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Random;

public class NotiReceiver extends BroadcastReceiver {
    /**
     * Incremented on every post so notifications do not replace one another; being static, it
     * restarts at 1 whenever the process starts.
     */
    private static int sNotificationId = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NotiReceiver", "收到intent");
        if (intent.getAction().equals("VIDEO_TIMER")) {
            // Re-armed before showNotify, so the daily chain continues even when the notification
            // itself is skipped.
            resetTimer(context);
            showNotify(context);
        }
    }

    void resetTimer(Context context) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            return;
        }
        Intent intent = new Intent(context, NotiReceiver.class);
        intent.setAction("VIDEO_TIMER");
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Uses time since boot, so the next alarm falls exactly PUSH_GAP after this delivery
            // even if the wall clock changes.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + SdkInfoToUnity.PUSH_GAP,
                    sender);
        }
        else {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + SdkInfoToUnity.PUSH_GAP,
                    sender);
        }
    }

    void showNotify(Context context) {
        // Skipped while the game is in front, and also after a process restart, since the static
        // flag then starts as false.
        if (!MainActivity.gCanLocalPush) {
            return;
        }
        String[] tips = MainActivity.gPushContents;
        // Needs gPushContents to be non-null and non-empty; nextInt throws when the length is 0.
        int id = new Random().nextInt(tips.length);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent resultIntent = new Intent(context, MainActivity.class);
        // Tapping the notification opens MainActivity; FLAG_UPDATE_CURRENT keeps one PendingIntent
        // under request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName())
                .setSmallIcon(R.drawable.app_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(tips[id])
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // On API 26 and above, a channel whose id is the package name is created on each post,
            // matching the id the builder was constructed with.
            NotificationChannel channel = new NotificationChannel(context.getPackageName(), "会话消息", NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            manager.createNotificationChannel(channel);
            builder.setChannelId(context.getPackageName());
        }
        manager.notify(sNotificationId++, builder.build());
    }
}
