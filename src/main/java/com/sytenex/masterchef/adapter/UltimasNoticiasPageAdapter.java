/*
 * Pager adapter that turns each element of a list of untyped news objects into a new
 * UltimaNoticiaFragment. Each fragment is given the object, its page position and the front-page
 * view that hosts the pager. On tablets each page is narrower than the pager, so more than one
 * page shows at a time.
 */
package com.sytenex.masterchef.adapter;

import android.content.Context;
import android.content.res.Configuration;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.fragments.UltimaNoticiaFragment;
import com.sytenex.masterchef.widgets.UltimasNoticiasPortadaView;

import java.util.List;

public class UltimasNoticiasPageAdapter extends FragmentStatePagerAdapter{


	private Context mContext;
	private List<Object> mUltimasNoticias;
	private UltimasNoticiasPortadaView mUltimasNoticiasPortadaView;

	public UltimasNoticiasPageAdapter(FragmentManager fm, List<Object> scraperItems, Context context, UltimasNoticiasPortadaView scraperPortadaLayout) {
		super(fm);
		mUltimasNoticias = scraperItems;
		mContext = context;
		mUltimasNoticiasPortadaView = scraperPortadaLayout;
	}

	@Override
	public Fragment getItem(int position) {
		// Builds a fresh fragment on each call. The state pager keeps saved state for the pages it
		// drops, not the fragment instances.
		UltimaNoticiaFragment fragment = new UltimaNoticiaFragment();
		fragment.setRtveObject(mUltimasNoticias.get(position));
		fragment.setPagerPosition(position);
		fragment.setUltimasNoticiasPortadaView(mUltimasNoticiasPortadaView);
		return fragment;
	}


	@Override
	public int getCount() {
		return mUltimasNoticias.size();
	}

	public Object getItemByPosition(int position) {
		return mUltimasNoticias.get(position);
	}

	@Override
	public float getPageWidth(int position) {
		if (mContext.getResources().getBoolean(R.bool.isTablet)) {
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// In portrait each page takes 66% of the pager width, so about one and a half
				// pages show. In landscape it takes 41%, so about two and a half pages show.
				return 0.66f;
			} else {
				return 0.41f;
			}
		}
		// On phones the default width from the base adapter applies.
		return super.getPageWidth(position);
	}

	public List<Object> getUltimasNoticias() {
		// Returns the live list, so changes made through it reach the pager after
		// notifyDataSetChanged.
		return mUltimasNoticias;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every fragment as gone makes notifyDataSetChanged rebuild all pages, so a
		// change to the list also reaches pages that were already created.
		return POSITION_NONE;
	}

}
