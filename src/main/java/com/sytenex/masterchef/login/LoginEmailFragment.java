package com.sytenex.masterchef.login;

import com.zalsanor.baseprojectui.fragments.BaseLoginEmailFragment;

/**
 * The app's sign-in by email: the base project's page.
 */
public class LoginEmailFragment extends BaseLoginEmailFragment {
}
