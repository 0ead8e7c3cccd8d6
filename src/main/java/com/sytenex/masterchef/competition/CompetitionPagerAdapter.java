package com.sytenex.masterchef.competition;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.competition.myCompetitionsTab.MyComptetitionsTabFragment;
import com.sytenex.masterchef.competition.sharedCompetitionsTab.SharedCompetitionsTabFragment;

import java.util.Arrays;
import java.util.List;

/**
 * The contest screen's tabs: the user's own entries, then all entries. Each tab gets the contest's
 * type, share hashtag and title as arguments.
 */
public class CompetitionPagerAdapter extends FragmentPagerAdapter {
    public static final String ARG_TYPE = "type";
    public static final String ARG_TITLE = "title";
    public static final String ARG_SHARE_HASHTAG = "shareHashtag";

    public Context context;
    public List<String> titles;
    private final Bundle arguments = new Bundle();

    public CompetitionPagerAdapter(FragmentManager fragmentManager, Context context, String type, String shareHashtag, String title) {
        super(fragmentManager);
        this.context = context;
        titles = Arrays.asList(context.getString(R.string.tab_my_competitions), context.getString(R.string.tab_all_competitions));
        arguments.putString(ARG_TYPE, type);
        arguments.putString(ARG_TITLE, title);
        arguments.putString(ARG_SHARE_HASHTAG, shareHashtag);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = position == 0 ? new MyComptetitionsTabFragment() : new SharedCompetitionsTabFragment();
        fragment.setArguments(new Bundle(arguments));
        return fragment;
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
