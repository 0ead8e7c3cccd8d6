package com.sytenex.masterchef.cartela.cartelaPager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages fade and shrink as they leave the centre of the pager.
 */
public class ViewPagerAnimation implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(Math.abs(position), 1f);
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - offset);
    }
}
