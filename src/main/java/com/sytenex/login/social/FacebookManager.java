package com.sytenex.login.social;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

/** Facebook sign-in: a stand-in for the sign-in service, which signs nobody in. */
public class FacebookManager {

	private static final FacebookManager INSTANCE = new FacebookManager();

	public static FacebookManager newInstance() {
		return INSTANCE;
	}

	public void initFb(Activity activity, SharedPreferences preferences) {
	}

	public void authorize(int requestCode, int resultCode, Intent data) {
	}
}
