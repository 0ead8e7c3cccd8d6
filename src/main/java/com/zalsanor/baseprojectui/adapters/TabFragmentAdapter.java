/*
 * Feeds a ViewPager from two parallel string arrays: names gives the page count and the titles,
 * and classes gives the fragment class each page instantiates by name. Page i gets the i-th Bundle
 * of tabArguments when one exists. getTabView builds a custom tab from a layout whose root is a
 * TextView.
 */
package com.zalsanor.baseprojectui.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Pages of fragments named in a string array, titled from another; page i gets the i-th argument
 * bundle. Tab views come from a layout whose root is a TextView; the one caller gives no icons.
 */
public class TabFragmentAdapter extends FragmentStatePagerAdapter {
    private final Context context;
    private final String[] names;
    private final String[] classes;
    private final int tabLayoutTextId;
    private final List<Bundle> tabArguments;

    public TabFragmentAdapter(Context context, FragmentManager fragmentManager, int namesArrayId, int classesArrayId,
                              int iconsArrayId, int tabLayoutTextId, List<Bundle> tabArguments) {
        super(fragmentManager);
        this.context = context;
        names = context.getResources().getStringArray(namesArrayId);
        // The classes array must be at least as long as the names array, since getCount uses names
        // while getItem indexes classes by the same position.
        classes = context.getResources().getStringArray(classesArrayId);
        this.tabLayoutTextId = tabLayoutTextId;
        this.tabArguments = tabArguments;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = Fragment.instantiate(context, classes[position]);
        // A null list, or fewer bundles than pages, leaves the later pages without arguments; for
        // example, three pages with two bundles give page 2 none.
        if (tabArguments != null && position < tabArguments.size()) {
            fragment.setArguments(tabArguments.get(position));
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return names[position];
    }

    public View getTabView(int position) {
        // Inflated with no parent, so the tab container that receives the view decides its layout.
        TextView tab = (TextView) LayoutInflater.from(context).inflate(tabLayoutTextId, null);
        tab.setText(names[position]);
        return tab;
    }
}
