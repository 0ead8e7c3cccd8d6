package com.sytenex.masterchef.login;

import com.zalsanor.baseprojectui.fragments.BaseRegisterEmailFragment;

/**
 * The app's sign-up by email: the base project's page.
 */
public class RegisterEmailFragment extends BaseRegisterEmailFragment {
}
