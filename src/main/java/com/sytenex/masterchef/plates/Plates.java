/*
 * Shows plates in a tabbed ViewPager whose pages and titles come from PlatesPagerAdapter. The
 * TWModule arrives parcelled under "module" and supplies the toolbar title. After TabLayout is
 * linked to the pager, each tab's default label is replaced by a custom view showing the adapter's
 * title in upper case. The module and the selected tab position are written to saved state.
 */
package com.sytenex.masterchef.plates;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalsanor.core.models.TWModule;
import com.sytenex.masterchef.R;

import org.parceler.Parcels;


public class Plates extends com.zalsanor.baseprojectui.activities.Module {
    private static final String TAG = Plates.class.getSimpleName();
    private TabLayout mTabLayout;
    private TWModule module;
    /**
     * Built from TAG so the saved-state key is distinct to this activity.
     */
    private static String tabPositionKey = TAG + "_TAB_POSITION";

    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        setContentView(R.layout.plates);


        // Grab the extras from intent and apply them if available
        Intent intent = getIntent();

        // Intent extras take priority over the saved bundle whenever an intent is present.
        if (intent != null) {
            _savedInstanceState = intent.getExtras();
        }

        if (_savedInstanceState != null) {

            this.module = (TWModule) Parcels.unwrap(_savedInstanceState.getParcelable("module"));

        }

        // Needs a module to have been unwrapped above, since its name is read directly.
        setToolbar(module.name);

        final ViewPager tabsPager = (ViewPager) findViewById(R.id.tabpager);

        PlatesPagerAdapter adapter = new PlatesPagerAdapter(getSupportFragmentManager(), this);

        tabsPager.setAdapter(adapter);

        mTabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        // setupWithViewPager creates one tab per adapter page, so the loop below runs once per
        // page.
        mTabLayout.setupWithViewPager(tabsPager);

        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            LayoutInflater mInflater = LayoutInflater.from(adapter.context);
            View aView = mInflater.inflate(R.layout.tab_texto,null);
            TextView tv = (TextView) aView.findViewById(R.id.txtTab);
            // Tab i takes adapter.titles at the same index, so titles must have at least as many
            // entries as the tab count.
            tv.setText(adapter.titles.get(i).toUpperCase());
            assert tab != null;
            tab.setCustomView(aView);
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("module", Parcels.wrap(module));
        // The tab position is stored alongside the module under tabPositionKey.
        outState.putInt(tabPositionKey, mTabLayout.getSelectedTabPosition());
    }
}
