/*
 * A second home grid tab that sets the inherited position to 2; newInstance creates one static
 * instance lazily and returns that same object on every later call.
 */
package com.sytenex.masterchef.home.connectTab;

import com.sytenex.masterchef.home.HomeGridViewFragment;

public class HomeConnectTabFragment extends HomeGridViewFragment {
    private static final String TAG = HomeConnectTabFragment.class.getSimpleName();
    private static HomeConnectTabFragment instance;

public HomeConnectTabFragment() {
        position = 2;
        }

public static HomeConnectTabFragment newInstance() {
        if (instance == null) {
            instance = new HomeConnectTabFragment();
        }
        return instance;
    }
}
