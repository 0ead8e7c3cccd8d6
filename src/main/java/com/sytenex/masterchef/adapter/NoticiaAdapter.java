/*
 * Supplies rows for an AdapterView list of news items from a list it reads directly. getView
 * reuses the recycled row when one is passed, or inflates noticia_item, then looks up each child
 * view by id on every call. It sets the title and colours, schedules a resized image load for
 * after layout, and writes or clears the date line. Each row also keeps its item as its tag.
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
import com.sytenex.masterchef.apiRtve.rtveObjects.NoticiaRtve;
import com.sytenex.masterchef.helpers.DateHelper;
import com.sytenex.masterchef.helpers.ImageResizerHelper;
import com.sytenex.masterchef.utils.ColorEditionHelper;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class NoticiaAdapter extends BaseAdapter {

    /**
     * The empty list is replaced by the constructor's argument. getCount and getItem read that
     * argument directly, so it must not be null.
     */
    private List<NoticiaRtve> mediaRtveList = new ArrayList<NoticiaRtve>();
    private Context mContext;


    public NoticiaAdapter(List<NoticiaRtve> mediaRtveList, Context context) {
        this.mediaRtveList = mediaRtveList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mediaRtveList.size();
    }

    @Override
    public Object getItem(int position) {
        return mediaRtveList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    public View getView(int position, View vista, ViewGroup parent) {

        final NoticiaRtve noticiaRtve = mediaRtveList.get(position);

        if (vista == null) {
            // CREANDO LA INSTANCIA NUEVA DE LA VISTA
            vista = LayoutInflater.from(mContext).inflate(R.layout.noticia_item, null);
        }
        TextView noticiaTitulo = ((TextView) vista.findViewById(R.id.tv_titulo_noticia));
        noticiaTitulo.setText(noticiaRtve.title);
        ((TextView) vista.findViewById(R.id.tv_titulo_noticia)).setTextColor(ColorEditionHelper.getSecundaryEditionColor(mContext));
        ((TextView) vista.findViewById(R.id.tv_subtitulo)).setTextColor(ColorEditionHelper.getPrimaryEditionColor(mContext));

        final ImageView imagen = ((ImageView) vista.findViewById(R.id.img_noticia));
        // Deferred until layout, so the resizer receives the measured image size. The placeholder
        // appears while loading, and centerCrop fills the view.
        imagen.post(new Runnable() {
            @Override
            public void run() {

                String url = ImageResizerHelper.getUrlResizer(noticiaRtve.image, imagen.getWidth(), imagen.getHeight());
                Glide.with(mContext)
                        .load(url)
                        .placeholder(R.drawable.noimagen)
                        .centerCrop()
                        .into(imagen);
            }
        });

        // Without a date the subtitle is cleared, so a reused row does not keep its earlier date.
        if (noticiaRtve.publicationDate != null) {
            DateTime dtF = DateHelper.parsearFechaRtve(noticiaRtve.publicationDate);
            // The month is formatted in the default locale, upper-cased and cut to three
            // characters. The line then reads as day, month and year, such as "5 SEP" followed by
            // the year.
            String mes = dtF.toString("MMM").toUpperCase().substring(0, 3);
            int dia = dtF.getDayOfMonth();
            int anyo = dtF.getYear();
            String subtitulo = dia + " " + mes + " " + anyo;
            TextView tv_subtitulo = ((TextView) vista.findViewById(R.id.tv_subtitulo));
            tv_subtitulo.setText(subtitulo);
        } else {
            ((TextView) vista.findViewById(R.id.tv_subtitulo)).setText("");
        }

        // Attaches the item to the row, so it can be read back with getTag.
        vista.setTag(noticiaRtve);

        return vista;
    }
}
