package com.zalsanor.baseprojectui.interfaces;

/** Implemented by the activity hosting the login fragments: the user's choice of login. */
public interface LoginListener {
    void loginWithEmail();

    void loginWithTwitter();

    void loginWithFacebook();

    void anonymousLogin();

    void registerByEmail();
}
