package com.zalsanor.baseprojectui.activities;

/** Base of the app's home screen, which the app names in the "home_activity" string resource. */
public abstract class BaseHomeActivity extends Module {
}
