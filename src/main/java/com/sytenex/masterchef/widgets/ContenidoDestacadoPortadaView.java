/*
 * Featured-content carousel. inicializar inflates the layout, colors the title and divider with
 * the primary edition color, and fetches the section URL through CallsRtve, on the io scheduler
 * with delivery on the main thread. Loaded items fill the ViewPager adapter and the dot indicator.
 * On phones, page selection moves the dots; on tablets, pages get a margin and the pager height
 * follows orientation. A fetch still running at detach is cancelled and restarted on the next
 * attach. Tapping an item opens a detail screen, passing the position, and on tablets all items,
 * through static fields.
 */
package com.sytenex.masterchef.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.sytenex.masterchef.DetalleActivity;
import com.sytenex.masterchef.DetalleActivityTablet;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.adapter.ContenidoDestacadoPageAdapter;
import com.sytenex.masterchef.api.objects.modulos.ContenidoDestacado;
import com.sytenex.masterchef.apiRtve.CallsRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.NoticiaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.Root;
import com.sytenex.masterchef.utils.ColorEditionHelper;
import com.sytenex.masterchef.utils.DeviceUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContenidoDestacadoPortadaView extends FrameLayout {

	private Context mContext;
	
	
	
	private TextView mTvTitulo;
	private View mPuntosSliderLayout;
	private ViewPager mViewPager;
	private PuntosSliderView puntosSliderView;
	private ContenidoDestacadoPageAdapter contenidoDestacadoPagerAdapter;
	/**
	 * Latest subscription, kept so that onDetachedFromWindow can cancel it.
	 */
	private Subscriber<Root> subscriber;
	private String mUrl;
	/**
	 * Set only when detach cancels a running fetch; consumed and cleared by onAttachedToWindow.
	 */
	private String mUrlPendiente;

	/**
	 * Converts the landscape height dimension from pixels to dp by dividing by density, truncated.
	 * For example, 360 px at density 2.0 gives 180.
	 */
	public int getHeighPagerDp(){
		return (int)(getResources().getDimension(R.dimen.contenido_destacado_height_landscape) /
				getResources().getDisplayMetrics().density);
	}

	/**
	 * Returns 0 until inicializar has assigned the pager, and also before the pager has been laid
	 * out.
	 */
	public int getHeighPager(){
		return mViewPager != null ? mViewPager.getHeight() : 0;
	}

	public ContenidoDestacadoPortadaView(Context context) {
		super(context);
		mContext = context;
	}

	public void inicializar(final ContenidoDestacado contenidoDestacado) {
		View mBaseView = inflate(mContext, R.layout.contenido_destacado_view, this);

		mBaseView.findViewById(R.id.divider).setBackgroundColor(ColorEditionHelper.getPrimaryEditionColor(mContext));

		mPuntosSliderLayout = mBaseView.findViewById(R.id.puntosSlider_layout);
        
        mTvTitulo = (TextView)mBaseView.findViewById(R.id.tv_titulo_contenido_destacado);
        mTvTitulo.setText(contenidoDestacado.titulo);
        mTvTitulo.setTextColor(ColorEditionHelper.getPrimaryEditionColor(mContext));

        mViewPager = (ViewPager)mBaseView.findViewById(R.id.viewpager_contenido_destacado);

		if(!DeviceUtils.isTablet(mContext))
		{
			// puntosSliderView is assigned a few lines later, but page selection only fires once
			// an adapter exists, which happens after it is assigned.
			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					puntosSliderView.setPage(position);
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}else
		{
			// Tablets skip the dot tracking and instead space the pages apart by this margin.
			int pageMargin = mContext.getResources().getDimensionPixelSize(R.dimen.contenido_destacado_portadapager_tablet_item_margin);
			mViewPager.setPageMargin(pageMargin);
		}

		puntosSliderView = (PuntosSliderView) mBaseView.findViewById(R.id.puntosSlider);

		// The fetch starts last, so every view field is assigned before results can arrive.
		getItemRTVE(contenidoDestacado.url);
	}

	private void getItemRTVE(String url){
		mUrl = url;
		CallsRtve.getItems(url)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber = new Subscriber<Root>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(Root objects) {
						// A null or empty response leaves the pager without an adapter and shows
						// nothing else.
						if (objects!=null && objects.page!=null && objects.page.items!=null && objects.page.items.size()>0){
							contenidoDestacadoPagerAdapter = new ContenidoDestacadoPageAdapter(objects.page.items, getContext(), ContenidoDestacadoPortadaView.this);
							mViewPager.setAdapter(contenidoDestacadoPagerAdapter);
							puntosSliderView.setData(objects.page.items.size());

							// On tablets, the orientation-dependent height is applied as soon as
							// data arrives, rather than waiting for a configuration change.
							if(mContext.getResources().getBoolean(R.bool.isTablet))
							onConfigurationChanged(mContext.getResources().getConfiguration());
						}
					}
				});
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Expects inicializar to have run, since mViewPager is dereferenced here.
		if(mContext.getResources().getBoolean(R.bool.isTablet)){
			if (mViewPager.getAdapter() != null) {
				// Refreshes the pages so the adapter redraws them for the new configuration.
				mViewPager.getAdapter().notifyDataSetChanged();
			}

			if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
				// Portrait height is 9/16 of the screen width in dp, rounded, e.g. 800 becomes
				// 450, then converted to pixels.
				Float screenWidthDp = mContext.getResources().getConfiguration().screenWidthDp * 0.5625f;
				Integer heightPortrait = Integer.valueOf(String.format("%.0f", screenWidthDp));
				mViewPager.getLayoutParams().height = (int) (heightPortrait * mContext.getResources().getDisplayMetrics().density);
			}else{
				// Landscape uses a fixed dimension instead of one derived from the width.
				mViewPager.getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.contenido_destacado_height_landscape);
			}
		}
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Clears the pending URL before refetching, so a later detach can mark it again.
		if (mUrlPendiente != null) {
			String url = mUrlPendiente;
			mUrlPendiente = null;
			getItemRTVE(url);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Only an unfinished fetch marks its URL as pending; a completed one is not repeated on
		// reattach.
		if (subscriber != null && !subscriber.isUnsubscribed()) {
			subscriber.unsubscribe();
			mUrlPendiente = mUrl;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Expects the adapter item to be a Gson LinkedTreeMap. It is serialized back to JSON and
	 * parsed into a typed NoticiaRtve or MediaRtve. Requires data to have loaded, since the
	 * adapter field is otherwise null.
	 */
	public void tapPagerItem(int position) {
	    
		Object o = contenidoDestacadoPagerAdapter.getItemByPosition(position);

		LinkedTreeMap linkedTreeMap = (LinkedTreeMap) o;
		Gson gson = new Gson();

		String json = gson.toJson(o);

		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		// Only contentType "noticia" is sent as news; anything else, including a missing key, is
		// sent as media.
		if (linkedTreeMap.containsKey("contentType") && linkedTreeMap.get("contentType").equals("noticia")){
			NoticiaRtve noticiaDetalle = gson.fromJson(json, NoticiaRtve.class);
			bundle.putSerializable("com.sytenex.masterchef.KEY_DETALLE_NOTICIA", noticiaDetalle);
		} else {
			MediaRtve multimediaDetalle = gson.fromJson(json, MediaRtve.class);
			bundle.putSerializable("com.sytenex.masterchef.KEY_DETALLE_VIDEO", multimediaDetalle);
		}

		intent.putExtras(bundle);
		intent.setClass(getContext(), getResources().getBoolean(R.bool.isTablet) ? DetalleActivityTablet.class : DetalleActivity.class);

		// The static fields must be set before startActivity so the detail activity can read them.
		// Only the tablet path also receives the full item list.
		if(getResources().getBoolean(R.bool.isTablet)) {
			DetalleActivityTablet.INITIAL_ITEM_SELECTED = position;
			DetalleActivityTablet.ALL_ITEMS = contenidoDestacadoPagerAdapter.getContenidoDestacado();
		}else{
			DetalleActivity.INITIAL_ITEM_SELECTED = position;
		}

		getContext().startActivity(intent);
	}
}
