/*
 * Binds a list of MediaRtve items to recycled video rows showing the title, duration, emission
 * date and a thumbnail. The title and duration text take the edition's secondary colour. The
 * thumbnail is resized to the ImageView's measured size once it is laid out and is loaded with a
 * placeholder. Each row is tagged with its MediaRtve.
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
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.helpers.DateHelper;
import com.sytenex.masterchef.helpers.ImageResizerHelper;
import com.sytenex.masterchef.utils.ColorEditionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public class MediaAdapter extends BaseAdapter {

    /**
     * Replaced by the list passed to the constructor, which is kept directly rather than copied,
     * so the caller and the adapter share it.
     */
    private List<MediaRtve> mediaRtveList = new ArrayList<>();
    private Context mContext;

    public MediaAdapter(List<MediaRtve> mediaRtveList, Context context) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MediaRtve mediaRtve = mediaRtveList.get(position);
        // Inflates a new row only when no recycled one is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.video_item, null);
        }


        ((TextView) convertView.findViewById(R.id.tv_titulo_noticia)).setTextColor(ColorEditionHelper.getSecundaryEditionColor(mContext));
        ((TextView) convertView.findViewById(R.id.tv_duracion_video)).setTextColor(ColorEditionHelper.getSecundaryEditionColor(mContext));

        ((TextView) convertView.findViewById(R.id.tv_titulo_noticia)).setText(mediaRtve.title != null ? mediaRtve.title : "");
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.img_noticia);
        // Deferred until after layout, so the image size passed to the resizer is the real one
        // rather than zero.
        imageView.post(new Runnable() {
            @Override
            public void run() {

                String urlImagen = ImageResizerHelper.getUrlResizer(ImageResizerHelper.getUrlMedia(mediaRtve), imageView.getWidth(), imageView.getHeight());
                Glide.with(mContext)
                        .load(urlImagen)
                        .placeholder(R.drawable.noimagen)
                        .centerCrop()
                        .into(imageView);
            }
        });


        // duration is in milliseconds, and each unit is what remains after removing the larger
        // ones. Example: 3,725,000 ms gives 1 hour, 62 − 60 = 2 minutes and 3725 − 3600 − 120 = 5
        // seconds, shown as "01:02:05".
        long duration = mediaRtve.duration;
        long hours = TimeUnit.MILLISECONDS.toHours(duration);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(hours);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.HOURS.toSeconds(hours) - TimeUnit.MINUTES.toSeconds(minutes);

        String totalDuration = String.format("%02d:%02d:%02d", hours, minutes, seconds);

        ((TextView) convertView.findViewById(R.id.tv_duracion_video)).setText(totalDuration);

        // The date is shown as the day of the month, the first three letters of the month name in
        // upper case, and the year, separated by spaces.
        DateTime fechaEmision = DateHelper.parsearFechaRtve(mediaRtve.dateOfEmission);

        String mesTexto = fechaEmision.toString("MMM");


        // Guards substring(0, 3); when the month text is shorter, the date view keeps its current
        // text.
        if (mesTexto != null && mesTexto.length() >= 3) {
            String fechaFormateada = fechaEmision.getDayOfMonth() + " " + mesTexto.toUpperCase().substring(0, 3) + " " + fechaEmision.getYear();

            ((TextView) convertView.findViewById(R.id.tv_fecha_video)).setText(fechaFormateada);
        }


        convertView.setTag(mediaRtve);
        return convertView;
    }
}
