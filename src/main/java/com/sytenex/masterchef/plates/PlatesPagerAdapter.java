package com.sytenex.masterchef.plates;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.plates.myPlatesTab.MyPlatesTabFragment;
import com.sytenex.masterchef.plates.sharedPlatesTab.SharedPlatesTabFragment;

import java.util.Arrays;
import java.util.List;

/** The plates screen's tabs: the user's own plates, then the plates users published. */
public class PlatesPagerAdapter extends FragmentPagerAdapter {
    public Context context;
    public List<String> titles;

    public PlatesPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
        titles = Arrays.asList(context.getString(R.string.tab_my_plates), context.getString(R.string.tab_shared_plates));
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new MyPlatesTabFragment() : new SharedPlatesTabFragment();
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
