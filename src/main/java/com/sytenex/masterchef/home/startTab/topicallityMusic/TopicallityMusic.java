/*
 * Shows one music playlist, chosen by id from a JSON module configuration passed in the launching
 * intent, and lets the user open it in the Spotify app. onCreate reads the config string and the
 * playlist id, then calls loadPlaylist. loadPlaylist parses the first element of the JSON array,
 * finds the matching entry in its "listas" array, resolves that entry's song ids against the
 * "canciones" array, and fills the header and the song rows. The parsed playlist and userId are
 * then used by onEscuchar, which both the menu item and a tap on the song list call. If the
 * playlist cannot be found or parsed, the activity finishes instead.
 */
package com.sytenex.masterchef.home.startTab.topicallityMusic;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalsanor.baseprojectui.activities.FullscreenImage;
import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.utils.Utils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.ListaMusica;
import com.sytenex.masterchef.data.structures.Song;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * TopicallityMusic gestiona la lectura de las listas de reproduccion de actualidad
 */
public class TopicallityMusic extends Module implements View.OnClickListener {
	private static final String		TAG					= TopicallityMusic.class.getSimpleName();
	
	/**
	 * Both extra keys are prefixed with the simple class name, so they read
	 * "TopicallityMusic_module_config" and "TopicallityMusic_playlist_id"; callers must put the
	 * config JSON and the playlist id under these keys.
	 */
	public static final String		EXTRA_MODULE_CONFIG	= TAG + "_module_config";
	public static final String		EXTRA_PLAYLIST_ID	= TAG + "_playlist_id";
	
	private String					moduleConfig;
	private String					playlistId;
	/**
	 * Stays null until loadPlaylist finds an entry whose "playlistID" equals playlistId;
	 * onEscuchar and the cover click listener read it after that.
	 */
	ListaMusica						playlist;
	private String					userId;
	
	private LinearLayout			songsContainer;
	
	/**
	 * Replaced with a fresh list on each loadPlaylist run and filled in playlist order;
	 * addSongRows reads it.
	 */
	private List<Song>				songs				= new ArrayList<Song>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.music_detail);
		
		final Bundle bundle;
		// Intent extras take precedence, and the saved bundle is read only when there is no
		// intent. If the chosen bundle is null or lacks the keys, moduleConfig stays null,
		// loadPlaylist does nothing and the layout stays empty.
		final Intent intent = getIntent();
		if (intent != null) {
			bundle = intent.getExtras();
		} else {
			bundle = savedInstanceState;
		}
		if (bundle != null) {
			moduleConfig = bundle.getString(EXTRA_MODULE_CONFIG);
			playlistId = bundle.getString(EXTRA_PLAYLIST_ID);
		}
		
		loadPlaylist();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the same two keys that onCreate reads back.
		outState.putString(EXTRA_MODULE_CONFIG, moduleConfig);
		outState.putString(EXTRA_PLAYLIST_ID, playlistId);
	}
	
	/**
	 * FUNCION PARA CARGAR LA LISTA DE REPRODUCCION DE ACTUALIDAD MUSICAL
	 */
	private void loadPlaylist() {
		if (moduleConfig != null) {
			songs = new ArrayList<Song>();
			
			// A JSONException from parsing, from a missing index 0 or from an entry without
			// "playlistID" ends the activity through the catch below.
			try {
				// GENERO EL JSONARRAY
				final JSONArray actualidadJSONArray = new JSONArray(moduleConfig);
				
				// EXTRAIGO LAS SUBSECCIONES DE ACTUALIDAD
				final JSONArray subSeccionesActualidadJSONArray = actualidadJSONArray.getJSONObject(0).optJSONArray("listas");
				
				// HAGO UN BUCLE Y COMPRUEBO SI PUEDO INSERTAR LA SUBSECCION
				for (int i = 0; i < subSeccionesActualidadJSONArray.length(); i++) {
					// SI LOS ID COINCIDEN CON LO QUE ESTAMOS PIDIENDO SACO LA INFORMACI'N
					if (subSeccionesActualidadJSONArray.optJSONObject(i).getString("playlistID").equals(playlistId)) {
						playlist = new ListaMusica(subSeccionesActualidadJSONArray.optJSONObject(i));
						break;
					}
				}
				
				// Without a matching playlist, or with no song ids, there is nothing to show, so
				// the activity closes and the method returns before touching any views.
				if (playlist != null && playlist.getCancionesId() != null && playlist.getCancionesId().length > 0) {
					final JSONArray cancionesJSONArray = actualidadJSONArray.getJSONObject(0).optJSONArray("canciones");
					
					// CREAR UN TYPE Y CONVERTIR EL CANCIONESJSONARRAY A LISTA
					final Type stockListType = new TypeToken<ArrayList<Song>>() {}.getType();
					// Gson maps each object of the "canciones" array onto a Song.
					final List<Song> stockList = new Gson().fromJson(cancionesJSONArray.toString(), stockListType);
					
					// RECORRO EL PLAYLIST Y COMPARO CON LOS IDENTIFICADORES DE
					// LAS CANCIONES
					for (int i = 0; i < playlist.getCancionesId().length; i++) {
						for (Song song : stockList) {
							if (playlist.getCancionesId()[i] == song.getId()) {
								songs.add(song);
								break;
							}
						}
					}
				} else {
					finish();
					return;
				}
				
				// OBTENGO EL USER ID SI ES UNA PLAYLISTY
				try {
					// The "userId" key is optional; when it is absent, the empty string goes into
					// the Spotify URI built by onEscuchar.
					userId = actualidadJSONArray.getJSONObject(0).getString("userId");
				} catch (final JSONException e) {
					userId = "";
				}

				songsContainer = (LinearLayout) findViewById(R.id.musicaLista);
				
				final RelativeLayout imageBg = (RelativeLayout) findViewById(R.id.musicaImagen_bg);
				final ImageView cover = (ImageView) findViewById(R.id.musicaImagen);
				final TextView title = (TextView) findViewById(R.id.musicaTitulo);

				// The cover and its full-screen tap handler are set only when the playlist has an
				// image; otherwise the layout's default stays.
				if (playlist.getImagenLista() != null) {
					Utils.displayImage(playlist.getImagenLista().url, cover, R.drawable.int_thumb_img_xl_center, null, config);
					imageBg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							FullscreenImage.openFullScreenImage(v.getContext(), playlist.getImagenLista().url);
						}
					});
				}
				
				title.setText(playlist.getTitulo());

				// Tapping the list container opens the playlist in Spotify through onClick.
				songsContainer.setOnClickListener(this);
				
				// AGREGO LAS LINEAS DE LAS CANCIONES EN LA LISTA
				addSongRows();
				
				//FLURRY VISITAR ACTUALIDAD MUSICAL
				final Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("Playlist", playlist.getTitulo());
				// Logs the visit with the playlist title as a parameter.
				FlurryAgent.logEvent("FLURRYMUSICENTRARENSECCION", articleParams);

			} catch (final JSONException je) {
				finish();
			}
		}
	}
	
	// FUNCION PARA AGREGAR ELEMENTOS A LAS LINEAS DE LAS CANCIONES
	private void addSongRows() {
		final LayoutInflater inflater = getLayoutInflater();
		
		if (songs != null) {
			for (final Song song : songs) {
				// The container is passed only for layout params; the row is attached by the
				// addView call below.
				final View view = inflater.inflate(R.layout.music_song_list, songsContainer, false);
				
				final TextView titulo = (TextView) view.findViewById(R.id.cancionTitulo);
				final TextView artista = (TextView) view.findViewById(R.id.cancionArtista);
				final TextView album = (TextView) view.findViewById(R.id.cancionAlbum);
				final TextView duracion = (TextView) view.findViewById(R.id.cancionDuracion);
				final ImageView imageItem = (ImageView) view.findViewById(R.id.cancionImagen);
				
				titulo.setText(song.getTitulo());
				artista.setText(song.getArtista());
				album.setText(song.getAlbum());
				// Duration is shown as given plus a " min" suffix, so 4 becomes "4 min".
				duracion.setText(song.getDuracion() + " min");
				
				if (song.getImagen() != null) {
					Utils.displayImage(song.getImagen(), imageItem, R.drawable.int_thumb_img_xl_center, null, config);
					imageItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							FullscreenImage.openFullScreenImage(v.getContext(), song.getImagen());
						}
					});
				}
				
				songsContainer.addView(view);
			}
		}
	}
	
	/**
	 * Relies on loadPlaylist having succeeded, since it reads playlist and userId. With Spotify
	 * installed it opens a URI such as "spotify:user:abc:playlist:xyz" for userId "abc" and
	 * playlist id "xyz"; otherwise it asks whether to get the app.
	 */
	public void onEscuchar() {
		if (isAppInstalled("com.spotify.music")) {
			// FLURRY PLAYLIST
			final Map<String, String> params = new HashMap<String, String>();
			params.put("Spotify", playlist.getTitulo());
			FlurryAgent.logEvent("FLURRYPLAYLIST", params);
			
			final String url = String.format("spotify:user:%s:playlist:%s", userId, playlist.getPlaylistId());
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else {
			new AlertDialog.Builder(this, R.style.MyAlertDialogStyle).setTitle(getString(R.string.alerta_atencion)).setMessage(R.string.descargar_app_spotify)
					.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							dialog.dismiss();
							try {
								// The market scheme opens the store app; if no activity handles
								// it, the web store page opens instead.
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.spotify.music")));
							} catch (final ActivityNotFoundException anfe) {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.spotify.music")));
							}
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							dialog.dismiss();
						}
					}).show();
		}
	}
	
	// FUNCION PARA VER SI UNA APLICACION ESTA INSTALADA
	private boolean isAppInstalled(final String uri) {
		// getPackageInfo throws NameNotFoundException when the package is absent, which is the
		// only path that returns false.
		final PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (final PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		// INFLO EL MENU
		inflater.inflate(R.menu.menu_musica, menu);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean done = false;
		// The music menu item opens the playlist, and every other item goes to the base class.
		switch (item.getItemId()) {
			case R.id.menu_musica:
				onEscuchar();
				done = true;
				break;
			default:
				done = super.onOptionsItemSelected(item);
				break;
		}
		return done;
	}

	@Override
	public void onClick(final View v) {
		// Only the song list container is registered with this listener.
		switch (v.getId()){
			case R.id.musicaLista:
				onEscuchar();
				break;

			default:
				break;
		}
	}
}
