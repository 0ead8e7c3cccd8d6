/*
 * Binds a fixed list of events to rows that show a round thumbnail, a title and a subtitle. A
 * click on a row's background passes its event to the shared TWSyncroEngine, and the Config is
 * only used for the thumbnail image load.
 */
package com.sytenex.masterchef.easyShare;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.utils.Config;
import com.sytenex.masterchef.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ModuleEasyShareAdapter extends RecyclerView.Adapter<ModuleEasyShareAdapter.ViewHolder> {

    /**
     * The empty list is replaced by the constructor argument, so this initializer never reaches
     * the adapter's users.
     */
    private List<Event> events = new ArrayList<>();
    private TWSyncroEngine syncroEngine;
    private Config config;

    /**
     * The list is stored as given, so getItemCount and onBindViewHolder read the caller's list
     * directly.
     */
    ModuleEasyShareAdapter(List<Event> eventos, TWSyncroEngine syncroEngine, Config config) {
        this.events = eventos;
        this.syncroEngine = syncroEngine;
        this.config = config;
    }

    @Override public ModuleEasyShareAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because the RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.program_competitor_row, parent, false);
        return new ModuleEasyShareAdapter.ViewHolder(view);
    }

    @Override public void onBindViewHolder(final ModuleEasyShareAdapter.ViewHolder holder, int position) {
        final Event evento = events.get(position);
        // Events without a thumbnail file skip the image load and show the placeholder.
        if (evento.eventThumbnailFile != null) {
            Utils.displayImage(evento.eventThumbnailFile.url, holder.imagen, R.drawable.int_thumb_img_list_m, null, config);
        } else {
            holder.imagen.setImageResource(R.drawable.int_thumb_img_list_m);
        }

        holder.titulo.setText(evento.name);
        holder.subtitulo.setText(evento.subName);

        // The listener captures this position's event, so a recycled holder gets a new listener on
        // every bind.
        holder.fondo.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                syncroEngine.analyzeAwakeUp(evento);
            }
        });
    }

    @Override public int getItemCount() {
        return events.size();
    }


    /**
     * Looks up the row's child views once when the row is inflated, so binding does no view
     * searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View view;
        public CircleImageView imagen;
        public TextView titulo;
        public TextView subtitulo;
        public RelativeLayout fondo;

        public ViewHolder(View view) {
            super(view);
            this.view           = view;
            this.imagen         = (CircleImageView) this.view.findViewById(R.id.listview_row_imagen);
            this.titulo         = (TextView)this.view.findViewById(R.id.listview_row_titulo);
            this.subtitulo      = (TextView)this.view.findViewById(R.id.listview_row_desc);
            this.fondo          = (RelativeLayout) this.view.findViewById(R.id.listview_row_fondo);
        }

    }

}
