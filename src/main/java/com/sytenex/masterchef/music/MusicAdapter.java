/*
 * Recycler adapter for the music grid, with one row per ListaMusica showing its preview image.
 * Tapping a row resolves the playlist's song ids against the shared songs map and logs a Flurry
 * event with the playlist title. It then starts MusicDetail with the songs, playlist id, list
 * image url, title, user id and module name. The listas and songs collections are the ones Music
 * built and passed in.
 */
package com.sytenex.masterchef.music;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.utils.Config;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.ListaMusica;
import com.sytenex.masterchef.data.structures.Song;
import com.sytenex.masterchef.music.musicDetail.MusicDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

final class MusicAdapter extends RecyclerView.Adapter {

    Context context;
    List<ListaMusica> listas;
    String titulo;
    /**
     * Songs keyed by id. They are looked up only when a row is tapped, to build the song list for
     * the detail screen.
     */
    final SparseArray<Song> songs;
    String userId;
    private Config config;

    MusicAdapter(Context context, List<ListaMusica> listas, String titulo, SparseArray<Song> songs, String usserId, Config config) {
        this.context = context;
        this.listas = listas;
        this.titulo = titulo;
        this.songs = songs;
        this.userId = usserId;
        this.config = config;
    }

    @Override
    public int getItemCount() {
        return listas.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {

        ViewHolder vh = (ViewHolder) holder;
        final ListaMusica lista = listas.get(i);

        // Without a preview image, the row's image view shows the placeholder.
        if (lista.getImagenPreview() != null) {
            // The placeholder drawable is passed along to the image loader as well as being used
            // directly when there is no preview.
            Utils.displayImage(lista.getImagenPreview().url, vh.image , R.drawable.int_thumb_img_list_m, null, config);
        } else {
            vh.image.setImageResource(R.drawable.int_thumb_img_list_m);
        }

        vh.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Re-reads the playlist at the position captured when the row was bound.
                final ListaMusica lista = listas.get(i);
                final int[] cancionesInt = lista.getCancionesId();
                final List<Song> cancionesWraped = new ArrayList<>();
                for (final int cancion : cancionesInt) {
                    // Ids without a matching song are skipped. Playlist ids {3, 7, 9} with no song
                    // 7 produce a two-song list in playlist order.
                    final Song cancionSong = songs.get(cancion);
                    if (cancionSong != null) {
                        cancionesWraped.add(cancionSong);
                    }
                }

                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("NOMBRE", lista.getTitulo());
                // One event is logged per tap, with the playlist title under the NOMBRE key.
                FlurryAgent.logEvent("FLURRYMIENTRASCOCINO", parameters);

                final Intent intent = new Intent(context, MusicDetail.class);
                intent.putExtra(MusicDetail.EXTRA_SONGS, Parcels.wrap(cancionesWraped));
                intent.putExtra(MusicDetail.EXTRA_MUSIC_LIST_PLAYLIST_ID, lista.getPlaylistId());
                // The list image url extra is left out entirely when the playlist has no list
                // image.
                if (lista.getImagenLista() != null) {
                    intent.putExtra(MusicDetail.EXTRA_MUSIC_LIST_URL, lista.getImagenLista().url);
                }
                intent.putExtra(MusicDetail.EXTRA_MUSIC_LIST_TITLE, lista.getTitulo());
                intent.putExtra(MusicDetail.EXTRA_MUSIC_USER_ID, userId);
                // name carries the module title given to this adapter, not the playlist title.
                intent.putExtra("name", titulo);
                context.startActivity(intent);

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.music_row, viewGroup, false);

        // Every row uses the same music_row layout, so the view type argument is not consulted.
        return new ViewHolder(v);
    }

    /**
     * Holds the tappable background and the preview image of one playlist row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View view;

        RelativeLayout background;
        ImageView image;

        public ViewHolder(View view) {

            super(view);

            this.view = view;

            background = (RelativeLayout) this.view.findViewById(R.id.musica_item_bg);
            image = (ImageView) this.view.findViewById(R.id.musica_imagen);
        }
    }
}
