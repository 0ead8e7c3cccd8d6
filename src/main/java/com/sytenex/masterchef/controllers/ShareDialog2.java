/*
 * A dialog of share buttons that passes each choice to the ShareableEvent that opened it, and
 * hosts a WebView for Twitter sign-in. The constructor casts the activity, so it must be a
 * ShareableEvent. loginTwitter shows a page in the web view. When that page navigates to the
 * callback URL, the Uri goes to onOauthVerifier and the view is hidden.
 */
package com.sytenex.masterchef.controllers;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.sytenex.masterchef.R;

public class ShareDialog2 extends Dialog implements android.view.View.OnClickListener 
{

	public ShareableEvent activity;

	public ImageView 			facebook;
	public ImageView 			twitter;
	public ImageView 			whatsapp;
	public ImageView 			email;
	public ImageView 			cancel;
	private WebView vw;
	
	/**
	 * Any navigation starting with this prefix is treated as the end of the Twitter sign-in.
	 */
	static final String TWITTER_CALLBACK_URL = "oauth://interapption";

	public ShareDialog2(Activity a) 
	{
		super(a);
		this.activity = (ShareableEvent)a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.event_share_dialog);
	
		setButtons();
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		
		case R.id.shareFacebookImage:
			activity.onShareFacebook();
			
			this.dismiss();
			break;
		// The dialog stays open here, so the login web view inside it can still be shown by
		// loginTwitter.
		case R.id.shareTwitterImage:
			
			
			activity.onShareTwitter();
			
			break;
		case R.id.shareEmailImage:
			activity.onShareEmail();
			
			this.dismiss();
			break;
		case R.id.shareWhatsappImage:
			activity.onShareWhatsApp();
			this.dismiss();
			break;
		// Cancel only hands a back press to the activity and does not dismiss the dialog itself.
		case R.id.shareCancelImage:
			this.activity.onBackPressed();
		default:
			break;
		}
		
	}
	
	/**
	 * A back press on the dialog is passed to the activity instead of closing the dialog.
	 */
	@Override
	public void onBackPressed() 
	{
		this.activity.onBackPressed();
	}
	
	private void setButtons()
	{
		facebook = (ImageView) findViewById(R.id.shareFacebookImage);
		twitter = (ImageView) findViewById(R.id.shareTwitterImage);
		whatsapp = (ImageView) findViewById(R.id.shareWhatsappImage);
		email = (ImageView) findViewById(R.id.shareEmailImage);
		cancel = (ImageView) findViewById(R.id.shareCancelImage);
		
		facebook.setOnClickListener(this);
		twitter.setOnClickListener(this);
		whatsapp.setOnClickListener(this);
		email.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		vw = (WebView) findViewById(R.id.loginView);
        vw.setWebViewClient(new WebViewClient() 
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // The callback URL is parsed and passed on instead of loaded. Every other URL is
                // loaded in this same view, and returning true keeps all navigation inside it.
                if (url.startsWith(TWITTER_CALLBACK_URL)) 
                {
                	Uri oauthUri = Uri.parse(url);
                	activity.onOauthVerifier(oauthUri);
                	vw.setVisibility(View.GONE);
                } 
                else 
                {
                    view.loadUrl(url);
                }
                return true;
            }
        });
	}
	
	public void loginTwitter(final String url)
	{
		// WebView must be touched on the UI thread, so the load and the show are posted there.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				vw.loadUrl(url);
				vw.setVisibility(View.VISIBLE);
			}
		});
	}

}
