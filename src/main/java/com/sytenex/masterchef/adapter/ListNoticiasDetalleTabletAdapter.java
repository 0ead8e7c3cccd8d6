/*
 * Fills a list of news and media entries for a tablet detail screen, each row showing an image and
 * a title. An entry can be a raw Gson map, in which case the "contentType" key decides whether it
 * is re-read as NoticiaRtve or MediaRtve. It can also already be a typed NoticiaRtve or MediaRtve.
 * Images are requested at the measured size of the row's ImageView once it has been laid out, and
 * each row view is tagged with its source entry.
 */
package com.sytenex.masterchef.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.NoticiaRtve;
import com.sytenex.masterchef.helpers.ImageResizerHelper;

import java.util.ArrayList;
import java.util.List;

public class ListNoticiasDetalleTabletAdapter extends BaseAdapter {


    private Context mContext;
    /**
     * Starts empty and is filled only by the constructor; the adapter holds its own list, so later
     * changes to the caller's list are not reflected here.
     */
    private List<Object> mData = new ArrayList<Object>();

    /**
     * Elements are copied one by one; data of any other type, including null, leaves the list
     * empty.
     */
    public ListNoticiasDetalleTabletAdapter(Context context, Object data) {
        if (data instanceof ArrayList) {
            for (Object d : (ArrayList) data) {
                mData.add(d);
            }
        }

        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Reuses the recycled row when one is given, so the image and title set below overwrite
        // what the previous entry left there.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.lista_noticias_detalle_tablet_adapter, null);
        }


        final ImageView imageNoticia = (ImageView) view.findViewById(R.id.img);
        final TextView titleView = (TextView) view.findViewById(R.id.tv);

        Object object = mData.get(i);
        Gson gSon = new Gson();
        // Serialised up front because both map branches and the MediaRtve branch re-parse from
        // this JSON.
        String jsonObject = gSon.toJson(object);
        if (object instanceof LinkedTreeMap) {
            LinkedTreeMap linkedTreeMap = (LinkedTreeMap) object;
            if (linkedTreeMap.containsKey("contentType") && linkedTreeMap.get("contentType").equals("noticia")) {
                final NoticiaRtve noticiaRtve = gSon.fromJson(jsonObject, NoticiaRtve.class);
                if (noticiaRtve != null) {
                    // Runs after layout, so getWidth and getHeight are the real size passed to the
                    // resizer.
                    imageNoticia.post(new Runnable() {
                        @Override
                        public void run() {
                            int widthImage = imageNoticia.getWidth();
                            int heightImage = imageNoticia.getHeight();
                            String urlImagen = ImageResizerHelper.getUrlResizer(noticiaRtve.image, widthImage, heightImage);

                            Glide.with(mContext).load(urlImagen).into(imageNoticia);
                        }
                    });
                    titleView.setText(noticiaRtve.longTitle);
                }
            } else {
                // A map whose contentType is missing or not "noticia" is treated as media; its
                // image URL comes from getUrlMedia and is then resized.
                final MediaRtve mediaRtve = gSon.fromJson(jsonObject, MediaRtve.class);
                imageNoticia.post(new Runnable() {
                    @Override
                    public void run() {

                        String urlImagen = ImageResizerHelper.getUrlResizer(ImageResizerHelper.getUrlMedia(mediaRtve), imageNoticia.getWidth(), imageNoticia.getHeight());
                        Glide.with(mContext).load(urlImagen).into(imageNoticia);
                    }
                });

                titleView.setText(mediaRtve.longTitle);
            }
        }else{
            // A typed NoticiaRtve needs no Gson conversion and is used directly.
            if(object instanceof  NoticiaRtve){
                final   NoticiaRtve noticiaRtve =  (NoticiaRtve) object;
                imageNoticia.post(new Runnable() {
                    @Override
                    public void run() {
                        int widthImage = imageNoticia.getWidth();
                        int heightImage = imageNoticia.getHeight();
                        String urlImagen = ImageResizerHelper.getUrlResizer(noticiaRtve.image, widthImage, heightImage);

                        Glide.with(mContext).load(urlImagen).into(imageNoticia);
                    }
                });
                titleView.setText(noticiaRtve.longTitle);

            }else{
                if(object instanceof  MediaRtve){
                    // A MediaRtve instance is re-parsed from its JSON rather than cast.
                    final MediaRtve mediaRtve = gSon.fromJson(jsonObject, MediaRtve.class);
                    imageNoticia.post(new Runnable() {
                        @Override
                        public void run() {

                            String urlImagen = ImageResizerHelper.getUrlResizer(ImageResizerHelper.getUrlMedia(mediaRtve), imageNoticia.getWidth(), imageNoticia.getHeight());
                            Glide.with(mContext).load(urlImagen).into(imageNoticia);
                        }
                    });

                    titleView.setText(mediaRtve.longTitle);
                }
            }
        }


        // An entry of any other type reaches this point without the image or title being changed.
        view.setTag(object);
        return view;
    }
}
