/*
 * Fragment that only supplies the fake_fragment layout, with no logic of its own.
 */
package com.sytenex.masterchef.fragments;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.base.BaseFragment;

public class FakeFragment extends BaseFragment {
    @Override
    public int getFragmentView() {
        return R.layout.fake_fragment;
    }
}
