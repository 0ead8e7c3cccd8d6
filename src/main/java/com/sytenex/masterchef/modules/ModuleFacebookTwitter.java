/*
 * Shows the Facebook and Twitter pages whose URLs arrive as intent extras, each inside a WebView
 * with back, home and forward buttons. setDesign picks a one-view layout when at most one URL is
 * non-empty and a two-view layout when both are. In the two-view layout the two web containers are
 * stacked and swapped by a pair of animations. selectedNetwork is the shared state: the network
 * buttons change it, and it decides which URL home loads and which WebView the navigation buttons
 * drive. Animation callbacks update animationEnabled and the front and back container fields,
 * which gate and direct the next swap.
 */
package com.sytenex.masterchef.modules;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.client.ActionBarUtils;

public class ModuleFacebookTwitter extends Module {

	public enum SocialNetwork {
		facebook(1), twitter(2);

		public int getValue() {
			return networkNumber;
		}

		/**
		 * Returns null for any value other than 1 or 2.
		 */
		public static SocialNetwork fromInteger(int x) {
			switch (x) {
			case 1:
				return facebook;
			case 2:
				return twitter;
			}
			return null;
		}

		private SocialNetwork(int typeNumber) {
			this.networkNumber = typeNumber;
		}

		int networkNumber;
	}

	public static SharedPreferences mSharedPreferences;
	private String facebookUrl = "";
	private String twitterUrl = "";
	/**
	 * Replaced by each startDialog call, so stopDialog can only dismiss the most recent dialog.
	 */
	private ProgressDialog progressDialog;
	private ImageView twitterButton;
	private ImageView facebookButton;
	private WebView webView1;
	private WebView webView2;
	private View frontWebContainer;
	private View backWebContainer;
	private Animation swap1Animation;
	private Animation swap2Animation;
	/**
	 * Cleared when a swap starts and set again when it ends, so network taps during a swap are
	 * ignored.
	 */
	private boolean animationEnabled = true;
	/**
	 * Stays null when both URLs are empty; getSelectedNetworkUrl then returns "" and selectButton
	 * highlights the Twitter button.
	 */
	private SocialNetwork selectedNetwork;
	String hashtags;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		// setDesign calls compareTo on both values, so both extras are expected to be present.
		facebookUrl = getIntent().getStringExtra("facebookUrl");
		twitterUrl = getIntent().getStringExtra("twitterUrl");
		setDesign();

		ActionBarUtils.setDefaultBackground(this);
		ActionBar actionBar = getSupportActionBar();
		ActionBarUtils.setActionBar(this, actionBar, true);
	}

	// Dialog Loading en espera
	@Override
	public void stopDialog() {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void startDialog(String msg, boolean cancelable) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.setIndeterminate(false);
		progressDialog.setCanceledOnTouchOutside(false);
		// Touching outside never cancels. When cancelable is true, back cancels the dialog and that
		// finishes the activity.
		progressDialog.setCancelable(cancelable);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ModuleFacebookTwitter.this.finish();
			}
		});
		progressDialog.show();
	}

	/**
	 * Maps the selected network to its URL; with no selection the result is the empty string.
	 */
	private String getSelectedNetworkUrl() {
		String url = "";
		if (selectedNetwork != null) {
			switch (selectedNetwork) {
			case facebook:
				url = facebookUrl;
				break;
			case twitter:
				url = twitterUrl;
				break;
			}
		}
		return url;
	}

	/**
	 * In the two-view layout webView1 holds Facebook and webView2 holds Twitter, so the choice
	 * follows the network, not which container happens to be in front.
	 */
	private WebView getFrontWebView() {
		WebView webView;
		// single layout only has webView1
		if (selectedNetwork == SocialNetwork.facebook || webView2 == null) {
			webView = webView1;
		} else {
			webView = webView2;
		}
		return webView;
	}

	private void setDesign() {
		// Four cases: neither URL, Twitter only, Facebook only, or both. Only the last case uses
		// the two-view layout, and it starts on Facebook.
		if (facebookUrl.compareTo("") == 0 && twitterUrl.compareTo("") == 0) {
			setContentView(R.layout.module_facebooktwitter_single);
		} else if (facebookUrl.compareTo("") == 0 && twitterUrl.compareTo("") != 0) {
			setContentView(R.layout.module_facebooktwitter_single);
			selectedNetwork = SocialNetwork.twitter;
		} else if (facebookUrl.compareTo("") != 0 && twitterUrl.compareTo("") == 0) {
			setContentView(R.layout.module_facebooktwitter_single);
			selectedNetwork = SocialNetwork.facebook;
		} else {
			setContentView(R.layout.module_facebooktwitter_couple);
			selectedNetwork = SocialNetwork.facebook;
			// Sets up webView2 with the Twitter URL, plus the container margins and animations;
			// the one-view cases never call it, so those fields stay null there.
			setSpecialLayoutElements();
		}

		setLayoutElements();
	}

	private void setLayoutElements() {
		facebookButton = (ImageView) findViewById(R.id.facebookBtn);
		twitterButton = (ImageView) findViewById(R.id.twitterBtn);
		selectButton();

		webView1 = (WebView) findViewById(R.id.webView1);
		webView1.setWebViewClient(new WebViewClient() {
			// Keep any URLs loaded in this webview here
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return false;
			}
		});
		WebSettings webSettings = webView1.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// In the two-view layout this loads Facebook, because selectedNetwork was set to facebook
		// just before.
		webView1.loadUrl(getSelectedNetworkUrl());

		findViewById(R.id.webviewAtras).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebView webView = getFrontWebView();
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});

		findViewById(R.id.webviewHome).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebView webView = getFrontWebView();
				// Home loads the selected network's starting URL again in the WebView that
				// getFrontWebView picks.
				String url = getSelectedNetworkUrl();
				webView.loadUrl(url);
			}
		});

		findViewById(R.id.webviewAdelante).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebView webView = getFrontWebView();
				if (webView.canGoForward()) {
					webView.goForward();
				}
			}
		});
	}

	private void setSpecialLayoutElements() {
		frontWebContainer = findViewById(R.id.webContainer1);
		frontWebContainer.setWillNotDraw(false);
		backWebContainer = findViewById(R.id.webContainer2);
		backWebContainer.setWillNotDraw(false);

		webView2 = (WebView) findViewById(R.id.webView2);
		webView2.setWebViewClient(new WebViewClient() {
			// Keep any URLs loaded in this webview here
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return false;
			}
		});
		WebSettings webSettings = webView2.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView2.loadUrl(twitterUrl);

		setMarginsFront(frontWebContainer);
		setMarginsBack(backWebContainer);
		loadAnimation1();
		loadAnimation2();
	}

	private void selectButton() {
		if (selectedNetwork == SocialNetwork.facebook) {
			facebookButton.setSelected(true);
			twitterButton.setSelected(false);
		} else {
			facebookButton.setSelected(false);
			twitterButton.setSelected(true);
		}
	}

	public void onFacebookButton(View view) {
		// Acts only when switching away from Twitter with no swap running, so tapping the already
		// selected button does nothing.
		if (selectedNetwork == SocialNetwork.twitter && animationEnabled) {
			selectedNetwork = SocialNetwork.facebook;
			selectButton();
			swapWindows();
		}
	}

	public void onTwitterButton(View view) {
		if (selectedNetwork == SocialNetwork.facebook && animationEnabled) {
			selectedNetwork = SocialNetwork.twitter;
			selectButton();
			swapWindows();
		}
	}

	private void swapWindows() {
		// Both containers animate together for 600 ms in total: 300 ms moving apart, then 300 ms
		// moving back.
		frontWebContainer.startAnimation(swap1Animation);
		backWebContainer.startAnimation(swap2Animation);
	}

	private void setMarginsFront(View view) {
		float scale = getResources().getDisplayMetrics().density;
		// Converts 16 dp to pixels, rounding to the nearest pixel: at density 2.0, 16 * 2 + 0.5 =
		// 32.5 gives 32 px.
		int pixels = (int) (16 * scale + 0.5f);
		// The front container is inset by that amount on both sides, while setMarginsBack gives
		// the back container the full parent width.
		RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		par.rightMargin = pixels;
		par.leftMargin = pixels;
		view.setLayoutParams(par);
	}

	private void setMarginsBack(View view) {
		RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(par);
	}

	private void loadAnimation1() {
		AnimationSet swap1AnimationSet = new AnimationSet(true);
		// For the front container, the first step moves it right by 75% of the parent width over
		// 300 ms. The second step, starting at 300 ms, moves it left by the same amount, so with a
		// 1000 px parent it reaches 750 px and ends back at 0.
		TranslateAnimation translateOutside2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.75f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		translateOutside2.setDuration(300);
		translateOutside2.setStartOffset(0);
		TranslateAnimation translateInside = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -0.75f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.ABSOLUTE, 0.0f);
		translateInside.setDuration(300);
		translateInside.setStartOffset(300);
		translateInside.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// At the halfway point the outgoing container takes the full-width back margins.
				// This runs before swap2 exchanges the field references, so frontWebContainer
				// still names that container here.
				setMarginsBack(frontWebContainer);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		swap1AnimationSet.addAnimation(translateOutside2);
		swap1AnimationSet.addAnimation(translateInside);
		swap1AnimationSet.setFillAfter(true);
		swap1AnimationSet.setFillEnabled(true);
		swap1AnimationSet.setInterpolator(new LinearInterpolator());
		swap1Animation = swap1AnimationSet;
	}

	private void loadAnimation2() {
		AnimationSet swap2AnimationSet = new AnimationSet(true);
		// The back container mirrors the front one: it moves left by 75% of the parent width, then
		// from 300 ms moves right again.
		TranslateAnimation translateOutside2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -0.75f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		translateOutside2.setDuration(300);
		translateOutside2.setStartOffset(0);
		translateOutside2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Blocks further network taps from the moment the swap starts.
				animationEnabled = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Raises the old back container above the other once both are furthest apart, so
				// it is on top as both move back.
				backWebContainer.bringToFront();
				backWebContainer.invalidate();
				frontWebContainer.invalidate();
				backWebContainer.requestLayout();
				frontWebContainer.requestLayout();
			}
		});
		TranslateAnimation translateInside = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.75f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.ABSOLUTE, 0.0f);
		translateInside.setDuration(300);
		translateInside.setStartOffset(300);
		translateInside.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The incoming container takes the inset front margins as it moves back.
				setMarginsFront(backWebContainer);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Exchanges the references so the next swap animates the containers in their new
				// roles, then allows taps again.
				View tempView = backWebContainer;
				backWebContainer = frontWebContainer;
				frontWebContainer = tempView;
				animationEnabled = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		swap2AnimationSet.addAnimation(translateOutside2);
		swap2AnimationSet.addAnimation(translateInside);
		swap2AnimationSet.setFillAfter(true);
		swap2AnimationSet.setFillEnabled(true);
		swap2AnimationSet.setInterpolator(new LinearInterpolator());
		swap2Animation = swap2AnimationSet;
	}
}
