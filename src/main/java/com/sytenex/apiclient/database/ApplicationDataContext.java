/*
 * SQLite cache of API items in one table whose rows hold type, request URL, time and JSON. Every
 * typed insert method goes through inserta. In one transaction, inserta removes the rows with that
 * type and URL and writes each item serialized by Gson. inserta and clear are synchronized on the
 * helper, so writes from concurrent download threads do not interleave.
 */
package com.sytenex.apiclient.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.sytenex.apiclient.model.Agrupator;
import com.sytenex.apiclient.model.ApiObject;
import com.sytenex.apiclient.model.Audio;
import com.sytenex.apiclient.model.Cadena;
import com.sytenex.apiclient.model.Comentarios;
import com.sytenex.apiclient.model.Comment;
import com.sytenex.apiclient.model.Directo;
import com.sytenex.apiclient.model.Encuestas;
import com.sytenex.apiclient.model.Fotogalerias;
import com.sytenex.apiclient.model.Imagen;
import com.sytenex.apiclient.model.Medio;
import com.sytenex.apiclient.model.Momento;
import com.sytenex.apiclient.model.MultimediaType;
import com.sytenex.apiclient.model.Noticias;
import com.sytenex.apiclient.model.OpcionesEncuesta;
import com.sytenex.apiclient.model.Programa;
import com.sytenex.apiclient.model.Season;
import com.sytenex.apiclient.model.Section;
import com.sytenex.apiclient.model.Topic;
import com.sytenex.apiclient.model.Video;

import java.util.List;

/**
 * Cache of API answers: every item as JSON with its type, request URL and time. A new answer for a
 * URL replaces the one stored before. Called from the download threads.
 */
public class ApplicationDataContext extends SQLiteOpenHelper {

    /**
     * A single table for every item type; the tipo column tells the types apart.
     */
    private static final String TABLE = "objetos";
    private final Gson gson = new Gson();

    public ApplicationDataContext(Context context) {
        // Schema version 1; a higher version number triggers onUpgrade, which drops every cached
        // row.
        super(context, "apiclient.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (tipo TEXT, url TEXT, fecha INTEGER, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cached rows can be fetched again, so an upgrade simply recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * The URL is taken from the first item only, so all items of one call are expected to share
     * one request URL. An empty list neither deletes nor inserts anything.
     */
    private synchronized void inserta(String tipo, List<? extends ApiObject> items) {
        SQLiteDatabase db = getWritableDatabase();
        // Delete and inserts commit together; if anything throws, the transaction rolls back and
        // the earlier rows remain.
        db.beginTransaction();
        try {
            if (!items.isEmpty()) {
                // Removes the previous answer for this type and URL before the new items go in.
                db.delete(TABLE, "tipo = ? AND url = ?", new String[]{tipo, String.valueOf(items.get(0).getUrlPetition())});
            }
            for (ApiObject item : items) {
                ContentValues values = new ContentValues();
                values.put("tipo", tipo);
                values.put("url", item.getUrlPetition());
                values.put("fecha", item.getLastPetition());
                // Gson also writes the fields inherited from ApiObject, so the JSON includes
                // urlPetition and lastPetition.
                values.put("json", gson.toJson(item));
                db.insert(TABLE, null, values);
            }
            // Without this mark, endTransaction rolls back every change made since
            // beginTransaction.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void clear() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    /**
     * Each typed method stores its items under its own type name, the tipo value that tells the
     * rows apart.
     */
    public void insertaProgramasDB_background(List<Programa> items) { inserta("Programa", items); }
    public void insertaVideosDB_background(List<Video> items) { inserta("Video", items); }
    public void insertaAgrupatorsDB_background(List<Agrupator> items) { inserta("Agrupator", items); }
    public void insertaNoticiasDB_background(List<Noticias> items) { inserta("Noticias", items); }
    public void insertaAudiosDB_background(List<Audio> items) { inserta("Audio", items); }
    public void insertaCommentsDB_background(List<Comment> items) { inserta("Comment", items); }
    public void insertaCadenasDB_background(List<Cadena> items) { inserta("Cadena", items); }
    public void insertaDirectosDB_background(List<Directo> items) { inserta("Directo", items); }
    public void insertaMediosDB_background(List<Medio> items) { inserta("Medio", items); }
    public void insertaMomentosDB_background(List<Momento> items) { inserta("Momento", items); }
    public void insertaMultimediaTypesDB_background(List<MultimediaType> items) { inserta("MultimediaType", items); }
    public void insertaSeasonsDB_background(List<Season> items) { inserta("Season", items); }
    public void insertaSectionsDB_background(List<Section> items) { inserta("Section", items); }
    public void insertaTopicsDB_background(List<Topic> items) { inserta("Topic", items); }
    public void insertaComentariosDB_background(List<Comentarios> items) { inserta("Comentarios", items); }
    public void insertaEncuestasDB_background(List<Encuestas> items) { inserta("Encuestas", items); }
    public void insertaOpcionesEncuestasDB_background(List<OpcionesEncuesta> items) { inserta("OpcionesEncuesta", items); }
    public void insertaFotogaleriaDB_background(List<Fotogalerias> items) { inserta("Fotogalerias", items); }
    public void insertaImagenesDB_background(List<Imagen> items) { inserta("Imagen", items); }
}
