/*
 * Collects an email address and opens a mail client chooser with a prefilled invitation to it. The
 * host activity must implement ShareableEvent: it receives the address in emailToInvite and the
 * chooser's result under REQUEST_INVITE, and pressing back finishes it.
 */
package com.sytenex.masterchef.controllers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;

public class FriendsTextDialog extends Dialog implements View.OnClickListener {

	private ShareableEvent activity;
	private EditText emailText;
	
	public FriendsTextDialog(Activity context) {
		super(context);
		activity = (ShareableEvent) context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.event_share_friends_text);
		emailText = (EditText)findViewById(R.id.emailTextView);
	    findViewById(R.id.sendEmailButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	    case R.id.sendEmailButton:
	    	String email = emailText.getText().toString();
	    	Toast.makeText(activity, "email: " + email, Toast.LENGTH_SHORT).show();
	    	// An empty field still opens the chooser, with a bare "mailto:" URI.
	    	openMailClient(email);
	        // The dialog closes even when no mail app could be started.
	        dismiss();
	        break;
	    default:
	    	Toast.makeText(activity, "on default click", Toast.LENGTH_SHORT).show();
			break;
	    }
	}
	
	private void openMailClient(String email) {
		// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		// Mail subject
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Interapption");
		// Mail body
		sendIntent.putExtra(Intent.EXTRA_TEXT, "Te invito a descargar esta app: Interapption");
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		
		// Stored before launching so the activity still has the address when the REQUEST_INVITE
		// result comes back.
		activity.emailToInvite = email;
	    
	    try {
	    	InterAppTionSDK.shouldPauseInteraction = false;
	        activity.startActivityForResult(Intent.createChooser(sendIntent, "Send mail..."), ShareableEvent.REQUEST_INVITE);
	    } catch (ActivityNotFoundException ex) {
	        ex.printStackTrace();
	    }
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the whole host activity, not just the dialog.
		activity.finish();
	}

}
