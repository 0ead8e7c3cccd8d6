/*
 * Grid-based home tab fragment that fixes its tab position at zero and hands out one shared
 * instance through newInstance.
 */
package com.sytenex.masterchef.home.utilitiesTab;

import com.sytenex.masterchef.home.HomeGridViewFragment;

public class HomeUtilitiesTabFragment extends HomeGridViewFragment {

    private static final String TAG = HomeUtilitiesTabFragment.class.getSimpleName();

    private static HomeUtilitiesTabFragment instance;

    // Constructor básico
    public HomeUtilitiesTabFragment() {
        position = 0;
    }

    /**
     * Creates the instance on the first call only, so every later caller gets the same fragment
     * object.
     */
    public static HomeUtilitiesTabFragment newInstance() {
        if (instance == null) {
            instance = new HomeUtilitiesTabFragment();
        }
        return instance;
    }

}
