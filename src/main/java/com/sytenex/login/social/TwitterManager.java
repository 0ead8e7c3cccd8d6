package com.sytenex.login.social;

import android.app.Activity;
import android.content.SharedPreferences;

/** Twitter sign-in: a stand-in for the sign-in service, which signs nobody in. */
public class TwitterManager {

	private static final TwitterManager INSTANCE = new TwitterManager();

	public static TwitterManager newInstance() {
		return INSTANCE;
	}

	public void initTwitter(Activity activity, String consumerKey, String consumerSecret, SharedPreferences preferences) {
	}

	public void authorize(String oauthVerifier) {
	}
}
