/*
 * Renders one page of a news carousel: an image and a title taken from a raw Gson object, read
 * either as a news item or as a media item. The three setters must be called before the view is
 * created, and taps report the page position back to the shared UltimasNoticiasPortadaView. The
 * object is serialised back to JSON and parsed into a typed class. The image URL is built only
 * after layout, so the view's measured size can be put into it.
 */
package com.sytenex.masterchef.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.NoticiaRtve;
import com.sytenex.masterchef.base.BaseFragment;
import com.sytenex.masterchef.helpers.ImageResizerHelper;
import com.sytenex.masterchef.widgets.UltimasNoticiasPortadaView;

public class UltimaNoticiaFragment extends BaseFragment {

    /**
     * Expected to be a Gson LinkedTreeMap; onViewCreated casts it and fails with
     * ClassCastException on any other type.
     */
    Object mObject;

    private Context mContext;

    ImageView mImageNoticia;

    TextView mTituloNoticia;

    ImageView mImagePlaceholder;

    /**
     * Index of this page in the pager, passed back unchanged on tap.
     */
    private int mPagerPosition;

    private UltimasNoticiasPortadaView mUltimasNoticiasPortadaView;

    public void setRtveObject(Object object){
        mObject = object;
    }

    public void setPagerPosition(int pagerPosition){
        mPagerPosition = pagerPosition;
    }

    public void setUltimasNoticiasPortadaView(UltimasNoticiasPortadaView ultimasNoticiasPortadaView){
        mUltimasNoticiasPortadaView = ultimasNoticiasPortadaView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = view.getContext();

        mImageNoticia = view.findViewById(R.id.img_ultima_notica);
        mTituloNoticia = view.findViewById(R.id.tv_ultima_noticia);
        mImagePlaceholder = view.findViewById(R.id.placeholder_ultima_noticia);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null until setUltimasNoticiasPortadaView runs, so a tap before that throws a
                // NullPointerException.
                mUltimasNoticiasPortadaView.tapPagerItem(mPagerPosition);
            }
        });

        // The placeholder view always gets the no-image drawable; the real image loads into a
        // separate view.
        Glide.with(getActivity()).
                load(R.drawable.noimagen)
                .centerCrop()
                .into(mImagePlaceholder);

        Gson mGson = new Gson();
        // Round trip: the untyped map goes back to JSON so Gson can map its fields into
        // NoticiaRtve or MediaRtve below.
        String json = mGson.toJson(mObject);

        LinkedTreeMap data = (LinkedTreeMap) mObject;
        // Only an item with contentType "noticia" is read as a news item; anything else is read as
        // media.
        if (data.containsKey("contentType") && data.get("contentType").equals("noticia")){
            final NoticiaRtve mNoticiaRtve = mGson.fromJson(json, NoticiaRtve.class);
            if (mNoticiaRtve!=null){
                mImageNoticia.post(new Runnable() { // Force the usage of post method to get image dimensions
                    @Override
                    public void run() {
                        if (mImageNoticia != null){
                            // The requested width is 1.3 times the measured width, so a 400×300 px
                            // view asks for 520×300. News images are resolved by contentId and
                            // fall back to the no-image drawable on error.
                            String url = ImageResizerHelper.getNoticiaImageUrlResizer(mNoticiaRtve.contentId,
                                    (int)(mImageNoticia.getWidth() * 1.3), mImageNoticia.getHeight());

                            Glide.with(mContext)
                                    .load(url)
                                    .error(R.drawable.noimagen)
                                    .into(mImageNoticia);


                        }
                    }
                });


                // The title is set at once; only the image waits for layout.
                mTituloNoticia.setText(mNoticiaRtve.longTitle);
            }
        } else {
            // Media items pass their image URL to the generic resizer, are centre-cropped and get
            // no error image.
            final MediaRtve mediaRtve = mGson.fromJson(json, MediaRtve.class);
            mImageNoticia.post(new Runnable() { // Force the usage of post method to get image dimensions
                @Override
                public void run() {
                    if (mImageNoticia != null){
                        String url = ImageResizerHelper.getUrlResizer(mediaRtve.getImageUrl(),
                                (int)(mImageNoticia.getWidth() * 1.3), mImageNoticia.getHeight());

                        Glide.with(mContext)
                                .load(url)
                                .centerCrop()
                                .into(mImageNoticia);


                    }
                }
            });

            mTituloNoticia.setText(mediaRtve.longTitle);
        }
    }

    @Override
    public int getFragmentView() {
        return R.layout.ultimas_noticias_item;
    }

}
