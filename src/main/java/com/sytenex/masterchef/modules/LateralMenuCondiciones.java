/*
 * Activity that shows the terms page in a WebView, inside the shared Module screen setup.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytenex.masterchef.R;

public class LateralMenuCondiciones extends Module {

	ProgressDialog progressDialog;
	public static SharedPreferences mSharedPreferences;
	String url = "http://www.app-vendor.example/condiciones.html";
	private WebView webView;	

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lateralmenu_condiciones);
		webView = (WebView) findViewById(R.id.webView);
		// Returning false from shouldOverrideUrlLoading keeps links the page follows inside this
		// WebView rather than handing them to another app.
		webView.setWebViewClient(new CustomWebView());
		webView.loadUrl(url);	
	}

	private class CustomWebView extends WebViewClient {

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;

		}
	}

}
