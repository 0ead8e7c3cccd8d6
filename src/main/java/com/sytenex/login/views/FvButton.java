package com.sytenex.login.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/**
 * Favourite toggle for the program in its tag. Favourites are kept on the device; the button is
 * usable once initData has given the app's sign-in credentials.
 */
public class FvButton extends ImageButton implements View.OnClickListener {

	private static final String FAVOURITES = "FAVOURITES";

	public FvButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		setEnabled(false);
	}

	public void initData(String key, String secret, String fb) {
		setEnabled(key != null && secret != null);
	}

	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
		setSelected(tag != null && favourites().getBoolean(tag.toString(), false));
	}

	@Override
	public void onClick(View v) {
		if (getTag() != null) {
			setSelected(!isSelected());
			favourites().edit().putBoolean(getTag().toString(), isSelected()).apply();
		}
	}

	private SharedPreferences favourites() {
		return getContext().getSharedPreferences(FAVOURITES, Context.MODE_PRIVATE);
	}
}
