/*
 * A home grid tab that sets the inherited position to 1; newInstance creates one static instance
 * lazily and returns that same object on every later call.
 */
package com.sytenex.masterchef.home.programTab;

import com.sytenex.masterchef.home.HomeGridViewFragment;

public class HomeProgramTabFragment extends HomeGridViewFragment {
    private static final String TAG = HomeProgramTabFragment.class.getSimpleName();
    private static HomeProgramTabFragment instance;

public HomeProgramTabFragment() {
        position = 1;
        }

public static HomeProgramTabFragment newInstance() {
        if (instance == null) {
            instance = new HomeProgramTabFragment();
        }
        return instance;
    }
}
