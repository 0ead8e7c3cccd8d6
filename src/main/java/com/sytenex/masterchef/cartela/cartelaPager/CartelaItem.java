/*
 * Renders one tutorial page. Its position comes from the arguments: 1 picks the second page, 2 the
 * third, and any other value the first. Creating the view sets a still first frame. When the page
 * is both visible and resumed, a matching frame animation replaces that frame and starts. onPause
 * stops the animation.
 */
package com.sytenex.masterchef.cartela.cartelaPager;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalsanor.utils.DrawableUtils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.cartela.MCCartelaDialog;

public class CartelaItem extends Fragment {

    private AnimationDrawable animation;
    private ImageView image;
    private int position = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must have arguments. A missing position key gives 0, which selects the
        // first page.
        position = getArguments().getInt(MCCartelaDialog.EXTRA_POSITION, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the position into the saved state under the same key the arguments use.
        outState.putInt(MCCartelaDialog.EXTRA_POSITION, position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup)
                inflater.inflate(R.layout.cartela_item, container, false);

        image = (ImageView) rootView.findViewById(R.id.cartela_item_img);

        // For example, position 1 shows int_tuto_anim02_1, while 0 or 5 fall through to
        // int_tuto_anim01_1.
        switch (position) {
            case 1:
                image.setImageResource(R.drawable.int_tuto_anim02_1);
                break;
            case 2:
                image.setImageResource(R.drawable.int_tuto_anim03_1);
                break;
            default:
                image.setImageResource(R.drawable.int_tuto_anim01_1);
                break;
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (animation != null) {
            animation.stop();
        }
    }

    //Llama a onResume cuando la página pasa a ser visible y el fragmento ya está en resumed
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isResumed check stops onResume from being run for a page that is not yet resumed.
        // Becoming visible in that state starts the animation through the normal resume.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Neighbouring pages can be resumed while hidden. This check keeps their animations from
        // running.
        if (getUserVisibleHint()) {
            // start your animation
            switch (position) {
                case 1:
                    animation = (AnimationDrawable) DrawableUtils.getDrawable
                            (getContext(), R.drawable.anim_cartela_2);
                    break;
                case 2:
                    animation = (AnimationDrawable) DrawableUtils.getDrawable
                            (getContext(), R.drawable.anim_cartela_3);
                    break;
                default:
                    animation = (AnimationDrawable) DrawableUtils.getDrawable
                            (getContext(), R.drawable.anim_cartela_1);
                    break;
            }
            // If DrawableUtils returns null, the still frame set in onCreateView stays on screen.
            if (animation != null) {
                // Each visible resume loads a fresh drawable and replaces the old one. onPause
                // stops only the one held in animation.
                image.setImageDrawable(animation);
                animation.start();
            }
        }
    }
}
