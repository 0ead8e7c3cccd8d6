/*
 * Shows a pager of the latest items from CallsRtve.getItems and opens a detail screen when a page
 * is tapped. inicializar inflates the layout, sizes the pager on tablets and starts getItemRTVE.
 * That request's subscriber shows a full-screen progress dialog, fills the pager with a new
 * adapter on a non-empty response, and dismisses the dialog when it ends. Detaching cancels an
 * unfinished request and flags it, so reattaching repeats it with the stored id. The adapter calls
 * back into tapPagerItem, which turns the tapped map into a typed object for the detail activity.
 */
package com.sytenex.masterchef.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.sytenex.masterchef.DetalleActivity;
import com.sytenex.masterchef.DetalleActivityTablet;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.adapter.UltimasNoticiasPageAdapter;
import com.sytenex.masterchef.apiRtve.CallsRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.NoticiaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.Root;
import com.sytenex.masterchef.base.BaseActivity;
import com.sytenex.masterchef.helpers.ImageResizerHelper;
import com.sytenex.masterchef.utils.ColorEditionHelper;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UltimasNoticiasPortadaView extends FrameLayout {

    private Context mContext;
    private ViewPager mViewPager;

    /**
     * Null until the first non-empty response arrives, and tapPagerItem reads it without a null
     * check.
     */
    private UltimasNoticiasPageAdapter ultimasNoticiasPagerAdapter;

    private Subscriber<Root> subscriber;
    private ProgressDialogFullScreen progressDialog;

    /**
     * Id of the last requested list, kept so onAttachedToWindow can repeat a request that a detach
     * cancelled.
     */
    private String mItemsId;
    /**
     * Set only when a detach unsubscribed a request that had not finished, and cleared before the
     * retry.
     */
    private boolean mFetchPending;

    public UltimasNoticiasPortadaView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Must be called once after construction, because mViewPager is assigned only here and the
     * other methods use it.
     */
    public void inicializar(String itemsId){
        View v = View.inflate(mContext, R.layout.ultimas_noticias_view, this);
        mViewPager = (ViewPager) v.findViewById(R.id.viewpager_ultimas_noticias);
        v.findViewById(R.id.divider).setBackgroundColor(ColorEditionHelper.getPrimaryEditionColor(mContext));

        // On tablets the pager height comes from ImageResizerHelper instead of the layout.
        if(getContext().getResources().getBoolean(R.bool.isTablet))
            mViewPager.getLayoutParams().height = ImageResizerHelper.getTabletHeight(getContext(),0);

        getItemRTVE(itemsId);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only tablets change height by orientation: portrait and landscape each read their own
        // dimension resource. The adapter is notified first so the pager re-queries its pages.
        if(mContext.getResources().getBoolean(R.bool.isTablet)){
            if (mViewPager.getAdapter() != null)
                mViewPager.getAdapter().notifyDataSetChanged();
            if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
                mViewPager.getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.ultimas_noticias_height);
            else
                mViewPager.getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.ultimas_noticias_height_landscape);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mFetchPending) {
            mFetchPending = false;
            getItemRTVE(mItemsId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A subscriber that is still subscribed means the request had not completed. It is
        // cancelled and marked pending so it runs again on reattach, and the dialog is dismissed
        // because onCompleted will no longer run.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
            mFetchPending = true;
        }
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDetachedFromWindow();
    }

    private void getItemRTVE(String itemsId) {
        mItemsId = itemsId;

        // The call runs on the IO scheduler and delivers on the main thread, where views are
        // touched. The subscriber is kept in a field so a detach can cancel it.
        CallsRtve.getItems(itemsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber = new Subscriber<Root>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        // The dialog is created once and reused by later requests. Any exception
                        // from show is swallowed, so a failed show does not stop the request.
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialogFullScreen(getContext());
                        }
                        try {

                            if (!progressDialog.isShowing())
                                progressDialog.show();

                        } catch (Exception e) {

                        }

                    }

                    @Override
                    public void onCompleted() {


                        if (progressDialog!=null)
                            progressDialog.dismiss();


                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();

                        if (progressDialog!=null)
                            progressDialog.dismiss();


                    }

                    @Override
                    public void onNext(Root allapiRtve) {


                        // A null root, a missing page or an empty item list leaves the pager as it
                        // was, with no new adapter.
                        if (allapiRtve!=null){
                            if (allapiRtve.page!=null && allapiRtve.page.items!=null && allapiRtve.page.items.size()>0){
                                // The cast requires the hosting context to be a BaseActivity. The
                                // view passes itself so the adapter can call tapPagerItem.
                                ultimasNoticiasPagerAdapter = new UltimasNoticiasPageAdapter(((BaseActivity)getContext()).getSupportFragmentManager(), allapiRtve.page.items,mContext, UltimasNoticiasPortadaView.this);

                                mViewPager.setAdapter(ultimasNoticiasPagerAdapter);
                                // Re-running the configuration handler applies the
                                // orientation-specific height to the newly filled pager.
                                if(mContext.getResources().getBoolean(R.bool.isTablet))
                                    onConfigurationChanged(mContext.getResources().getConfiguration());
                            }
                        }



                    }
                });
    }

    public void tapPagerItem(int position){
        // Items come from Gson as generic LinkedTreeMap objects, so the map is serialized back to
        // JSON and parsed into the matching class.
        Object objectItem = ultimasNoticiasPagerAdapter.getItemByPosition(position);
        LinkedTreeMap item = (LinkedTreeMap) objectItem;

        Gson gson = new Gson();
        String json = gson.toJson(objectItem);
        Intent i = new Intent();
        Bundle b = new Bundle();
        // An item whose contentType equals noticia goes under the news key as NoticiaRtve. Every
        // other item, including one without contentType, is sent as MediaRtve.
        if (item.containsKey("contentType") && item.get("contentType").equals("noticia") )
            b.putSerializable("com.sytenex.masterchef.KEY_DETALLE_NOTICIA",gson.fromJson(json,NoticiaRtve.class));
        else
            b.putSerializable("com.sytenex.masterchef.KEY_DETALLE_VIDEO", gson.fromJson(json,MediaRtve.class));

        i.putExtras(b);
        i.setClass(getContext(), getResources().getBoolean(R.bool.isTablet) ? DetalleActivityTablet.class : DetalleActivity.class);
        // The tablet detail screen receives the starting index and the whole list through static
        // fields, which are set before the activity starts.
        if (getResources().getBoolean(R.bool.isTablet)) {
            DetalleActivityTablet.INITIAL_ITEM_SELECTED = position;
            DetalleActivityTablet.ALL_ITEMS = ultimasNoticiasPagerAdapter.getUltimasNoticias();
        }
        getContext().startActivity(i);
    }
}
