/*
 * Builds the pager's tabs from two parallel string-array resources, paired by index: one holds tab
 * titles and the other fully qualified Fragment class names. The constructor resolves every class
 * up front. getItem creates a fresh instance of the class at a position by reflection, and
 * getPageTitle and getTabView both show the matching title in upper case. getCount follows the
 * number of classes, so the titles array must hold at least as many entries.
 */
package com.sytenex.masterchef.timer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sytenex.masterchef.R;

import java.util.ArrayList;
import java.util.List;

public class TimerTabFragmentAdapter extends FragmentPagerAdapter {

    private static final String classTag = TimerTabFragmentAdapter.class.getSimpleName();

    private List<Class<? extends android.support.v4.app.Fragment>> fragmentClasses = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    private Context context;

    public TimerTabFragmentAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
        TypedArray tabNamesResources = context.getResources().obtainTypedArray(R.array.tab_temporizador_names);
        TypedArray tabFragmentClassNames = context.getResources().obtainTypedArray(R.array.tab_temporizador_classes);
        try {
            for (int i = 0; i < tabFragmentClassNames.length(); ++i) {
                // Class.forName needs the fully qualified name. An unknown name is rethrown
                // unchecked, so a bad resource entry makes adapter construction fail instead of
                // leaving a gap in the tabs.
                Class<? extends Fragment> fragmentClass = (Class<? extends Fragment>) Class.forName(tabFragmentClassNames.getString(i));
                fragmentClasses.add(fragmentClass);
                tabTitles.add(tabNamesResources.getString(i));
            }
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }

        tabNamesResources.recycle();
        tabFragmentClassNames.recycle();
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        android.support.v4.app.Fragment frag = null;
        try {
            // The class needs a public no-argument constructor; when reflection cannot instantiate
            // it, null is returned to the pager.
            frag = fragmentClasses.get(position).newInstance();
        }
        catch (InstantiationException ex) {
            frag = null;
        }
        catch (IllegalAccessException ex) {
            frag = null;
        }
        return frag;
    }

    @Override
    public int getCount() {
        return fragmentClasses.size();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position).toUpperCase();
    }

    @SuppressLint("DefaultLocale")
    public View getTabView(int position) {
        // The view is inflated without a parent, so the root's layout parameters are not applied.
        // Timers sets the result as each tab's custom view.
        View v = LayoutInflater.from(context).inflate(R.layout.tab_texto, null);
        TextView txt = (TextView) v.findViewById(R.id.txtTab);
        txt.setText(tabTitles.get(position).toUpperCase());
        return v;
    }
}
