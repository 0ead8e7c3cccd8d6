/*
 * Activity that shows music playlists in a two-column grid. onCreate reads a module and a JSON
 * config string from the launching intent's extras. It parses the config's canciones array into
 * songs keyed by id and its listas array into ListaMusica objects, and it reads userId. All of
 * these are handed to MusicAdapter. onSaveInstanceState writes module and configJson under the
 * same keys that onCreate reads back.
 */
package com.sytenex.masterchef.music;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalsanor.baseprojectui.views.SpacesItemDecoration;
import com.zalsanor.core.models.TWModule;
import com.zalsanor.utils.Utils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.ListaMusica;
import com.sytenex.masterchef.data.structures.Song;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class Music extends com.zalsanor.baseprojectui.activities.Module {

    // region miembros

    private static final String TAG = Music.class.getSimpleName();

    private TWModule module;
    private String configJson;
    public List<ListaMusica> listas = new ArrayList<>();
    public SparseArray<Song> songs = new SparseArray<>();
    public String userId;

    // endregion

    // region memory management

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setea la vista
        setContentView(R.layout.music);

        // recupera los argumentos del estado de la aplicación
        Intent intent = getIntent();
        if (intent != null) {
            // Whenever an intent exists, its extras replace the restored bundle, so the launch
            // arguments win. If the intent carries no extras, getExtras gives null and the saved
            // bundle is dropped.
            savedInstanceState = intent.getExtras();
        }
        if (savedInstanceState != null) {
            module = Parcels.unwrap(savedInstanceState.getParcelable("module"));
            configJson = savedInstanceState.getString("configJson");
        }

        // The toolbar title comes from the module's name, so module has to have been read from one
        // of the bundles above.
        setToolbar(module.name);

        // carga la información de configuración
        if (configJson != null) {

            // Starts from a fresh list so that playlists are parsed only from this config.
            this.listas = new ArrayList<>();

            try {
                JSONObject root = new JSONObject(configJson);

                //Cargar lista de canciones
                JSONArray canciones = root.optJSONArray("canciones");
                Type tipoLista = new TypeToken<ArrayList<Song>>() {
                }.getType();

                Gson gson = new Gson();
                List<Song> listaCanciones = gson.fromJson(canciones.toString(), tipoLista);
                for (Song song : listaCanciones) {
                    // Songs are keyed by getId(). A later song with a repeated id replaces the
                    // earlier entry in the SparseArray.
                    songs.append(song.getId(), song);
                }


                //Cargar Listas de musica
                JSONArray playlists = root.optJSONArray("listas");

                // Each playlist object is turned into a ListaMusica by its constructor, keeping
                // the array order as the grid order.
                for (int index = 0; index < playlists.length(); index++) {

                    JSONObject jo = playlists.optJSONObject(index);
                    ListaMusica lista = new ListaMusica(jo);
                    this.listas.add(lista);
                }

                //Id de usuario
                this.userId = root.optString("userId");

            } catch (JSONException e) {
                // configuración no válida: se ignora
            }
        }
        RecyclerView rv = (RecyclerView) findViewById(R.id.music_recycler);
        // Two units are converted to pixels with this activity as context and used as the spacing
        // between grid cells.
        rv.addItemDecoration(new SpacesItemDecoration(
                Utils.convertToPx(2, this)));
        rv.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(this, 2);

        rv.setLayoutManager(gridLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());

        // carga el adaptador en el fragment
        MusicAdapter adapter = new MusicAdapter(this, listas, module.name, songs
                , this.userId, this.config);
        // When configJson was null, the adapter receives an empty playlist list, an empty song map
        // and a null userId.
        rv.setAdapter(adapter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("module", Parcels.wrap(module));
        outState.putString("configJson", configJson);
    }

    //endregion
}
