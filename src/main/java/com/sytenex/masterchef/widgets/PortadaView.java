/*
 * Builds a home screen as a vertical stack of module views from a list of Portada entries. setData
 * first runs a background task that expands each "proximoDirecto" entry carrying only a feed into
 * one entry per live show fetched from that feed. It then runs a second background task that gets
 * the current time, falling back to the device clock in the Europe/Madrid zone. With both results
 * it sorts the entries, adds a view per known tipo and, after 500 ms, scrolls the parent
 * ScrollView to the top. A call counter shared by these callbacks discards results from any
 * setData call that a newer one has replaced.
 */
package com.sytenex.masterchef.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sytenex.masterchef.api.Calls;
import com.sytenex.masterchef.api.objects.directo_externo.DirectoExterno;
import com.sytenex.masterchef.api.objects.estructura.Portada;
import com.sytenex.masterchef.api.objects.modulos.ContenidoDestacado;
import com.sytenex.masterchef.api.objects.modulos.ProximaVotacion;
import com.sytenex.masterchef.api.objects.modulos.ProximoDirecto;
import com.sytenex.masterchef.api.objects.modulos.UltimasNoticias;
import com.sytenex.masterchef.apiRtve.CallsRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.ScraperData;
import com.sytenex.masterchef.comparator.PortadaComparator;
import com.sytenex.masterchef.helpers.PortadaHelper;
import com.sytenex.masterchef.helpers.ProximoDirectoHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class PortadaView extends LinearLayout {

    /**
     * Expanded list from the latest setup; assigned on the UI thread in onSetup and read right
     * after by setModulosPortada, which sorts it in place.
     */
    private List<Portada> mPortadaList;
    /**
     * Incremented on each setData; every callback compares it with the value its own call
     * captured, to tell whether a newer call has started.
     */
    private int mSetDataCount;

    /**
     * These values are compared against Portada.tipo in setModulosPortada; an entry whose tipo
     * matches none of them adds no view.
     */
    public static final String ULTIMAS_NOTICIAS = "ultimasNoticias";
    public static final String PROXIMO_DIRECTO = "proximoDirecto";
    public static final String SCRAPER = "scraper";
    public static final String SCRAPER_SECCIONES = "scraperSecciones";
    public static final String CONTENIDO_DESTACADO = "contenidoDestacado";
    public static final String PROXIMA_VOTACION = "proximaVotacion";

    public PortadaView(Context context) {
        super(context);
        init();
    }

    public PortadaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PortadaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    // setea la lista de modulos de la pantalla
    public void setData(final List<Portada> portadaList) {
        // Views are cleared at once, so the screen stays empty until both background tasks have
        // finished.
        removeAllViews();
        // Example: two quick calls capture 1 and 2; when the first call's tasks finish, 1 != 2, so
        // they return without touching the view.
        final int llamada = ++mSetDataCount;
        //obtenemos los directos externos, crea casos para cada uno y los mete al listado de la portada
        setupPortadaDirectosExternos(portadaList, new IOnSetupPortadaDirectosExternosListener() {
            @Override
            public void onSetup(List<Portada> portadaList) {
                // Checked again in each callback because either background task may complete after
                // a newer setData has started.
                if (llamada != mSetDataCount) return;
                mPortadaList = portadaList;
                getDateTime(new IOnDateReceivedListener() {
                    @Override
                    public void dateReceived(DateTime now) {
                        if (llamada != mSetDataCount) return;
                        setModulosPortada(mPortadaList, now);
                        // Se realiza un scroll al inicio del ScrollView padre
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((Activity) getContext()).runOnUiThread(new Runnable() {
                                    public void run() {
                                        ((ScrollView) PortadaView.this.getParent()).scrollTo(0, 0);
                                    }
                                });
                            }
                        }, 500);
                    }
                });
            }
        });
    }

    /**
     * With a null list no task starts and the listener is never called, so setData leaves the view
     * empty.
     */
    private void setupPortadaDirectosExternos(final List<Portada> portadaList, final IOnSetupPortadaDirectosExternosListener listener) {

        if(portadaList != null) {
            new AsyncTask<Void, Void, List<Portada>>() {

                @Override
                protected List<Portada> doInBackground(Void... voids) {
                    // Works on a copy, so the caller's list is unchanged by the removals and
                    // additions below.
                    List<Portada> portadaFinalList = new ArrayList<>(portadaList);
                    for (int i = 0; i < portadaFinalList.size(); i++) {
                        int orden = portadaFinalList.get(i).orden;
                        // Only placeholder live entries are expanded: tipo "proximoDirecto" (equal
                        // to PROXIMO_DIRECTO), no data yet, and a feed to fetch, which
                        // Calls.getDirectoExterno reads off the UI thread.
                        if ("proximoDirecto".equals(portadaFinalList.get(i).tipo) && portadaFinalList.get(i).data == null && portadaFinalList.get(i).feed != null) {

                            DirectoExterno directoExterno = Calls.getDirectoExterno(portadaFinalList.get(i).feed);
                            // When the feed yields null or no lives, the placeholder is kept as it
                            // is, with null data.
                            if (directoExterno != null && directoExterno.getDirectos() != null && !directoExterno.getDirectos().isEmpty()) {
                                // The placeholder is removed and i stepped back so the entry
                                // shifted into slot i is still visited. Example: size 3,
                                // placeholder at 1 with 2 lives: after removal size is 2, i goes
                                // back to 0 then 1, and the new entries land at indices 2 and 3.
                                portadaFinalList.remove(i);
                                i--;
                                // Each new entry takes the placeholder's orden and gets data set,
                                // so when the loop reaches these appended entries they fail the
                                // data == null test and are not expanded again.
                                for (int j = 0; j < directoExterno.getDirectos().size(); j++) {
                                    Portada portada = new Portada();
                                    portada.orden = orden;
                                    portada.tipo = "proximoDirecto";
                                    ProximoDirecto proximoDirecto = new ProximoDirecto();
                                    proximoDirecto.titulo = directoExterno.getDirectos().get(j).titulo;
                                    proximoDirecto.fechaActivacion = directoExterno.getDirectos().get(j).fechaHoraActivacion;
                                    proximoDirecto.fechaDirecto = directoExterno.getDirectos().get(j).fechaHoraInicio;
                                    proximoDirecto.fechaDesactivacion = directoExterno.getDirectos().get(j).fechaHoraFin;
                                    proximoDirecto.urlImagen = directoExterno.getDirectos().get(j).imagen;
                                    proximoDirecto.urlImagenTV = directoExterno.getDirectos().get(j).imagenTV;
                                    proximoDirecto.id = directoExterno.getDirectos().get(j).id;
                                    portada.data = proximoDirecto;
                                    portadaFinalList.add(portada);
                                }
                            }
                        }
                    }
                    return portadaFinalList;
                }

                @Override
                protected void onPostExecute(List<Portada> portadaFinalList) {
                    super.onPostExecute(portadaFinalList);
                    // doInBackground always returns a list, so only a null listener stops the
                    // callback here.
                    if (portadaFinalList != null && listener != null) {
                        listener.onSetup(portadaFinalList);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Fetches the reference time off the UI thread and hands it over on the UI thread in
     * onPostExecute.
     */
    private void getDateTime(IOnDateReceivedListener onDateReceivedListener) {
        new AsyncTask<Void, Void, DateTime>() {

            @Override
            protected DateTime doInBackground(Void... voids) {
                return CallsRtve.getDateTime();
            }

            @Override
            protected void onPostExecute(DateTime dateTime) {
                super.onPostExecute(dateTime);
                if(onDateReceivedListener != null) {
                    // A null from CallsRtve.getDateTime falls back to the device clock expressed
                    // in the Europe/Madrid zone, so the listener never receives null.
                    DateTime fechaActual = (dateTime == null) ? DateTime.now(DateTimeZone.forTimeZone(TimeZone.getTimeZone("Europe/Madrid"))) : dateTime;
                    onDateReceivedListener.dateReceived(fechaActual);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    // metodo que seta la portada actual con las diferentes vistas
    private void setModulosPortada(List<Portada> portadaList, DateTime now) {
        // Views are added in the comparator's order, and the shared mPortadaList is reordered as a
        // side effect.
        Collections.sort(portadaList, new PortadaComparator());
        for (Portada portada : portadaList) {
            // A null tipo throws here, as a String switch does on null. Types without a case add
            // no view.
            switch (portada.tipo){
                case ULTIMAS_NOTICIAS:
                    // Each case casts the helper's object to the module class for that tipo; a
                    // null result skips the module.
                    UltimasNoticias ultimasNoticias = (UltimasNoticias) PortadaHelper.getObjetoCorrespondiente(portada);
                    if(ultimasNoticias != null){
                        UltimasNoticiasPortadaView ultimasNoticiasPortadaView = new UltimasNoticiasPortadaView(getContext());
                        ultimasNoticiasPortadaView.inicializar(ultimasNoticias.url);
                        addView(ultimasNoticiasPortadaView);
                    }
                    break;
                case PROXIMO_DIRECTO:
                    ProximoDirecto proximoDirecto = (ProximoDirecto) PortadaHelper.getObjetoCorrespondiente(portada);
                    if (proximoDirecto != null) {
                        // Live entries also need ProximoDirectoHelper to approve them for the time
                        // now, otherwise no view is added.
                        if (ProximoDirectoHelper.mostrarProximoDirecto(proximoDirecto, now)) {
                            DirectoPortadaView directoPortadaView = new DirectoPortadaView(getContext(), proximoDirecto, now);
                            addView(directoPortadaView);
                        }
                    }
                    break;
                case SCRAPER:
                    ScraperData scraperData = (ScraperData) PortadaHelper.getObjetoCorrespondiente(portada);
                    // The plain scraper view also needs a URL, while the sections scraper below
                    // only checks for a non-null object.
                    if(scraperData != null && scraperData.urlScraper != null){
                        ScraperPortadaView scraperPortadaView = new ScraperPortadaView(getContext());
                        scraperPortadaView.inicializar(scraperData.urlScraper, scraperData.titulo);
                        addView(scraperPortadaView);
                    }
                    break;
                case SCRAPER_SECCIONES:
                    ScraperData scraperSecciones = (ScraperData) PortadaHelper.getObjetoCorrespondiente(portada);
                    if(scraperSecciones != null){
                        ScraperSeccionesPortadaView scraperSeccionesPortadaView = new ScraperSeccionesPortadaView(getContext());
                        scraperSeccionesPortadaView.inicializar(scraperSecciones.urlScraper);
                        addView(scraperSeccionesPortadaView);
                    }
                    break;
                case CONTENIDO_DESTACADO:
                    ContenidoDestacado contenidoDestacado = (ContenidoDestacado) PortadaHelper.getObjetoCorrespondiente(portada);
                    if(contenidoDestacado != null){
                        ContenidoDestacadoPortadaView contenidoDestacadoPortadaView = new ContenidoDestacadoPortadaView(getContext());
                        contenidoDestacadoPortadaView.inicializar(contenidoDestacado);
                        addView(contenidoDestacadoPortadaView);
                    }
                    break;
                case PROXIMA_VOTACION:
                    ProximaVotacion proximaVotacion = (ProximaVotacion) PortadaHelper.getObjetoCorrespondiente(portada);
                    if (proximaVotacion != null) {
                        addView(new VotacionView(getContext(), proximaVotacion));
                    }
                    break;
            }
        }
    }

    /**
     * Callback of getDateTime; receives a non-null time on the UI thread.
     */
    public interface IOnDateReceivedListener {
        void dateReceived(DateTime now);
    }

    /**
     * Callback of setupPortadaDirectosExternos; receives the expanded copy of the list on the UI
     * thread.
     */
    public interface IOnSetupPortadaDirectosExternosListener {
        void onSetup(List<Portada> portadaList);
    }
}
