package com.sytenex.masterchef.modules;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.client.ActionBarUtils;

/**
 * The Class WebActivity.
 */
public class WebActivity extends ActionBarActivity{
	Intent mIntent;

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		ActionBar actionBar=getSupportActionBar();
		ActionBarUtils.setActionBar(this,actionBar,true);

		mIntent = getIntent ();
		// The URL extra must be present; the page is loaded only after the callback client below
		// is installed.
		String URL = (String)mIntent.getExtras().get("URL");

		WebView webview = (WebView) findViewById(R.id.webview);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){

				// Matches the callback marker anywhere in the address, not only as a prefix, and
				// only for navigations the WebView offers here, not for the initial loadUrl.
				if(url.contains("oauth://interapption")){
					// get oauth_verifier from callback url
					Uri uri = Uri.parse(url);
					// For a callback whose query is oauth_verifier=abc123, abc123 is taken; a
					// missing parameter yields null.
					String oauth_verifier = uri.getQueryParameter("oauth_verifier");

					// The result is the launching intent itself, so it carries the original
					// extras, including URL, alongside the verifier.
					mIntent.putExtra("oauth_verifier", oauth_verifier);
					setResult(Activity.RESULT_OK, mIntent);
					finish();
					return true;
				}
				// Returning false lets the WebView load every other address itself.
				return false;
			}
		});
		webview.loadUrl(URL);

	}

	/* (non-Javadoc)
	 * @see android.support.v7.app.ActionBarActivity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		ActionBarUtils.onCreateOptionsMenu(inflater,menu);
		return true;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		ActionBarUtils.onOptionsItemSelected(item);
		// Reports every item as handled, whatever ActionBarUtils does with it.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onResume()
	 */
	@Override
	public void onResume(){
		super.onResume();
		InterAppTionSDK.getInstance(this).resumeInteraction();
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onPause()
	 */
	@Override
	public void onPause(){
		super.onPause();
		InterAppTionSDK.getInstance(this).pauseInteraction();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed(){
		// Cleared before super.onBackPressed finishes the activity, so the flag is already false
		// when the following onPause calls pauseInteraction.
		InterAppTionSDK.shouldPauseInteraction=false;
		super.onBackPressed();
	}
}
