/*
 * Shows the host activity's friends as a multi-choice list and hands back the index positions the
 * user checked. The host must implement ShareableEvent: the send button passes checked positions
 * to onSelectedFriends, the email button swaps this dialog for the activity's text dialog, and
 * pressing back finishes the activity.
 */
package com.sytenex.masterchef.controllers;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.TWFriend;

import java.util.ArrayList;

public class FriendsDialog extends Dialog implements  android.view.View.OnClickListener {

	private ShareableEvent activity;
	private ListView friendListView;
	private ArrayList<TWFriend> friends;
	private String [] names;

	public FriendsDialog(Activity a, ArrayList<TWFriend> friends) {
		super(a);
		// Casting here makes the dialog fail at construction if the activity is not a
		// ShareableEvent.
		activity = (ShareableEvent) a;
		this.friends = friends;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.event_share_friends);
		// names is filled in the same order as friends, so a checked list position is also an
		// index into friends.
		names = getNames();
		friendListView = (ListView) findViewById(R.id.friendList);
		friendListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, 
	            android.R.layout.simple_list_item_multiple_choice, names);
	    friendListView.setItemChecked(2, true);
	    friendListView.setAdapter(adapter);
	    
	    findViewById(R.id.friendsSendButton).setOnClickListener(this);
	    findViewById(R.id.inviteByEmail).setOnClickListener(this);
	}
	
	private String [] getNames() {
		String [] names = new String[friends.size()];
		for (int i = 0; i < friends.size(); i++) {
			names[i] = friends.get(i).name;
		}
		return names;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	    case R.id.friendsSendButton:
	    	final SparseBooleanArray checkedItems = friendListView.getCheckedItemPositions();
	    	ArrayList<Integer> checkedPositions = new ArrayList<Integer>();
	    	for (int i=0;i<checkedItems.size();i++) {
				// The sparse array can hold entries for rows that were unchecked again, stored as
				// false, so only true values are collected.
				if (checkedItems.valueAt(i) == true){
					checkedPositions.add(checkedItems.keyAt(i));
				}
	    	}
	    	if (checkedPositions.size() > 0) {
	    		Toast.makeText(activity, "" + checkedPositions.size(), Toast.LENGTH_SHORT).show();
	    		activity.onSelectedFriends(checkedPositions);
	    	}
	    	else {
	    		Toast.makeText(activity, "debe seleccionar al menos uno", Toast.LENGTH_SHORT).show();
	    	}
	        break;
	    case R.id.inviteByEmail:
	    	// Dismissed first so the email dialog opened by the activity replaces this one.
	    	dismiss();
	    	activity.displayFriendsTextDialog();
	    	break;
	    default:
	    	Toast.makeText(activity, "on default click", Toast.LENGTH_SHORT).show();
			break;
	    }
		
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the whole host activity, not just the dialog.
		activity.finish();
	}

}
