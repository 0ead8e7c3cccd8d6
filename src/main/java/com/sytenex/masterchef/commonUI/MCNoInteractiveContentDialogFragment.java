/*
 * Adds entry animations to the base no-interactive-content dialog. onCreate loads a slide-in and a
 * fade-in. onCreateView fades in the content container, when the layout has one, and slides in the
 * inherited text view. newInstance hands out a single shared instance.
 */
package com.sytenex.masterchef.commonUI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zalsanor.baseprojectui.dialogs.NoInteractiveContentDialogFragment;
import com.sytenex.masterchef.R;

public class MCNoInteractiveContentDialogFragment extends NoInteractiveContentDialogFragment {

    private Animation moveFromRightAnimation;
    private Animation fadeInAnimation;

    private static MCNoInteractiveContentDialogFragment instance;

    public MCNoInteractiveContentDialogFragment() {

    }

    public static MCNoInteractiveContentDialogFragment newInstance() {

        // Creates the instance on the first call and keeps it in a static field. Every later call
        // returns that same object.
        if (instance == null) {

            instance = new MCNoInteractiveContentDialogFragment();
        }

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded in onCreate, which runs before onCreateView, so both animations exist when the
        // view is built.
        moveFromRightAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.move_from_right);
        fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.help_fade_in);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The assert is checked only when assertions are enabled at runtime.
        assert view != null;
        ViewGroup contentContainer = (ViewGroup) view.findViewById(R.id.no_interactive_content_container);

        // The container may be absent from the layout, in which case no fade runs.
        if (contentContainer != null) {
            contentContainer.startAnimation(fadeInAnimation);
        }
        // text comes from the base class and is slid in whether or not the container was found.
        text.startAnimation(moveFromRightAnimation);

        return view;
    }

}
