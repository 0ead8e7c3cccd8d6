package com.sytenex.login.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;

/**
 * Sign-in dialog with the social networks enabled for the app (Facebook, Twitter, Google,
 * own user account). The sign-in services are not part of this build: choosing one tells the
 * user so.
 */
public class LoginFragment extends DialogFragment {

	private static final String[] NETWORKS = {"Facebook", "Twitter", "Google", "Cuenta de usuario"};

	/**
	 * style: DialogFragment style (5 asks for the full-screen theme); networks: which of the
	 * four networks are offered; credentials: {consumer key, consumer secret}; fb: Facebook app id.
	 */
	public static LoginFragment newInstance(int style, boolean cancelable, boolean[] networks, String[] credentials, String fb) {
		LoginFragment fragment = new LoginFragment();
		Bundle args = new Bundle();
		args.putInt("style", style);
		args.putBooleanArray("networks", networks);
		fragment.setArguments(args);
		fragment.setCancelable(cancelable);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int style = getArguments().getInt("style");
		setStyle(style == 5 ? STYLE_NO_FRAME : STYLE_NORMAL, style == 5 ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : 0);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		boolean[] networks = getArguments().getBooleanArray("networks");
		ArrayList<String> offered = new ArrayList<String>();
		for (int i = 0; i < NETWORKS.length && networks != null && i < networks.length; i++) {
			if (networks[i]) {
				offered.add(NETWORKS[i]);
			}
		}
		final String[] items = offered.toArray(new String[offered.size()]);
		return new AlertDialog.Builder(getActivity(), getTheme()).setTitle("Iniciar sesión")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new AlertDialog.Builder(getActivity()).setMessage(items[which] + ": inicio de sesión no disponible")
								.setPositiveButton(android.R.string.ok, null).show();
					}
				})
				.setNegativeButton(android.R.string.cancel, null).create();
	}
}
