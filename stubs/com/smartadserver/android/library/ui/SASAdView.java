// Stand-in for Smart AdServer's ad view (SDK 6 API, not served). No ad server is reached: every ad
// request fails at once and the view stays empty.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASAdElement;

public class SASAdView extends FrameLayout {

    public interface AdResponseHandler {
        void adLoadingCompleted(SASAdElement adElement);

        void adLoadingFailed(Exception e);
    }

    public interface OnStateChangeListener {
        void onStateChanged(StateChangeEvent stateChangeEvent);
    }

    public static class StateChangeEvent {
        private final int type;

        StateChangeEvent(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    private static String baseUrl;

    public SASAdView(Context context) {
        super(context);
    }

    public SASAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /** Asks for the ad of a site, page and format; with no ad server the handler hears of the failure. */
    public void loadAd(int siteId, String pageId, int formatId, boolean master, String target, AdResponseHandler handler) {
        if (handler != null) {
            handler.adLoadingFailed(new Exception("No ad server at " + baseUrl + " for page " + pageId));
        }
    }

    /** With no ad loading, the view's state never changes, so no listener is kept. */
    public void addStateChangeListener(OnStateChangeListener listener) {
    }

    /** No ad ever loads, so no loader view is shown. */
    public View getLoaderView() {
        return null;
    }

    public void removeLoaderView(View view) {
        if (view != null) {
            removeView(view);
        }
    }

    public void reset() {
        removeAllViews();
    }

    public void onDestroy() {
        reset();
    }
}
