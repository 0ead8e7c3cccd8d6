package com.sytenex.masterchef.controllers;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.R;

/**
 * Shows a web event: the URL of a URL event, or the index.html of an unpacked zip event.
 */
public class TWHtmlViewController extends ShareableEvent {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_web);

		WebView htmlView = (WebView) findViewById(R.id.htmlWebView);
		htmlView.getSettings().setJavaScriptEnabled(true);
		htmlView.setWebViewClient(new WebViewClient());
		if (invokeEvent.fileType == Constants.FileType.kFileTypeUrl) {
			htmlView.loadUrl(invokeEvent.eventContentFile.fileTag);
		} else {
			htmlView.loadUrl("file://" + invokeEvent.eventContentFile.getFolderContentForFile() + "index.html");
		}

		if (invokeEvent.shareSelected) {
			displayShareMenu();
		}
	}
}
