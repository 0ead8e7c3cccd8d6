/*
 * Feeds the home start carousel: one page per module in the list, each page's fragment built from
 * the module at that position. Every page has an empty title and the same thumbnail icon for the
 * indicator.
 */
package com.sytenex.masterchef.home.startTab.carousel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalsanor.core.models.TWModule;
import com.sytenex.masterchef.R;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class HomeStartCarouselFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

	/**
	 * Kept as given, not copied; positions from getItem index straight into it and getCount is its
	 * current size.
	 */
	private List<TWModule> modules;

	public HomeStartCarouselFragmentAdapter(FragmentManager fm, List<TWModule> modules) {
		super(fm);
		this.modules = modules;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks for this only when it has no fragment for the position yet.
		return HomeStartCorouselItemFragment.newInstance(modules.get(position));
	}

	@Override
	public int getCount() {
		return modules.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

	@Override
	public int getIconResId(int index) {
		return R.drawable.ic_thumb_modules;
	}

}
