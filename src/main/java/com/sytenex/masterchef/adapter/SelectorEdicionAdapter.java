/*
 * Supplies rows for a list of editions, each row showing only the edition's logo. getView reuses
 * or inflates the row, then posts the image load so that the resized logo URL can be built from
 * the view's laid-out width and height. An error drawable covers loads that fail, and the image is
 * centre-cropped to fill the view.
 */
package com.sytenex.masterchef.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.api.objects.estructura.Edicion;
import com.sytenex.masterchef.helpers.ImageResizerHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectorEdicionAdapter extends BaseAdapter {

    private Context mContext;
    private List<Edicion> mEdiciones = new ArrayList<>();

    public SelectorEdicionAdapter(Context context, List<Edicion> listaEdiciones) {
        // Keeps the caller's list itself, not a copy, so later changes to that list appear after
        // notifyDataSetChanged. The empty ArrayList given at the declaration is replaced here.
        mEdiciones = listaEdiciones;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mEdiciones.size();
    }

    @Override
    public Object getItem(int position) {
        return mEdiciones.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Edicion edicion = mEdiciones.get(position);

        if (convertView == null) {
            // Es la primera vez que la muestro, no tengo el View disponible
            convertView = LayoutInflater.from(mContext).inflate(R.layout.selector_edicion_item, null);
        }

        final ImageView imageView = convertView.findViewById(R.id.img_edicion_item);

        // Posted so that getWidth and getHeight are read after layout, when they are no longer
        // zero for a newly inflated row.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(mContext)
                        .load(ImageResizerHelper.getUrlResizer(edicion.urlLogo, imageView.getWidth(), imageView.getHeight()))
                        .error(R.drawable.noimagen)
                        .centerCrop()
                        .into(imageView);
            }
        });



        return convertView;
    }



}
