package com.sytenex.masterchef.data.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.sytenex.masterchef.timer.TimerAlertDialogActivity;

/**
 * The kitchen timers' alarms: when one goes off, TimerAlertDialogActivity shows its message.
 */
public class OnAlarmService extends BroadcastReceiver {
    private static final String MESSAGE_EXTRA = "Message";

    /** Sets the alarm of the step with this id to go off in millis; an earlier one of the step is replaced. */
    public static void setAlarm(Context context, String message, long millis, long id) {
        Intent intent = new Intent(context, OnAlarmService.class).putExtra(MESSAGE_EXTRA, message);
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
        context.startActivity(new Intent(context, TimerAlertDialogActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(MESSAGE_EXTRA, intent.getStringExtra(MESSAGE_EXTRA)));
    }
}
