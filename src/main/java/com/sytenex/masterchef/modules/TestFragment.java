/*
 * Shows one tutorial image in a page fragment. The drawable is handed in through newInstance and
 * kept in a plain field, while an int defaulting to a generic drawable resource is written to the
 * saved state and read back only under the condition in onCreate.
 */
package com.sytenex.masterchef.modules;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sytenex.masterchef.R;

public final class TestFragment extends Fragment {
	private static final String KEY_CONTENT = "TestFragment:Content";
	private static final String KEY_RESID = "TestFragment:ResId";
	private int position=R.drawable.generic_default;
	private Drawable drawable;

	public static TestFragment newInstance(Drawable drawable) {
		TestFragment fragment = new TestFragment();
		// Kept in a field rather than in the arguments bundle, so it lives only as long as this
		// instance.
		fragment.drawable=drawable;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The value is read from KEY_RESID only when the bundle also contains KEY_CONTENT.
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
			position = savedInstanceState.getInt(KEY_RESID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.tutorial, null, false);
		ImageView imagen=(ImageView) layout.findViewById(R.id.touchImage);
		// A null drawable, which the adapter passes when an image can't be read, leaves the image
		// view empty.
		imagen.setImageDrawable(drawable);
		return layout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_RESID, position);
	}
}
