/*
 * Login entry screen that sends button taps to its host: the parent fragment if there is one,
 * otherwise the attaching context. onAttach casts that host to LoginListener, which handles
 * Facebook and anonymous login, and to MCLoginListener, which swaps in the email login or
 * registration fragment. newInstance keeps one shared instance in a static field.
 */
package com.sytenex.masterchef.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsanor.baseprojectui.interfaces.LoginListener;
import com.sytenex.masterchef.R;

public class LoginFragment extends Fragment implements View.OnClickListener {

    // region Miembros

    public static final String TAG = LoginFragment.class.getSimpleName();

    /**
     * Stays null when the host does not implement LoginListener, because onAttach ignores the
     * failed cast.
     */
    private LoginListener loginListener;
    /**
     * Stays null when the host does not implement MCLoginListener, for the same reason.
     */
    private MCLoginListener mcLoginListener;

    // se usará el patrón singleton en el FRAGMENT
    private static LoginFragment instance;

    // Constructor básico
    public LoginFragment() {
    }

    public static LoginFragment newInstance() {
        if (instance == null) {
            instance = new LoginFragment();
        }
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A parent fragment takes precedence over the context when choosing the host for both
        // listeners.
        Fragment parentFragment = getParentFragment();

        try {
            if (parentFragment != null) {
                loginListener = (LoginListener) parentFragment;
            } else {
                loginListener = (LoginListener) context;
            }
        } catch (ClassCastException ex) {
            // ignorar
        }

        // The casts sit in separate try blocks, so a host that implements only one of the two
        // interfaces still gets that one assigned.
        try {
            if (parentFragment != null) {
                mcLoginListener = (MCLoginListener) parentFragment;
            } else {
                mcLoginListener = (MCLoginListener) context;
            }
        } catch (ClassCastException ex) {
            // ignorar
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Carga el layout para este fragment
        View v = inflater.inflate(R.layout.fragment_login_main, container, false);

        v.findViewById(R.id.login_facebook).setOnClickListener(this);
        // The Facebook button and its background text share one case in onClick and trigger the
        // same Facebook login.
        v.findViewById(R.id.login_facebook_bg_text).setOnClickListener(this);
        v.findViewById(R.id.login_btn_entrar).setOnClickListener(this);
        v.findViewById(R.id.login_btn_registro).setOnClickListener(this);

        v.findViewById(R.id.anonymous_login).setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_facebook_bg_text:
            case R.id.login_facebook:
                loginListener.loginWithFacebook();
                break;
            case R.id.login_btn_entrar:
                // Email login and registration are shown by asking the host to replace this
                // fragment, not by a transaction made here.
                mcLoginListener.replaceFragment(LoginEmailFragment.newInstance());
                break;
            case R.id.login_btn_registro:
                mcLoginListener.replaceFragment(RegisterEmailFragment.newInstance());
                break;
            case R.id.anonymous_login:
                loginListener.anonymousLogin();
                break;
            default:

                break;
        }
    }

    // endregion

    /**
     * Permite al contenedor reemplazar el fragment mostrado
     */
    public interface MCLoginListener {
        /**
         * Called with the fragment to show next; the host decides how the swap is done.
         */
        void replaceFragment(Fragment fragment);
    }
}
