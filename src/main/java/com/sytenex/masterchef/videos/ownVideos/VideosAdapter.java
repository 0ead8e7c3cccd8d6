/*
 * Shows videos as rows with a title, a description and a round thumbnail. Tapping a row logs an
 * analytics event with the module title and the video title. It then posts an OpenIntent on the
 * event bus, carrying an intent for VideoPlayer with the video's URL, instead of starting the
 * activity itself.
 */
package com.sytenex.masterchef.videos.ownVideos;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.zalsanor.baseprojectui.events.OpenIntent;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.utils.Config;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.Video;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

final class VideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final Context context;
    EventBus eventBus;
    /**
     * Each adapter instance holds its own list of videos.
     */
    private SparseArray<Video> videos;
    final String moduleTitle;
    private Config config;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ViewHolder viewHolder = (ViewHolder) holder;

        // SparseArray.get looks up by key, not by index. Videos writes the keys 0 to n-1 in order,
        // so each key matches its row position.
        final Video video = videos.get(position);

        viewHolder.titulo.setText(video.title);
        viewHolder.descrip.setText(video.descrip);

        // The thumbnail is loaded from the video's thumb value, and the list placeholder drawable
        // is used in the meantime.
        Utils.displayImage(video.thumb, viewHolder.imagen, R.drawable.int_thumb_img_list_m, null, this.config);

        // A new listener is set on every bind, so a reused holder always opens the video it is
        // showing now.
        viewHolder.fondo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("modulo", moduleTitle);
                parameters.put("video", video.title);
                FlurryAgent.logEvent("FLURRYMODULOVIDEOS", parameters);

                Intent intent = new Intent(context, VideoPlayer.class);
                // The key "extra_url" equals VideoPlayer.EXTRA_URL, which is the name the player
                // reads the URL from.
                intent.putExtra("extra_url", video.url);
                // Whatever listens on the bus for OpenIntent is responsible for launching the
                // player.
                eventBus.post(new OpenIntent(intent));
            }

        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videos_row, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View view;
        public RelativeLayout fondo;
        public CircleImageView imagen;
        public TextView titulo;
        public TextView descrip;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            fondo = (RelativeLayout) view.findViewById(R.id.videos_row_fondo);
            imagen = (CircleImageView) view.findViewById(R.id.videos_row_img);
            titulo = (TextView) view.findViewById(R.id.videos_row_titulo);
            descrip = (TextView) view.findViewById(R.id.videos_row_descrip);

        }
    }

    VideosAdapter(Context context, SparseArray<Video> videos, String moduleTitle, EventBus eventBus, Config config) {
        this.context = context;
        this.videos = videos;
        this.moduleTitle = moduleTitle;
        this.eventBus = eventBus;
        this.config = config;
    }

    @Override
    public int getItemCount() {
        // The row count is the number of entries in the array, which equals the highest key plus
        // one only while the keys are contiguous from 0.
        return videos.size();
    }

}
