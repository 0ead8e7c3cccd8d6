/*
 * Shows Facebook and Twitter pages in web views, using module and URL values taken from the launch
 * intent or saved state. With at most one URL, a single layout is used with one web view. With
 * both URLs, two stacked containers each hold a web view, Facebook starting in front. Switching
 * plays a two-phase slide on both containers, and canSwitch blocks further switches until it ends.
 * The containerOne and containerTwo references are then exchanged, so the next switch moves the
 * other pair. The back, home and forward buttons act on the web view for currentNetwork.
 */
package com.sytenex.masterchef.commonUI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalsanor.core.models.TWModule;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.enums.SocialNetwork;

import org.parceler.Parcels;

public class ModuleFacebookTwitter extends com.zalsanor.baseprojectui.activities.Module {

    private TWModule module;

    /**
     * Empty strings mean "no page for this network" in the layout choice below.
     */
    private String facebookUrl = "";
    private String twitterUrl = "";

    private ImageView facebookButton;
    private ImageView twitterButton;

    /**
     * webView2 exists only in the two-network layout and stays null otherwise, which the button
     * handlers rely on.
     */
    WebView webView1;
    WebView webView2;
    View containerOne;
    View containerTwo;
    /**
     * Stays null when both URLs are empty; getCurrentUrl then returns "" and updateButtonSelection
     * marks Twitter.
     */
    SocialNetwork currentNetwork;

    /**
     * False from the start of a switch's first phase until the end of its second, so taps during
     * the slide are ignored.
     */
    boolean canSwitch = true;

    private Animation containerOneAnimation;
    private Animation containerTwoAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Intent extras always replace the saved bundle, so saved values are read only when there
        // is no intent. Extras that are null leave nothing to restore.
        Intent intent = getIntent();
        if (intent != null) {
            savedInstanceState = intent.getExtras();
        }

        if (savedInstanceState != null) {
            module = Parcels.unwrap(savedInstanceState.getParcelable("module"));
            facebookUrl = savedInstanceState.getString("facebookUrl");
            twitterUrl = savedInstanceState.getString("twitterUrl");
        }

        setToolbar(module.name);

        if (facebookUrl.isEmpty() && twitterUrl.isEmpty()){
            setContentView(R.layout.facebooktwitter_single);
        } else if (facebookUrl.isEmpty() && twitterUrl.compareTo("")!=0){
            setContentView(R.layout.facebooktwitter_single);
            currentNetwork = SocialNetwork.TWITTER;
        } else if (facebookUrl.compareTo("")!=0 && twitterUrl.isEmpty()){
            setContentView(R.layout.facebooktwitter_single);
            currentNetwork = SocialNetwork.FACEBOOK;
        } else {

            // hay urls de las dos redes

            setContentView(R.layout.facebooktwitter_couple);
            // Facebook starts in front, so webView1 loads the Facebook URL through getCurrentUrl
            // and webView2 loads Twitter.
            currentNetwork = SocialNetwork.FACEBOOK;

            containerOne = findViewById(R.id.webContainer1);
            // Clears the will-not-draw flag so each container draws itself while its position
            // changes.
            containerOne.setWillNotDraw(false);
            containerTwo = findViewById(R.id.webContainer2);
            containerTwo.setWillNotDraw(false);

            webView2 = (WebView) findViewById(R.id.webView2);
            // Returning false lets the web view load every link itself instead of handing it to
            // another app.
            webView2.setWebViewClient(new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    return false;
                }
            });
            WebSettings settings2 = webView2.getSettings();
            settings2.setJavaScriptEnabled(true);
            webView2.loadUrl(twitterUrl);

            // The front container gets 16dp side margins and the back one fills the parent; the
            // animation listeners move these margins as the containers change places.
            applyMargins(containerOne);
            resetLayoutParams(containerTwo);

            AnimationSet animSet = new AnimationSet(true);
            // The first phase slides the front container right by 0.75 of the parent's width in
            // 300 ms, with no vertical move.
            TranslateAnimation translateAnimationFirst = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.75f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f );
            translateAnimationFirst.setDuration(300);
            translateAnimationFirst.setStartOffset(0);

            TranslateAnimation translateAnimationSecond = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -0.75f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.ABSOLUTE, 0.0f );
            translateAnimationSecond.setDuration(300);
            // The 300 ms offset starts the return slide as the first one ends, so a full switch
            // takes 600 ms.
            translateAnimationSecond.setStartOffset(300);
            translateAnimationSecond.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The container going behind drops its margins as it slides back.
                    resetLayoutParams(containerOne);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            animSet.addAnimation(translateAnimationFirst);
            animSet.addAnimation(translateAnimationSecond);
            // Fill-after keeps the end transform, so the container does not jump when the set
            // finishes.
            animSet.setFillAfter(true);
            animSet.setFillEnabled(true);
            animSet.setInterpolator(new LinearInterpolator());

            containerOneAnimation = animSet;

            AnimationSet animSet2 = new AnimationSet(true);
            // The back container slides the other way, left by 0.75 of the parent's width, at the
            // same time.
            TranslateAnimation translateAnimationFirst2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -0.75f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f );
            translateAnimationFirst2.setDuration(300);
            translateAnimationFirst2.setStartOffset(0);
            translateAnimationFirst2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    canSwitch = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Una vez que terminó la animación bringToFront para que no se corte
                    containerTwo.bringToFront();
                    containerTwo.invalidate();
                    containerOne.invalidate();
                    containerTwo.requestLayout();
                    containerOne.requestLayout();
                }
            });

            TranslateAnimation translateAnimationSecond2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.75f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.ABSOLUTE, 0.0f );
            translateAnimationSecond2.setDuration(300);
            translateAnimationSecond2.setStartOffset(300);
            translateAnimationSecond2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The container coming to the front takes the 16dp margins the other one just
                    // gave up.
                    applyMargins(containerTwo);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The references are exchanged so the next startSwitchAnimation again moves
                    // the front container right and the back one left.
                    View tempContainerOne = containerTwo;
                    containerTwo = containerOne;
                    containerOne = tempContainerOne;
                    canSwitch = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            animSet2.addAnimation(translateAnimationFirst2);
            animSet2.addAnimation(translateAnimationSecond2);
            animSet2.setFillAfter(true);
            animSet2.setFillEnabled(true);
            animSet2.setInterpolator(new LinearInterpolator());

            containerTwoAnimation = animSet2;

        }

        facebookButton = (ImageView)findViewById(R.id.facebookBtn);
        twitterButton = (ImageView)findViewById(R.id.twitterBtn);
        // Needs currentNetwork to be set already, which the layout branches above do.
        updateButtonSelection();

        webView1 = (WebView) findViewById(R.id.webView1);
        webView1.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return false;
            }
        });
        WebSettings settings1 = webView1.getSettings();
        settings1.setJavaScriptEnabled(true);
        // Loads whichever network is current: Facebook when both are set, otherwise the only
        // non-empty URL.
        webView1.loadUrl(getCurrentUrl());

        findViewById(R.id.webviewAtras).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the single layout webView2 is null, so webView1 is always used; in the couple
                // layout Twitter selects webView2.
                WebView currentWebView = currentNetwork == SocialNetwork.FACEBOOK || webView2 == null ? webView1 : webView2;
                if (currentWebView.canGoBack()) {
                    currentWebView.goBack();
                }
            }
        });

        findViewById(R.id.webviewHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebView currentWebView = currentNetwork == SocialNetwork.FACEBOOK || webView2 == null ? webView1 : webView2;
                // Home reloads the current network's starting URL rather than the web view's own
                // history.
                String url = getCurrentUrl();
                currentWebView.loadUrl(url);
            }
        });

        findViewById(R.id.webviewAdelante).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebView currentWebView = currentNetwork == SocialNetwork.FACEBOOK || webView2 == null ? webView1 : webView2;
                if (currentWebView.canGoForward()) {
                    currentWebView.goForward();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match those read in onCreate, although intent extras take precedence there.
        outState.putParcelable("module", Parcels.wrap(module));
        outState.putString("facebookUrl", facebookUrl);
        outState.putString("twitterUrl", twitterUrl);
    }

    final String getCurrentUrl() {
        String currentUrl="";
        // A null network yields "", as does an empty URL for the chosen network.
        if (currentNetwork != null) {
            switch (currentNetwork)
            {
                case FACEBOOK:
                    currentUrl = facebookUrl;
                    break;
                case TWITTER:
                    currentUrl = twitterUrl;
                    break;
            }
        }
        return currentUrl;
    }

    private void updateButtonSelection() {
        // Any other value, including null, falls to the else branch and selects the Twitter
        // button.
        if (currentNetwork == SocialNetwork.FACEBOOK) { // If current social network is Facebook, we set the Facebook button as selected.
            facebookButton.setSelected(true);
            twitterButton.setSelected(false);
        } else { // Otherwise we set the Twitter button as selected.
            facebookButton.setSelected(false);
            twitterButton.setSelected(true);
        }
    }

    public void onFacebookButton(View view)
    {
        // Acts only when moving away from Twitter and no switch animation is running.
        if (currentNetwork == SocialNetwork.TWITTER && canSwitch) {
            currentNetwork = SocialNetwork.FACEBOOK;
            updateButtonSelection();
            startSwitchAnimation();
        }
    }

    public void onTwitterButton(View view)
    {
        // Acts only when moving away from Facebook and no switch animation is running.
        if (currentNetwork == SocialNetwork.FACEBOOK && canSwitch) {
            currentNetwork = SocialNetwork.TWITTER;
            updateButtonSelection();
            startSwitchAnimation();
        }
    }

    private void startSwitchAnimation() {
        // Both animations start together and use the shared containerOneAnimation and
        // containerTwoAnimation objects built in onCreate.
        containerOne.startAnimation(containerOneAnimation);
        containerTwo.startAnimation(containerTwoAnimation);
    }

    final void applyMargins(View container) {
        final float scale = getResources().getDisplayMetrics().density;
        int dps = 16;
        // Converts 16dp to pixels, rounded to the nearest: at density 2.0, 16 × 2 + 0.5 = 32.5
        // gives 32, and at density 1.5, 24.5 gives 24.
        int pixels = (int) (dps * scale + 0.5f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.rightMargin = pixels;
        params.leftMargin = pixels;
        container.setLayoutParams(params);
    }

    static void resetLayoutParams(View container) {
        // Fills the parent with no margins, undoing applyMargins.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
    }

}
