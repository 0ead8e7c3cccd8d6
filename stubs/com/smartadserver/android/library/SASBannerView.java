// Stand-in for Smart AdServer's banner view (SDK 6 API, not served); see SASAdView.
package com.smartadserver.android.library;

import android.content.Context;
import android.util.AttributeSet;

import com.smartadserver.android.library.ui.SASAdView;

public class SASBannerView extends SASAdView {

    public SASBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
