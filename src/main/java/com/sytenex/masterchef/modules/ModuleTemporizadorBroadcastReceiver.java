/*
 * Reacts to a timer broadcast by vibrating, playing a bundled alert sound and, when the SDK is not
 * paused and the app's process is listed as running, opening the alert dialog activity with the
 * timer message. The message comes from the "Message" extra, with a fixed Spanish text used when
 * it is absent. Any non-empty message is also stored in the notification service's static field
 * before that service is started.
 */
package com.sytenex.masterchef.modules;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;

import java.util.List;

public class ModuleTemporizadorBroadcastReceiver extends BroadcastReceiver {

	/** This is where we reproduce the sound */
	private MediaPlayer mp;

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// Vibrate device
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// The duration is in milliseconds, so this is a short 200 ms buzz.
		vibrator.vibrate(200);
		
		// Launch sound
		playSound(context);

		// Launch Dialog
		String message = intent.getStringExtra("Message");
		
		// A missing extra gets the default text, so message is never null from here on.
		if (message == null)
			message = "¡Se acabó el tiempo!";

		// The dialog needs both conditions; otherwise only the sound, vibration and notification
		// signal the end of the timer.
		if (!InterAppTionSDK.isPaused && appIsRunning(context))
		{
			Intent dialogIntent = new Intent(context, ModuleTemporizadorAlertDialogActivity.class);
			// A receiver's context is not an activity, so NEW_TASK is needed to start one from
			// here; NO_HISTORY keeps the dialog out of the back stack once it is left.
			dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			dialogIntent.putExtra("Message", message);
			context.startActivity(dialogIntent);
		}

		Intent svc = new Intent(context, NotificationService.class);
		// The default text is non-empty, so only an explicitly empty "Message" extra skips the
		// notification.
		if (message.compareTo("") != 0)
		{
			// The message is handed over through a static field, so it must be set before
			// startService for the service to see it.
			NotificationService.message = message;
			context.startService(svc);
		}
	}
	
	/**
	 * This method stops the sound
	 */
	private void stopSound()
	{
		this.mp.stop();
		this.mp.release();
	}
	
	/**
	 * This method plays the sound
	 * @param context
	 */
	private void playSound(Context context) 
	{
		// The player releases itself in the completion listener when the sound ends.
		this.mp = MediaPlayer.create(context, R.raw.tempor_alert);
		this.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		this.mp.start();
	}
	
	/**
	 * This method detects if the application is running or not
	 */
	private boolean appIsRunning(Context context)
	{
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
		
		// Returns true at the first process whose name equals this package name, logging once for
		// each process checked before it.
		for (int i = 0; i < procInfos.size(); i++) 
		{
			if (procInfos.get(i).processName.equals(context.getPackageName())) 
			{
				Log.e("Result", "App is running");
				isRunning = true;
				break;
			} 
			else 
			{
				Log.e("Result", "App is not running");
			}
		}
		return isRunning;
	}
}
