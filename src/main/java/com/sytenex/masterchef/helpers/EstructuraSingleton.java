/*
 * Holds the app's structure of editions, loaded once through SerializerHelper, and answers lookups
 * by edition index for menus, sections, logos, titles and cover items. It also keeps the selected
 * edition index, an optional section title override and the time of the next sync. Indices are
 * positions in the list after it is sorted by EdicionComparator and reversed, so index 0 is the
 * edition the comparator ranks last. clear() drops the instance, so the next getInstance reloads
 * from storage.
 */
package com.sytenex.masterchef.helpers;

import android.content.Context;

import com.sytenex.masterchef.api.objects.estructura.Edicion;
import com.sytenex.masterchef.api.objects.estructura.Estructura;
import com.sytenex.masterchef.api.objects.estructura.Menu;
import com.sytenex.masterchef.api.objects.estructura.Portada;
import com.sytenex.masterchef.api.objects.estructura.Seccion;
import com.sytenex.masterchef.comparator.EdicionComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class EstructuraSingleton {

    private Estructura estructura;
    private static EstructuraSingleton instance;

    public DateTime horaProximaSincronizacion;
    /**
     * Defaults to 0, the first edition after sorting.
     */
    private int ordenEdicionSeleccionada;
    /**
     * When null, getTituloSeccionSeleccionada falls back to the selected edition's title.
     */
    private String tituloSeccionSeleccionada;

    /**
     * With nothing stored, the structure stays null and the getters return null, an empty string
     * or an empty list; getPortada alone has no such guard. When a structure is loaded, its
     * ediciones list must be non-null or the sort throws.
     */
    private EstructuraSingleton(Context context){
        estructura = SerializerHelper.getEstructura(context);
        if (estructura != null){
            Collections.sort(estructura.ediciones, new EdicionComparator());
            Collections.reverse(estructura.ediciones);
        }
    }

    /**
     * Only the first call's context is used to load the structure; later calls return the same
     * instance whatever context they pass.
     */
    public static EstructuraSingleton getInstance(Context context){
        if (instance == null){
            instance = new EstructuraSingleton(context);
        }

        return instance;
    }

    /**
     * indexEdicion is a list index, not an id. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    public Menu getMenu(int indexEdicion){
        Menu menu = null;

        if (estructura != null){
            if (estructura.ediciones != null){
                if (estructura.ediciones.get(indexEdicion) != null){
                    menu = estructura.ediciones.get(indexEdicion).menu;
                }
            }
        }

        return menu;
    }

    public Seccion getSeccionEdicionId(int indexEdicion, int idSeccion){
        Seccion seccion = null;

        if (estructura != null){
            if (estructura.ediciones != null){
                if (estructura.ediciones.get(indexEdicion) != null){
                    // Scans every section without stopping, so if two share the id the later one
                    // wins; the result is null when none matches.
                    for (Seccion s : estructura.ediciones.get(indexEdicion).seccion){
                        if (idSeccion == s.id)
                            seccion = s;
                    }
                }
            }
        }

        return seccion;
    }

    public List<Edicion> getEdiciones(){
        List<Edicion> ediciones = new ArrayList<>();

        if (estructura != null){
            // Returns the stored list itself, so changes made by callers alter the singleton's
            // order and contents.
            ediciones = estructura.ediciones;
        }

        return ediciones;
    }

    public String getUrlEdicion(int indexEdicion) {

        String logoEdicion = null;

        if (estructura != null){
            if (estructura.ediciones != null){
                if (estructura.ediciones.get(indexEdicion) != null){
                    logoEdicion = estructura.ediciones.get(indexEdicion).urlLogo;
                }
            }
        }

        return logoEdicion;
    }

    public String getLogoCabecera(int indexEdicion) {

        String urlLogoPeq = null;

        if (estructura != null){
            if (estructura.ediciones != null){
                if (estructura.ediciones.get(indexEdicion) != null){
                    urlLogoPeq = estructura.ediciones.get(indexEdicion).urlLogoPeq;
                }
            }
        }

        return urlLogoPeq;
    }

    public int getOrdenEdicionSeleccionada() {
        return ordenEdicionSeleccionada;
    }

    public void setOrdenEdicionSeleccionada(int ordenEdicionSeleccionada) {
        this.ordenEdicionSeleccionada = ordenEdicionSeleccionada;
    }

    public String getTituloSeccionSeleccionada() {

        if (tituloSeccionSeleccionada != null)
            return tituloSeccionSeleccionada;

        String titulo = "";

        // The size check turns an out-of-range selected index into an empty title instead of an
        // exception.
        if (estructura != null &&
                estructura.ediciones != null &&
                estructura.ediciones.size() > ordenEdicionSeleccionada &&
                estructura.ediciones.get(ordenEdicionSeleccionada).titulo != null){
            titulo = estructura.ediciones.get(ordenEdicionSeleccionada).titulo;

        }

        return titulo;
    }

    public void setTituloSeccionSeleccionada(String tituloSeccionSeleccionada) {
        this.tituloSeccionSeleccionada = tituloSeccionSeleccionada;
    }

    public List<Portada> getPortada(int indexEdicion) {
        // No null checks here: this needs a loaded structure and a valid index.
        return estructura.ediciones.get(indexEdicion).portada;
    }

    public DateTime getHoraProximaSincronizacion() {
        return horaProximaSincronizacion;
    }

    public void setHoraProximaSincronizacion(float segundosHastaProximaSincronizacion) {
        // Seconds are truncated, so 90.7 gives a time 90 seconds from now, measured on the device
        // clock.
        this.horaProximaSincronizacion = (new DateTime()).plusSeconds((int)segundosHastaProximaSincronizacion);
    }

    public String getTituloEdicion(int indexEdicion){

        String titulo = "";

        // Unlike getTituloSeccionSeleccionada, this does not check the index, so an out-of-range
        // index throws.
        if (estructura != null &&
                estructura.ediciones != null &&
                estructura.ediciones.get(indexEdicion) != null &&
                estructura.ediciones.get(indexEdicion).titulo != null){
            titulo = estructura.ediciones.get(indexEdicion).titulo;

        }

        return titulo;
    }

    public void clear() {
        instance = null;
    }
}
