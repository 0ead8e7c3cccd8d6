package com.zalsanor.baseprojectui.activities;

import com.zalsanor.baseprojectui.interfaces.LoginListener;

/**
 * Base of the app's login screen, which the app names in the "login_activity" string resource. It
 * hosts the login fragments, which report the user's choice through LoginListener.
 */
public abstract class BaseLoginActivity extends Module implements LoginListener {
}
