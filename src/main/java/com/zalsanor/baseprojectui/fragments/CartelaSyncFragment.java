/*
 * Inflates the cartela_sync layout and adds nothing beyond BaseFragment's service injection and
 * event bus subscription.
 */
package com.zalsanor.baseprojectui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsanor.baseprojectui.R;

public class CartelaSyncFragment extends BaseFragment {
    private static final String logTag = CartelaSyncFragment.class.getSimpleName();

    /**
     * Create the fragment Instance.
     *
     * @return the CartelaSyncFragment instance
     */
    public static CartelaSyncFragment newInstance() {
        return new CartelaSyncFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to container here; the fragment manager adds it.
        return inflater.inflate(R.layout.cartela_sync, container, false);
    }
}
