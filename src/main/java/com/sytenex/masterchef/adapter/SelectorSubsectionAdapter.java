/*
 * Supplies rows for a list of section options, each with a title and an image. Titles take the
 * current edition's secondary colour. The image is loaded by Glide in a task posted to the image
 * view, either from the option's URL as given or, when there is none, as a bare placeholder.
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
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.api.objects.estructura.OpcionSeccion;
import com.sytenex.masterchef.utils.ColorEditionHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectorSubsectionAdapter extends BaseAdapter {

    private Context mContext;
    private List<OpcionSeccion> mOpciones = new ArrayList<>();

    public SelectorSubsectionAdapter(Context context, List<OpcionSeccion> subsecciones) {
        // Keeps the caller's list itself, so changes to it appear after notifyDataSetChanged.
        mOpciones = subsecciones;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mOpciones.size();
    }

    @Override
    public Object getItem(int position) {
        return mOpciones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OpcionSeccion opcion = mOpciones.get(position);

        // Rows are reused, so every value set below must be set on each call, or a recycled row
        // would keep what it showed before.
        if (convertView == null) {
            // Es la primera vez que la muestro, no tengo el View disponible
            convertView = LayoutInflater.from(mContext).inflate(R.layout.selector_subsection_item, null);
        }

        TextView title = convertView.findViewById(R.id.tvSubsecction);
        title.setText(opcion.titulo);
        // The colour is looked up on each getView, so rows follow whatever edition colour is
        // current when they are drawn.
        title.setTextColor(ColorEditionHelper.getSecundaryEditionColor(mContext));

        final ImageView imageView = convertView.findViewById(R.id.img_item);


        imageView.post(new Runnable() {
            @Override
            public void run() {
                // With no image URL the placeholder is shown, so a recycled row does not keep the
                // image of the option it showed before. The raw URL is loaded without resizing.
                if (opcion.urlImagen!=null) {
                    Glide
                            .with(mContext)
                            .load(opcion.urlImagen)
                            .placeholder(R.drawable.noimagen)
                            .centerCrop()
                            .into(imageView);
                } else {
                    Glide
                            .with(mContext)
                            .load((String) null)
                            .placeholder(R.drawable.noimagen)
                            .into(imageView);
                }
            }
        });



        return convertView;
    }



}
