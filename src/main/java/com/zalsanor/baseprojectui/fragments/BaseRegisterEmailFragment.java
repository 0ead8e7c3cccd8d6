/*
 * Registration screen that forwards the register button to the host's LoginListener and fills an
 * optional genre spinner from a string array. The listener is held only between onAttach and
 * onDetach. newInstance hands out one shared instance stored in a static field.
 */
package com.zalsanor.baseprojectui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.interfaces.LoginListener;

import java.util.Arrays;
import java.util.List;

/**
 * Fragment to make the user register by email.
 */
public class BaseRegisterEmailFragment extends Fragment implements View.OnClickListener {

    private static final String logTag = BaseRegisterEmailFragment.class.getSimpleName();
    /**
     * Once created, this instance is returned by every later newInstance call for as long as the
     * class stays loaded.
     */
    private static BaseRegisterEmailFragment instance;

    private LoginListener loginListener;

    /**
     * Singleton method, use this instead of the constructor.
     *
     * @return the RegisterEmailFragment instance
     */
    public static BaseRegisterEmailFragment newInstance() {
        if (instance == null) {
            instance = new BaseRegisterEmailFragment();
        }

        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not a LoginListener is caught here, leaving loginListener unchanged.
            loginListener = (LoginListener) context;
        } catch (ClassCastException e) {
            //TODO notify that Activity must implement the LoginListener
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the host after detaching.
        loginListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email_register, container, false);

        ((TextView)view.findViewById(R.id.register_user_email)).setOnClickListener(this);

        // Init the genre spinner. It has a different body, defined in the spinner layout.
        AppCompatSpinner genreSpinner = (AppCompatSpinner) view.findViewById(R.id.genreSpinner);
        // The spinner may be absent from the layout; when present each genre string becomes a row
        // drawn with the genre_spinner layout.
        if (genreSpinner != null) {
            String[] genres = getResources().getStringArray(R.array.user_genres);
            List<String> spinnerArray =  Arrays.asList(genres);
            ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.genre_spinner, spinnerArray);
            genreSpinner.setAdapter(spinnerArrayAdapter);
        }


        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the register view is wired to this listener, so other ids do nothing.
        if (v.getId() == R.id.register_user_email) {
            loginListener.registerByEmail();
        }
    }

}
