/*
 * Base activity for the module screens: it applies the shared action bar, background and portrait
 * lock, and keeps the InterAppTionSDK told which module is in front. onResume records the intent's
 * moduleId in ModulesActivity and resumes SDK interaction; onPause clears that id, pauses
 * interaction and dismisses any progress dialog. launchActivity and the back button both clear
 * shouldPauseInteraction before leaving the screen.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.client.ActionBarUtils;
import com.sytenex.masterchef.client.ModulesActivity;

public class Module extends ActionBarActivity {

	/**
	 * Set in onCreate, so onResume and onPause, which run later in the lifecycle, can use it.
	 */
	protected InterAppTionSDK sdk;
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		if(actionBar!=null)
		{
			ActionBarUtils.setActionBar(this, actionBar, true);
		}
		ActionBarUtils.setDefaultBackground(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		sdk = InterAppTionSDK.getInstance(this);
	}
	
	public void launchActivity(Intent intent)
	{
		// Cleared before startActivity, so it is already false when this screen's onPause runs.
		InterAppTionSDK.shouldPauseInteraction = false;
		startActivity(intent);
	}
	
	public void launchActivity(Class<?> cls)
	{
		Intent intent = new Intent(this, cls);
		launchActivity(intent);
	}
	
	@Override
	public void onBackPressed()
	{
		InterAppTionSDK.shouldPauseInteraction = false;
		super.onBackPressed();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		ActionBarUtils.onCreateOptionsMenu(inflater, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		ActionBarUtils.onOptionsItemSelected(item);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		ActionBarUtils.refreshState();
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override 
	protected void onResume()
	{
		// 0 is stored when the intent carries no moduleId, the same value onPause writes back.
		ModulesActivity.requiredModuleIdOpened = getIntent().getIntExtra("moduleId", 0);
		ActionBarUtils.setActivity(this);
		supportInvalidateOptionsMenu();
		sdk.resumeInteraction();
		super.onResume();
	}
	
	@Override 
	protected void onPause()
	{
		ModulesActivity.requiredModuleIdOpened = 0;
		sdk.pauseInteraction();
		// Dismissing here keeps a progress dialog from outliving the paused screen.
		stopDialog();
		super.onPause();
	}
	
	/*PROGRESS DIALOG*/
	private ProgressDialog progressDialog;


	public void stopDialog(){
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	/**
	 * Each call replaces the stored dialog, so stopDialog only reaches the latest one. Cancelling,
	 * allowed only when cancelable is true and never by touching outside, finishes the activity.
	 */
	public void startDialog(String message, boolean cancelable){
		progressDialog= new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(cancelable);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		progressDialog.show();
	}
}
