package com.zalsanor.baseprojectui.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Alarms that post a notification: when one goes off, NotificationService is started with its
 * message and id.
 */
public class OnAlarmService extends BroadcastReceiver {
    public static final String EVENTO_ID = OnAlarmService.class.getSimpleName() + "_evento_id";

    /** Sets the alarm with this id to go off in millis; an earlier one with the id is replaced. */
    public static void setAlarm(Context context, String message, long millis, long id) {
        Intent intent = new Intent(context, OnAlarmService.class)
                .putExtra(NotificationService.MESSAGE_EXTRA, message)
                .putExtra(EVENTO_ID, id);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + millis, pendingIntent(context, intent, id));
    }

    public static void cancelAlarm(Context context, long id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent(context, new Intent(context, OnAlarmService.class), id));
    }

    private static PendingIntent pendingIntent(Context context, Intent intent, long id) {
        return PendingIntent.getBroadcast(context, (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, NotificationService.class)
                .setAction(NotificationService.ACTION_TIME_OUT)
                .putExtras(intent));
    }
}
