/*
 * Shows voting results as a ranked list. The constructor reorders the participants and records the
 * first one's share as the maximum. getView fills each row with the rank, song, name, photo and a
 * bar. The bar's width is the participant's share divided by that maximum, so the leader's bar is
 * full and every other bar is scaled against it. Texts and bar use the edition's primary colour.
 */
package com.sytenex.masterchef.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.bumptech.glide.Glide;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.api.objects.votacion.Participante;
import com.sytenex.masterchef.comparator.VotacionesComparator;
import com.sytenex.masterchef.helpers.ImageResizerHelper;
import com.sytenex.masterchef.utils.ColorEditionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VotacionResultadoAdapter extends BaseAdapter {

    private Context mContext;
    private float porcentajeMaximo;
    private List<Participante> participanteList = new ArrayList<>();

    public VotacionResultadoAdapter(List<Participante> listaFinalistas, Context context) {
        participanteList = listaFinalistas;
        // Sorting and reversing happen in place, so the caller's list is reordered too.
        Collections.sort(participanteList, new VotacionesComparator());
        Collections.reverse(participanteList);
        // The first participant now has the highest share. For an empty list it stays 0.
        if(participanteList!=null && participanteList.size()>0) {
            porcentajeMaximo = participanteList.get(0).porcentaje;
        }
        mContext = context;
    }

    @Override
    public int getCount() {
        return participanteList.size();
    }

    @Override
    public Object getItem(int position) {
        return participanteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Participante participante = participanteList.get(position);

        if (convertView == null) {
            // Es la primera vez que la muestro, no tengo el View disponible
            convertView = LayoutInflater.from(mContext).inflate(R.layout.votacion_resultado_item, null);
        }

        TextView textView = convertView.findViewById(R.id.tv_posicion_votacion_resultado);
        // The rank is the 1-based position, which depends on the order set in the constructor.
        textView.setText(String.valueOf(position + 1));

        textView = convertView.findViewById(R.id.tv_titulo_votacion_resultado);
        textView.setText(participante.cancion);

        textView = convertView.findViewById(R.id.tv_autor_votacion_resultado);
        textView.setText(participante.nombre);

        ((TextView) convertView.findViewById(R.id.tv_posicion_votacion_resultado)).setTextColor(ColorEditionHelper.getPrimaryEditionColor(mContext));
        ((TextView) convertView.findViewById(R.id.tv_titulo_votacion_resultado)).setTextColor(ColorEditionHelper.getPrimaryEditionColor(mContext));
        ((TextView) convertView.findViewById(R.id.tv_autor_votacion_resultado)).setTextColor(ColorEditionHelper.getPrimaryEditionColor(mContext));

        final ImageView imageView = convertView.findViewById(R.id.img_perfil_votacion_resultado);
        // Posted so that the resized photo URL uses the view's laid-out size and not zero.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                Glide
                        .with(mContext)
                        .load(ImageResizerHelper.getUrlResizer(participante.urlFoto, imageView.getWidth(), imageView.getHeight()))
                        .placeholder(R.drawable.noimagen)
                        .error(R.drawable.noimagen)
                        .centerCrop()
                        .into(imageView);
            }
        });

        // Runs on every bind, because the bar width and labels of a recycled row belong to its
        // previous participant.
        setBarraPorcentaje(convertView, participante);
        return convertView;
    }

    private void setBarraPorcentaje(View convertView, Participante participante) {

        View view = convertView.findViewById(R.id.view_porcentaje);
        view.setBackgroundColor(ColorEditionHelper.getPrimaryEditionColor(mContext));
        // The cast requires the bar's parent to be a PercentRelativeLayout. widthPercent is a
        // fraction of that parent, where 1 means full width.
        PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) view.getLayoutParams();
       params.getPercentLayoutInfo().widthPercent = porcentajeCalculado(participante.porcentaje) ;


        TextView tv = convertView.findViewById(R.id.tv_porcentaje_azul);
        TextView tv1 = convertView.findViewById(R.id.tv_porcentaje_blanco);

        tv.setText(participante.porcentaje + "%");
        // The share appears in the blue label when it is 10 or less and in the white label when it
        // is 10 or more.
        tv.setVisibility(participante.porcentaje > 10 ? View.GONE : View.VISIBLE);

        tv1.setText(participante.porcentaje + "%");
        tv1.setVisibility(participante.porcentaje < 10 ? View.GONE : View.VISIBLE);

        // The layout params were changed in place, so a new layout pass is requested for the new
        // width to take effect.
        view.requestLayout();
    }

    private float porcentajeCalculado(float porcentaje) {
        // A share equal to the maximum, including a tie for first place, returns 1 without
        // dividing.
        if(porcentaje != porcentajeMaximo) {
            // Example: a maximum of 40 and a share of 10 give (1000 / 40) / 100 = 0.25, a
            // quarter-width bar.
            return ((porcentaje * 100) / porcentajeMaximo) / 100;
        }
        return 1;
    }
}
