/*
 * Extends HorizontalScrollView. Each of the three constructors ends in initContentLayout, which
 * stores child 0, cast to LinearLayout, in contentLayout. Scroll changes are passed straight to
 * the superclass.
 */
package com.sytenex.masterchef.commonUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class CustomHorizontalScrollView extends HorizontalScrollView {

    LinearLayout contentLayout;

    private int scrollThreshold = 5;
    private int startIndex = 1;

    public CustomHorizontalScrollView(Context context) {
        super(context);
        initContentLayout();
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContentLayout();
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContentLayout();
    }

    private void initContentLayout() {
        // getChildAt returns null when there is no child at index 0, and the cast keeps that null.
        contentLayout = (LinearLayout) getChildAt(0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
