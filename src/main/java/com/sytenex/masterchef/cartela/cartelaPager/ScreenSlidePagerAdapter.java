package com.sytenex.masterchef.cartela.cartelaPager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sytenex.masterchef.cartela.MCCartelaDialog;

/**
 * The three tutorial pages of the cartela, one CartelaItem each.
 */
public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

    private static final int NUM_PAGES = 3;

    public ScreenSlidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment page = new CartelaItem();
        Bundle args = new Bundle();
        args.putInt(MCCartelaDialog.EXTRA_POSITION, position);
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return NUM_PAGES;
    }
}
