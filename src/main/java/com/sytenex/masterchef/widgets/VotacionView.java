/*
 * Shows a voting card whose look and tap behaviour follow the state number returned by the voting
 * status call. Construction builds the card hidden, loads its image once the ImageView has a size,
 * and requests the status when the device is online. Each status response is stored in
 * mEstadoVotacion and picks one of the setVista methods. A tap requests the status again and then
 * runs doActions on the fresh state, which opens the voting list or the results, or shows an
 * alert. On detach the countdown timer and any unfinished request are cancelled, and both are
 * restored on reattach.
 */
package com.sytenex.masterchef.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytenex.masterchef.MainActivity;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.ResultadoVotacionActivity;
import com.sytenex.masterchef.VotarVotacionActivity;
import com.sytenex.masterchef.api.Calls;
import com.sytenex.masterchef.api.objects.modulos.ProximaVotacion;
import com.sytenex.masterchef.api.objects.votacion.EstadoVotacion;
import com.sytenex.masterchef.api.objects.votacion.Participante;
import com.sytenex.masterchef.helpers.AlertDialogHelper;
import com.sytenex.masterchef.helpers.DateHelper;
import com.sytenex.masterchef.helpers.ImageResizerHelper;
import com.sytenex.masterchef.helpers.InternetHelper;
import com.sytenex.masterchef.helpers.SharedPreferencesHelper;
import com.sytenex.masterchef.utils.ColorEditionHelper;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VotacionView extends FrameLayout implements View.OnClickListener {

    /**
     * Latest status from the server. It is null until the first response, and doActions returns
     * early while it is null.
     */
    EstadoVotacion mEstadoVotacion;
    ProximaVotacion mProximaVotacion;

    private TextView mTvMensajeVotacion;
    private TextView mTvSubtitulo;

    Subscriber<EstadoVotacion> subscriber;
    Subscriber<List<Participante>> subscriberResultadoExterno;

    /**
     * Only one countdown runs at a time, because starting a new one cancels the previous one.
     */
    CountDownTimer mCuentaAtrasTimer;
    /**
     * Set when a detach cancelled an unfinished status request, so onAttachedToWindow repeats it.
     */
    private boolean mEstadoPendiente;

    View rootView;



    public VotacionView(Context context, ProximaVotacion proximaVotacion) {
        super(context);
        mProximaVotacion = proximaVotacion;
        init(context);
    }

    private void init(Context context){
        rootView = inflate(context, R.layout.votacion_view,this);

        // The edition colour tints the bottom band, the calendar badge background and the divider.
        // The top band gets a new gradient running from that colour at the bottom to colour value
        // 0, which is fully transparent, at the top.
        rootView.findViewById(R.id.bottom_blue_gradient_votacion).setBackgroundColor(ColorEditionHelper.getPrimaryEditionColor(context,R.color.blue_gradient_color));
        GradientDrawable gradientDraw = (GradientDrawable) rootView.findViewById(R.id.img_calendario_directo).getBackground();
        gradientDraw.setColor(ColorEditionHelper.getPrimaryEditionColor(context));
        rootView.findViewById(R.id.img_calendario_directo).setBackground(gradientDraw);

        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{ColorEditionHelper.getPrimaryEditionColor(context,R.color.blue_gradient_color),0});
        gd.setCornerRadius(0f);
        rootView.findViewById(R.id.top_blue_gradient_votacion).setBackground(gd);

        rootView.findViewById(R.id.divider).setBackgroundColor(ColorEditionHelper.getPrimaryEditionColor(getContext()));

        // The card stays hidden until a status response picks a visible state.
        rootView.setVisibility(View.GONE);

        mTvMensajeVotacion = (TextView) rootView.findViewById(R.id.tv_votacion_mensaje);
        mTvSubtitulo = (TextView) rootView.findViewById(R.id.tv_subtitulo);
        ((TextView) rootView.findViewById(R.id.tv_titulo)).setText(mProximaVotacion.titulo);

        final ImageView imageView = (ImageView)rootView.findViewById(R.id.img_votacion);

        // Posting defers the load until after layout, so the ImageView has a real width and height
        // to pass to the resize URL.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                String urlResize = ImageResizerHelper.getUrlResizer(mProximaVotacion.urlImagen,imageView.getWidth(),imageView.getHeight());

                Glide.with(getContext())
                        .load(urlResize)
                        .placeholder(R.drawable.noimagen)
                        .centerCrop()
                        .into(imageView);
            }
        });

        // When offline, the whole view is hidden and no request is made.
        if(InternetHelper.checkInternet(getContext()))
            getEstadoVotacion(mProximaVotacion.idVotacion,false);
        else
            ocultarVista();
    }

    private void setVistaProximaVotacion(){

        DateTime now = DateTime.now();
        DateTime fecha = DateHelper.parsearFechaFFM(mEstadoVotacion.fechaInicio);
        // The card shows when the start date is still in the future or could not be parsed (null).
        // A start date already passed leaves the view as it was.
        if (fecha != null && fecha.isAfter(now) || fecha == null){
            rootView.setVisibility(View.VISIBLE);
            rootView.setOnClickListener(this);
            setMensajeVotacionCuentaAtras(now, fecha);
        }
    }

    private void setVistaVotar(){
        DateTime now = DateTime.now();
        DateTime fecha = DateHelper.parsearFechaFFM(mEstadoVotacion.fechaFin);
        // The same rule applies to the end date: the card shows while voting has not ended, or
        // when the end date is missing or unparseable.
        if (fecha != null && now.isBefore(fecha) || fecha == null){
            rootView.setVisibility(View.VISIBLE);
            rootView.setOnClickListener(this);
            setMensajeVotacion();
        }
    }

    private void abrirListadoVotar(List<Participante> participantes){
        Intent i = new Intent();
        // The participant list is cast to Serializable, so the List implementation must be
        // serializable for the extra to be written.
        i.putExtra("com.sytenex.masterchef.EXTRA_VOTAR",(Serializable) participantes);
        i.putExtra("com.sytenex.masterchef.EXTRA_VOTAR_TITULO",  mProximaVotacion.titulo);
        i.putExtra("com.sytenex.masterchef.EXTRA_ID_VOTACION",  mProximaVotacion.idVotacion);
        i.putExtra("com.sytenex.masterchef.EXTRA_ESTADO_VOTACION",  mEstadoVotacion);
        // The activity is started through MainActivity so its result comes back there, which
        // requires the context to be a MainActivity.
        i.setClass(getContext(), VotarVotacionActivity.class);
        ((MainActivity)getContext()).startActivityForResult(i, 111);
    }

    /**
     * Unlike the other states, no date is checked here. The card always shows the
     * waiting-for-results text with the message line hidden.
     */
    private void setVistaRecuentoVotos(){
        rootView.setVisibility(View.VISIBLE);
        resizeView();
        mTvSubtitulo.setText(getResources().getString(R.string.votacion_esperando_resultados));
        mTvMensajeVotacion.setVisibility(View.GONE);
        rootView.setOnClickListener(this);
    }

    private void setVistaEncuestaFinalizada(){
        DateTime now = DateTime.now();
        DateTime fecha = DateHelper.parsearFechaFFM(mEstadoVotacion.fechaFin);
        // The results card shows only while the end date is still ahead or unknown.
        if (fecha != null && now.isBefore(fecha) || fecha == null){
            rootView.setVisibility(View.VISIBLE);
            resizeView();
            mTvSubtitulo.setText(getResources().getString(R.string.votacion_resultados));
            mTvMensajeVotacion.setVisibility(View.GONE);
            rootView.setOnClickListener(this);
        }
    }

    private void abrirResultadoVotacion(List<Participante> participantes){
        Intent i = new Intent();
        i.putExtra("com.sytenex.masterchef.EXTRA_RESULTADO_VOTACION",(Serializable) participantes);
        i.setClass(getContext(), ResultadoVotacionActivity.class);
        getContext().startActivity(i);
    }

    /**
     * Hides this view itself. rootView is the same object, because inflating with this as root
     * returns the root.
     */
    private void ocultarVista(){
        setVisibility(View.GONE);
    }

    private void setMensajeVotacion(){
        resizeView();
        // Each support text shows only when it is non-null and not blank after trimming. Otherwise
        // its line is hidden and cleared, so text from an earlier state does not remain.
        if (mProximaVotacion.textoApoyo1 != null && !mProximaVotacion.textoApoyo1.trim().equals("")){
            mTvSubtitulo.setVisibility(VISIBLE);
            mTvSubtitulo.setText(mProximaVotacion.textoApoyo1);
        }
        else{
            mTvSubtitulo.setVisibility(GONE);
            mTvSubtitulo.setText("");
        }
        if (mProximaVotacion.textoApoyo2 != null && !mProximaVotacion.textoApoyo2.trim().equals("")){
            mTvMensajeVotacion.setVisibility(VISIBLE);
            mTvMensajeVotacion.setText(mProximaVotacion.textoApoyo2);
        }
        else{
            mTvMensajeVotacion.setVisibility(GONE);
            mTvMensajeVotacion.setText("");
        }
    }

    private void setMensajeVotacionCuentaAtras(DateTime now, DateTime fecha){
        resizeView();
        // A non-blank status text replaces the countdown. Otherwise a timer counts down to the
        // start date, or the subtitle stays empty when there is no date.
        boolean mostrarMensajeEstado = mEstadoVotacion.texto != null && ! mEstadoVotacion.texto.trim().equals("");
        if (mostrarMensajeEstado){
            mTvSubtitulo.setText(mEstadoVotacion.texto);
            mTvMensajeVotacion.setVisibility(GONE);
        }
        else{
            mTvSubtitulo.setText("");
            mTvMensajeVotacion.setVisibility(GONE);
            // start timer
            if (fecha != null){
                // Remaining time is measured from the now that the caller captured, and onTick
                // fires every second.
                long cuentaAtras = fecha.getMillis() - now.getMillis();
                if (mCuentaAtrasTimer != null)
                    mCuentaAtrasTimer.cancel();
                mCuentaAtrasTimer = new CountDownTimer(cuentaAtras, 1000) {

                    public void onTick(long millisUntilFinished) {
                        // Example: 90061000 ms left (one day, one hour, one minute and one second)
                        // gives hours (90061000 / 3600000) % 24 = 1, minutes 1501 % 60 = 1 and
                        // seconds 90061 % 60 = 1. That shows 01:01:01, so whole days are not
                        // displayed.
                        int hours = (int) ((millisUntilFinished / (1000*60*60)) % 24);
                        int minutes = (int) ((millisUntilFinished / (1000*60)) % 60);
                        int seconds = (int) (millisUntilFinished / 1000) % 60 ;

                        //Si el numero es negativo se mostrara 00
                        long cHours = hours;
                        cHours = cHours < 0 ? 0 : cHours;
                        long cMinutes = minutes;
                        cMinutes = cMinutes < 0 ? 0 : cMinutes;
                        long cSeconds = seconds;
                        cSeconds = cSeconds < 0 ? 0 : cSeconds;

                        String sHours = String.format("%02d", cHours);
                        String sMinutes = String.format("%02d", cMinutes);
                        String sSecond = String.format("%02d", cSeconds);
                        mTvSubtitulo.setText(getResources().getString(R.string.votacion_comienza_en) + " " + sHours + ":"+ sMinutes + ":" + sSecond);
                    }

                    // At zero the subtitle switches to the end-of-countdown text, and the status
                    // is not requested again here.
                    public void onFinish() {
                        mTvSubtitulo.setText(getResources().getString(R.string.fin_contador_votacion));
                    }
                }.start();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled request is repeated without actions. Otherwise, if a countdown existed and
        // the state is still 2, the upcoming view is rebuilt, which starts a new timer from the
        // current time because the detach cancelled the old one.
        if (mEstadoPendiente) {
            mEstadoPendiente = false;
            getEstadoVotacion(mProximaVotacion.idVotacion, false);
        } else if (mCuentaAtrasTimer != null && mEstadoVotacion != null && mEstadoVotacion.estadoVotacion == 2)
            setVistaProximaVotacion();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer is cancelled so it stops ticking while detached. Only an unfinished request
        // sets mEstadoPendiente and hides MainActivity's progress dialog.
        if (mCuentaAtrasTimer != null)
            mCuentaAtrasTimer.cancel();
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
            mEstadoPendiente = true;
            if (((MainActivity)getContext()).getProgressDialogUpdates() != null)
                ((MainActivity)getContext()).getProgressDialogUpdates().hide();
        }
    }

    @Override
    public void onClick(View v) {
        // A tap fetches the status again with actions on, so doActions decides from fresh data
        // instead of the stored state.
        if (mProximaVotacion != null)
            getEstadoVotacion(mProximaVotacion.idVotacion,true);
    }

    private void doActions(){
        if (mEstadoVotacion == null)
            return;

        // States 2 and 4 only show alerts. State 3 opens the voting list unless
        // SharedPreferencesHelper records a vote for this id. State 5 prefers the external results
        // URL, falls back to the embedded participants, and does nothing if both are missing. Any
        // other state does nothing.
        if (mEstadoVotacion.estadoVotacion == 2){
            AlertDialogHelper.showGeneralAlertDialog(getContext(), R.string.message_voto_no_comenzado);
        }
        else if (mEstadoVotacion.estadoVotacion == 3){
            boolean yaVotado = new SharedPreferencesHelper(getContext()).votacionRealizada(mProximaVotacion.idVotacion);
            if (!yaVotado)
                abrirListadoVotar(mEstadoVotacion.participantes);
            else
                AlertDialogHelper.showGeneralAlertDialog(getContext(), R.string.message_voto_ya_votado);
        }
        else if (mEstadoVotacion.estadoVotacion == 4){
            AlertDialogHelper.showGeneralAlertDialog(getContext(), R.string.message_voto_finalizada);
        }
        else if (mEstadoVotacion.estadoVotacion == 5){
            if (mEstadoVotacion.urlResultado != null && !mEstadoVotacion.urlResultado.trim().equals(""))
                getResultadosVotacionExterna(mEstadoVotacion.urlResultado);
            else if (mEstadoVotacion.participantes != null)
                abrirResultadoVotacion(mEstadoVotacion.participantes);
        }
    }

    private void getEstadoVotacion(final String idVotacion, final boolean hacerActions) {
        // MainActivity's progress dialog is shown for every status request and hidden in onNext,
        // in onError, or on detach if the request is cancelled. This requires the context to be a
        // MainActivity.
        if (((MainActivity)getContext()).getProgressDialogUpdates() != null)
            ((MainActivity)getContext()).getProgressDialogUpdates().show();

        Calls.getEstadoVotacion(idVotacion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber = new Subscriber<EstadoVotacion>() {

                    @Override
                    public void onError(Throwable e) {
                        if (((MainActivity)getContext()).getProgressDialogUpdates() != null)
                            ((MainActivity)getContext()).getProgressDialogUpdates().hide();

                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(EstadoVotacion estadoVotacion) {
                        if (((MainActivity)getContext()).getProgressDialogUpdates() != null)
                            ((MainActivity)getContext()).getProgressDialogUpdates().hide();

                        if (estadoVotacion != null){
                            mEstadoVotacion = estadoVotacion;

                            boolean hayVista = true;
                            // States of 1 or below hide the card, 2 to 5 each pick a view, and any
                            // higher number hides the card and skips actions. Example: a tap that
                            // returns state 3 calls setVistaVotar and then doActions.
                            if (estadoVotacion.estadoVotacion <= 1){
                                ocultarVista();
                            }
                            else{
                                if (estadoVotacion.estadoVotacion == 2){
                                    setVistaProximaVotacion();
                                }
                                else if (estadoVotacion.estadoVotacion == 3){
                                    setVistaVotar();
                                }
                                else if (estadoVotacion.estadoVotacion == 4){
                                    setVistaRecuentoVotos();
                                }
                                else if (estadoVotacion.estadoVotacion == 5){
                                    setVistaEncuestaFinalizada();
                                }
                                else{
                                    ocultarVista();
                                    hayVista = false;
                                }

                                // Actions run even when the chosen setVista method left the card
                                // hidden because of its date check, since hayVista stays true for
                                // states 2 to 5.
                                if (hayVista && hacerActions)
                                    doActions();

                            }
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void getResultadosVotacionExterna(String urlResultados) {
        // This request has its own subscriber field, and a non-null participant list opens the
        // results screen.
        Calls.getResultadoVotacionExterna(urlResultados)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriberResultadoExterno = new Subscriber<List<Participante>>() {

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<Participante> participantes) {
                        if (participantes != null){
                            abrirResultadoVotacion(participantes);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }


    //ajusta la altura de la vista si es tablet
    private void resizeView() {

        // On tablets the card height is set from ImageResizerHelper, while phones keep the layout
        // height. Every visible state calls this before setting its texts.
        if(getContext().getResources().getBoolean(R.bool.isTablet)){
            rootView.getLayoutParams().height = ImageResizerHelper.getTabletHeight(getContext(), 0);
        }
    }
}
