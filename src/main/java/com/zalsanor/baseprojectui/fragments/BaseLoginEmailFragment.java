/*
 * Shows the login choices and forwards each button click to the host activity, which is expected
 * to implement LoginListener. The listener is taken from the context in onAttach. onCreateView
 * wires only the buttons that exist in the layout, and onClick maps the clicked view id to the
 * matching listener call.
 */
package com.zalsanor.baseprojectui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.interfaces.LoginListener;

/**
 * Fragment container for the login by email.
 */
public class BaseLoginEmailFragment extends Fragment implements View.OnClickListener {

    private static final String logTag = BaseLoginEmailFragment.class.getSimpleName();
    protected LoginListener loginListener;

    /**
     * Factory method, use this instead of the constructor.
     *
     * @return a new BaseLoginEmailFragment instance
     */
    public static BaseLoginEmailFragment newInstance() {
        // Every call returns a new fragment object, so no host's activity is kept after it is gone.
        return new BaseLoginEmailFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // If the host does not implement LoginListener, the cast failure is caught and
            // loginListener keeps its previous value.
            loginListener = (LoginListener) context;
        } catch (ClassCastException e) {
            //TODO notify that Activity must implement the LoginListener
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email_login, container, false);
        View loginEmailView = view.findViewById(R.id.login_email);
        View facebookView = view.findViewById(R.id.login_facebook);
        View twitterView = view.findViewById(R.id.login_twitter);
        View anonymousView = view.findViewById(R.id.anonymous_login);

        // Each of the four buttons is optional in the layout, so only those found get this
        // fragment as click listener.
        if (loginEmailView != null) {
            loginEmailView.setOnClickListener(this);
        }

        if (twitterView != null) {
            twitterView.setOnClickListener(this);
        }
        if (facebookView != null) {
            facebookView.setOnClickListener(this);
        }
        if (anonymousView != null) {
            anonymousView.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // Ids other than the four login buttons are ignored.
        int id = v.getId();

        if (id == R.id.login_email) {
            loginListener.loginWithEmail();
        } else if (id == R.id.login_twitter) {
            loginListener.loginWithTwitter();
        } else if (id == R.id.login_facebook) {
            loginListener.loginWithFacebook();
        } else if (id == R.id.anonymous_login) {
            loginListener.anonymousLogin();
        }
    }

}
