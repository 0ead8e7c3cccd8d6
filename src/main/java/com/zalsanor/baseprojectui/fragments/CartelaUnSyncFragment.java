/*
 * Inflates the cartela_unsync layout and adds nothing beyond BaseFragment's service injection and
 * event bus subscription.
 */
package com.zalsanor.baseprojectui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsanor.baseprojectui.R;

public class CartelaUnSyncFragment  extends BaseFragment {
    private static final String logTag = CartelaUnSyncFragment.class.getSimpleName();

    /**
     * Create the fragment Instance.
     *
     * @return the CartelaUnSyncFragment instance
     */
    public static CartelaUnSyncFragment newInstance() {
        return new CartelaUnSyncFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager.
        return inflater.inflate(R.layout.cartela_unsync, container, false);
    }
}
