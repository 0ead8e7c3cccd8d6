package com.sytenex.login.social;

import android.app.Activity;
import android.content.SharedPreferences;

/** Broadcaster account sign-in: a stand-in for the sign-in service, which signs nobody in. */
public class RtveManager {

	private static final RtveManager INSTANCE = new RtveManager();

	public static RtveManager newInstance() {
		return INSTANCE;
	}

	public void initInstance(Activity activity, Object listener, SharedPreferences preferences) {
	}
}
