/*
 * Supplies the rows of a voting screen, one per participant, showing song, name and photo. Texts
 * and the vote label use the edition's primary colour. The constructor sorts the participants with
 * VotacionesComparator and then reverses them, in place on the caller's list, and getView renders
 * them in that order. Photos are loaded after layout at the view's measured size.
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
import com.sytenex.masterchef.api.objects.votacion.Participante;
import com.sytenex.masterchef.comparator.VotacionesComparator;
import com.sytenex.masterchef.helpers.ImageResizerHelper;
import com.sytenex.masterchef.utils.ColorEditionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VotacionVotarAdapter extends BaseAdapter {

    private Context mContext;
    private float porcentageMaximo;
    private List<Participante> participanteList = new ArrayList<>();

    public VotacionVotarAdapter(List<Participante> listaFinalistas, Context context) {
        participanteList = listaFinalistas;
        if (participanteList != null && participanteList.size() > 0) {
            porcentageMaximo = participanteList.get(0).porcentaje;
        }
        // Sorting and then reversing gives the opposite of the comparator's order, and the
        // caller's own list is reordered as well.
        Collections.sort(participanteList, new VotacionesComparator());
        Collections.reverse(participanteList);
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
        // Positions refer to the reordered list, not to the order the caller passed in.
        final Participante participante = participanteList.get(position);

        if (convertView == null) {
            // Es la primera vez que la muestro, no tengo el View disponible
            convertView = LayoutInflater.from(mContext).inflate(R.layout.votacion_vota_item, null);
        }

        ((TextView) convertView.findViewById(R.id.tv_titulo_votacion_resultado)).setText(participante.cancion);

        ((TextView) convertView.findViewById(R.id.tv_autor_votacion_resultado)).setText(participante.nombre);

        ((TextView) convertView.findViewById(R.id.tv_titulo_votacion_resultado)).setTextColor(ColorEditionHelper.getPrimaryEditionColor(mContext));
        ((TextView) convertView.findViewById(R.id.tv_autor_votacion_resultado)).setTextColor(ColorEditionHelper.getPrimaryEditionColor(mContext));
        ((TextView) convertView.findViewById(R.id.votaPor)).setTextColor(ColorEditionHelper.getPrimaryEditionColor(mContext));

        // Unlike the results list, this load sets no placeholder or error drawable.
        final ImageView imageView = convertView.findViewById(R.id.img_perfil_votacion_resultado);
        // Posted so that getWidth and getHeight have their laid-out values when the resized URL is
        // built, instead of the zero size of a newly inflated row.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                Glide
                        .with(mContext)
                        .load(ImageResizerHelper.getUrlResizer(participante.urlFoto, imageView.getWidth(), imageView.getHeight()))
                        .centerCrop()
                        .into(imageView);
            }
        });
        // Every text and the photo are set on each call, so a recycled row shows only the current
        // participant.
        return convertView;
    }
}
