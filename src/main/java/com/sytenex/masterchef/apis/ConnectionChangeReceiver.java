package com.sytenex.masterchef.apis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytenex.masterchef.InterAppTionSDK;

/**
 * When the device is online again, sends the back-office calls queued while it was offline.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (InterAppTionSDK.hasInternet()) {
			InterAppTionSDK.checkQueueBackComunitionTasks();
		}
	}
}
