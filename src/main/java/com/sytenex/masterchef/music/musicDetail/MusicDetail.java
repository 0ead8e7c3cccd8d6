/*
 * Shows one playlist, passed in through the launching intent's extras: a cover image, a title and
 * one inflated row per Song, with the cover and each song image opening fullscreen when tapped.
 * The same extra keys are read in onCreate and written back in onSaveInstanceState. Tapping a song
 * row or the toolbar menu item calls onEscuchar, which builds a Spotify playlist URI from userId
 * and playlistId and opens it if the Spotify package is installed. Otherwise it offers to open the
 * store listing. Screen entry and playlist opens are both logged to Flurry with the list title.
 */
package com.sytenex.masterchef.music.musicDetail;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.zalsanor.baseprojectui.activities.FullscreenImage;
import com.zalsanor.baseprojectui.utils.Utils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.Song;

import java.util.HashMap;
import java.util.List;

import org.parceler.Parcels;

public class MusicDetail extends com.zalsanor.baseprojectui.activities.Module implements View.OnClickListener {
    private static final String TAG = MusicDetail.class.getSimpleName();

    /**
     * These keys are used both as intent extras when launching this screen and as saved-state
     * keys, so a caller must use these constants for the values to be found.
     */
    public static final String EXTRA_SONGS = MusicDetail.TAG + "_songs";
    public static final String EXTRA_MUSIC_LIST_PLAYLIST_ID = MusicDetail.TAG + "_music_list_playlist_id";
    public static final String EXTRA_MUSIC_LIST_URL = MusicDetail.TAG + "_music_list_url";
    public static final String EXTRA_MUSIC_LIST_TITLE = MusicDetail.TAG + "music_list_title";
    public static final String EXTRA_MUSIC_USER_ID = MusicDetail.TAG + "music_user_id";

    private String name;

    private List<Song> songs;
    private LinearLayout songListLayout;
    private RelativeLayout coverContainer;
    private ImageView coverImage;
    private TextView titleView;
    String listUrl;
    private String listTitle;
    private String playlistId;
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_detail);

        // When an intent exists its extras replace the saved bundle, so values stored by
        // onSaveInstanceState are read only when getIntent() returns null.
        Intent intent = getIntent();
        if (intent != null) {
            savedInstanceState = intent.getExtras();
        }

        if (savedInstanceState != null){
            // The name feeds the toolbar title and falls back to the given literal when the key is
            // absent.
            this.name = savedInstanceState.getString("name", "Mientras cocino");
            // Callers must store the list wrapped with Parcels.wrap under EXTRA_SONGS, as
            // onSaveInstanceState does, or unwrap cannot rebuild it.
            this.songs = Parcels.unwrap(savedInstanceState.getParcelable(EXTRA_SONGS));
            this.playlistId = savedInstanceState.getString(EXTRA_MUSIC_LIST_PLAYLIST_ID);
            this.listUrl = savedInstanceState.getString(EXTRA_MUSIC_LIST_URL);
            this.listTitle = savedInstanceState.getString(EXTRA_MUSIC_LIST_TITLE);
            this.userId = savedInstanceState.getString(EXTRA_MUSIC_USER_ID);
        }

        setToolbar(name);

        songListLayout = (LinearLayout) findViewById(R.id.musicaLista);
        coverImage = (ImageView) findViewById(R.id.musicaImagen);
        titleView = (TextView) findViewById(R.id.musicaTitulo);
        coverContainer = (RelativeLayout)findViewById(R.id.musicaImagen_bg);
        // The cover is only loaded, and only made tappable, when a URL was supplied; otherwise the
        // layout keeps its own default.
        if (listUrl != null) {
            Utils.displayImage(listUrl, coverImage, R.drawable.int_thumb_img_xl_center, null, this.config);
            coverContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FullscreenImage.openFullScreenImage(view.getContext(), listUrl);
                }
            });
        }

        titleView.setText(listTitle);
        LayoutInflater inflater = getLayoutInflater();

        // A null or empty list leaves songListLayout with no rows, but the title and analytics
        // event are still set.
        if (songs != null && songs.size() > 0) {
            for (int i = 0; i < songs.size(); i++) {
                final Song song = songs.get(i);

                // attachToRoot is false so the row gets layout params from songListLayout without
                // being added twice; addView below attaches it.
                View songView = inflater.inflate(R.layout.music_song_list, songListLayout, false);

                TextView title = (TextView) songView.findViewById(R.id.cancionTitulo);
                TextView artist = (TextView) songView.findViewById(R.id.cancionArtista);
                TextView album = (TextView) songView.findViewById(R.id.cancionAlbum);
                TextView duration = (TextView) songView.findViewById(R.id.cancionDuracion);
                ImageView cover = (ImageView) songView.findViewById(R.id.cancionImagen);

                title.setText(song.getTitulo());
                artist.setText(song.getArtista());
                album.setText(song.getAlbum());
                // Whatever getDuracion returns is printed with " min" appended, so "3:45" shows as
                // "3:45 min".
                duration.setText(String.format("%s min", song.getDuracion()));

                // Rows with no image keep the placeholder drawable and get no fullscreen listener.
                if (song.getImagen() != null) {
                    Utils.displayImage(song.getImagen(), cover, R.drawable.int_thumb_img_xl_center, null, this.config);
                    cover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FullscreenImage.openFullScreenImage(view.getContext(), song.getImagen());
                        }
                    });
                }

                // Every row shares this activity as its listener; onClick decides by view id, and
                // any row opens the whole playlist rather than the single song.
                songView.setOnClickListener(this);
                songListLayout.addView(songView);

            }

        }
        // The event carries the list title under "Playlist"; a null title is stored as a null
        // value.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Playlist", listTitle);

        FlurryAgent.logEvent("FLURRYMUSICENTRARENSECCION", map);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("name", name);
        outState.putParcelable(EXTRA_SONGS, Parcels.wrap(songs));
        outState.putString(EXTRA_MUSIC_LIST_PLAYLIST_ID, playlistId);
        outState.putString(EXTRA_MUSIC_LIST_URL, listUrl);
        outState.putString(EXTRA_MUSIC_LIST_TITLE, listTitle);
        outState.putString(EXTRA_MUSIC_USER_ID, userId);

    }

    /**
     * With userId "u1" and playlistId "p9" the URI becomes "spotify:user:u1:playlist:p9"; the
     * analytics event is logged only on this installed path.
     */
    public void onEscuchar() {
        if (isAppInstalled("com.spotify.music")) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Spotify", listTitle);

            FlurryAgent.logEvent("FLURRYPLAYLIST", map);
            String spotifyUri = String.format("spotify:user:%s:playlist:%s", this.userId, this.playlistId);
            Intent intentSpotify = new Intent(Intent.ACTION_VIEW, Uri.parse(spotifyUri));
            startActivity(intentSpotify);
        } else {
            new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                    .setTitle(getString(R.string.alerta_atencion))
                    .setMessage(R.string.descargar_app_spotify)
                    .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // The market: scheme needs a store app; if none handles it,
                            // ActivityNotFoundException falls back to the web store page for the
                            // same package id.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.spotify.music"));
                                startActivity(intent);
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.spotify.music")));
                            }
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }



    /**
     * getPackageInfo throws NameNotFoundException for a package that is not on the device, which
     * is mapped to false.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_musica, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean resultado = false;
        // The music menu item opens the playlist and reports the event consumed; every other item
        // is left to the base Module.
        switch (item.getItemId()) {
            case R.id.menu_musica:
                onEscuchar();
                resultado = true;
                break;
            default:
                resultado = super.onOptionsItemSelected(item);
                break;
        }

        return resultado;
    }

    @Override
    public void onClick(View v) {
        // Only views whose id is song_row_root react; taps from any other view using this listener
        // are ignored.
        switch(v.getId()) {
            case R.id.song_row_root:
                onEscuchar();
                break;
        }
    }
}
