package com.sytenex.login.social;

import android.app.Activity;
import android.content.SharedPreferences;

/** Google+ sign-in: a stand-in for the sign-in service, which signs nobody in. */
public class GPManager {

	private static final GPManager INSTANCE = new GPManager();

	public static GPManager newInstance() {
		return INSTANCE;
	}

	public void initInstance(Activity activity, Object listener, SharedPreferences preferences) {
	}

	public boolean isGPLoggedInAlready() {
		return false;
	}

	public void refreshToken() {
	}

	public void disconnect() {
	}

	public void authorize(int requestCode, int resultCode) {
	}
}
