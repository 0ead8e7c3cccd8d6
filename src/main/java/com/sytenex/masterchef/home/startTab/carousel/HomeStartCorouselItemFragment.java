/*
 * Shows one carousel page for a single module: its icon image, and a click on the background that
 * asks syncroEngine to open that module. The module travels Parceler-wrapped under
 * moduleArgumentKey. newInstance puts it in the arguments, onCreate reads it back, and
 * onSaveInstanceState writes it again. onCreateView reads module, so onCreate must have found it
 * first.
 */
package com.sytenex.masterchef.home.startTab.carousel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalsanor.baseprojectui.fragments.BaseFragment;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.models.TWModule;
import com.sytenex.masterchef.R;

import org.parceler.Parcels;

public final class HomeStartCorouselItemFragment extends BaseFragment {

    private static final String logTag = HomeStartCorouselItemFragment.class.getSimpleName();

    private static final String moduleArgumentKey = logTag + "_module";

	private TWModule module;
	private ImageView image;

	public static HomeStartCorouselItemFragment newInstance(TWModule module) {
		final HomeStartCorouselItemFragment fragment = new HomeStartCorouselItemFragment();

		final Bundle arguments = new Bundle();
		arguments.putParcelable(moduleArgumentKey, Parcels.wrap(module));

		fragment.setArguments(arguments);

		return fragment;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Saved state is preferred over the arguments, and both hold the module under the same
        // key, so either path fills module the same way.
        Bundle arguments = savedInstanceState != null ? savedInstanceState : getArguments();

        if (arguments != null) {
			module = (TWModule) Parcels.unwrap(arguments.getParcelable(moduleArgumentKey));
        }
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so no layout parameters from container are applied to the
		// root view.
		final View layout = inflater.inflate(R.layout.home_carrusel_item, null, false);

		final RelativeLayout bgImagen = (RelativeLayout) layout.findViewById(R.id.home_fragment_imagen_bg);
		image = (ImageView) layout.findViewById(R.id.home_fragment_imagen);

		// config and syncroEngine are not declared here; they come from the BaseFragment side.
		Utils.displayImage(module.getIconFile().url, image, R.drawable.int_thumb_img_xl, null, config);

		bgImagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                syncroEngine.openModule(module);
            }
        });

        return layout;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(moduleArgumentKey, Parcels.wrap(module));
    }
}
