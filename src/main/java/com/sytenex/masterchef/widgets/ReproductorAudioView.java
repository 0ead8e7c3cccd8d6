/*
 * Shows an audio player bar for one MediaRtve item, driven by the shared AudioHelper instance.
 * setData wires the buttons and starts resolving the stream URL through a ZTNR client. If
 * AudioHelper reports this item as the track playing, setData also restores the pause state and
 * slides the player in. Play taps start audio once the URL is resolved; AudioHelper then reports
 * progress, pause and completion through the AudioServiceListener methods, which update the icon,
 * seek bar and time label. The player slides by animating the top margin of its
 * RelativeLayout.LayoutParams.
 */
package com.sytenex.masterchef.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.player.AudioHelper;
import com.sytenex.masterchef.player.AudioService;
import com.sytenex.masterchef.utils.ColorEditionHelper;
import com.sytenex.ztnr.custom.MediaClientError;
import com.sytenex.ztnr.encrypt.BlowFishEncrypt;
import com.sytenex.ztnr.impl.ZtnrClient;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;
import com.sytenex.ztnr.model.Asset;
import com.sytenex.ztnr.model.Consumer;
import com.sytenex.ztnr.model.ContentType;
import com.sytenex.ztnr.repository.ZtnrDateTime;

import es.rtve.headinfolib.impl.HeadInfoHttpClient;
import es.rtve.headinfolib.interceptors.UserAgentInterceptor;

public class ReproductorAudioView extends FrameLayout implements AudioService.AudioServiceListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Null until the resolver's onResolved sets it; play checks it before starting audio.
     */
    private String mUrlAudioDecodificada;
    /**
     * Guards showPlayer and hidePlayer so each slide starts only on a real change of state; it
     * starts false, so closing before any show slides nothing.
     */
    private boolean mIsShowing = false;
    View rootView;
    ImageView mImgPlayPause;
    ImageView mImgClose;
    SeekBar mSeekBarAudio;
    TextView mTvDuracionPista;
    /**
     * Set by setData; contentId and duration are read by most methods here, so setData must run
     * before closePlayer or any listener callback.
     */
    MediaRtve mMediaRtve;

    public ReproductorAudioView(Context context) {
        super(context);
        init(context);
    }

    public ReproductorAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        rootView = View.inflate(context, R.layout.audio_player, this);
        GradientDrawable gradientDrawable = (GradientDrawable) rootView.findViewById(R.id.audio_root).getBackground();
        // The background gradient gets three stops, primary, secondary and primary, from the
        // edition's colours.
        gradientDrawable.setColors(new int[]{ColorEditionHelper.getPrimaryEditionColor(context), ColorEditionHelper.getSecundaryEditionColor(context), ColorEditionHelper.getPrimaryEditionColor(context)});
        rootView.findViewById(R.id.audio_root).setBackground(gradientDrawable);

        mImgPlayPause = (ImageView)rootView.findViewById(R.id.img_play_pause);
        mImgClose = (ImageView)rootView.findViewById(R.id.img_close_audio_player);
        mSeekBarAudio = (SeekBar)rootView.findViewById(R.id.seekbar_audio);
        mTvDuracionPista = (TextView)rootView.findViewById(R.id.tv_duracion_pista);
    }

    public void setData(MediaRtve media) {

        mImgPlayPause.setOnClickListener(this);
        mImgClose.setOnClickListener(this);

        mMediaRtve = media;
        // The stream URL comes from the ZTNR client; until onResolved sets it, play() only
        // requests it again.
        obtenerUrlDecodificada();
        inicializarPlayer();
    }

    public void resetPlayerInfo() {
        mSeekBarAudio.setProgress(0);
        mTvDuracionPista.setText(getFormattedTime(0, 0));
    }

    private void obtenerUrlDecodificada() {

        // The asset combines the item's content id with the audio content type and the MasterChef
        // audio consumer.
        Asset asset = new Asset(mMediaRtve.contentId, ContentType.AUDIO, Consumer.MASTERCHEF_AUDIO_CONSUMER);

        // Instanciamos un cliente HTTP con el interceptor de User-Agent
        HeadInfoHttpClient httpClient = new HeadInfoHttpClient(getContext(), new UserAgentInterceptor());

        // Se inicia un cliente ZTNR con el que obtener las url finales
        ZtnrClient ztnrClient = new ZtnrClient(getContext(), new BlowFishEncrypt(), new ZtnrDateTime(httpClient));

        // Each call builds a fresh HTTP and ZTNR client; the callback only stores the URL and does
        // not start playback, so a further tap is needed once it arrives.
        ztnrClient.resolve(asset, new StreamUrlResolver.Callback() {
            @Override
            public void onResolved(String s) {
                mUrlAudioDecodificada = s;
            }

            // On a resolving error the URL stays null, and the next tap on play resolves it again.
            @Override
            public void onResolvingError(MediaClientError mediaClientError) {

            }
        });
    }

    /**
     * Runs right after the URL request starts and does not depend on the URL.
     */
    private void inicializarPlayer() {
        // Color de la barra de progreso
        mSeekBarAudio.getProgressDrawable().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);

        //Si está sonando esta pista obtenemos su duración y ponemos el botón a pause
        AudioHelper audioHelper = AudioHelper.getInstance(getContext());
        // Example: if AudioHelper is playing this contentId, the icon becomes pause and the bar's
        // max becomes the current duration; otherwise the icon stays as inflated.
        if (audioHelper.hayAlgoSonando() && audioHelper.esLaCancionQueSuena(mMediaRtve.contentId)) {
            mImgPlayPause.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.pause));
            int duration = audioHelper.getDuration();
            mSeekBarAudio.setMax(duration);
        }
        // seteamos la duración en milisegundos a formato '00:00'
        mTvDuracionPista.setText(getFormattedTime(0, mMediaRtve.duration));
        mSeekBarAudio.setOnSeekBarChangeListener(this);
        //Si está sonando esta pista nos registramos como listener y mostramos el reproductor
        if (audioHelper.hayAlgoSonando() && audioHelper.esLaCancionQueSuena(mMediaRtve.contentId)) {
            // Registering makes this view receive AudioHelper's callbacks for the track that is
            // already playing.
            AudioHelper.getInstance(getContext()).setListener(this);
            // El reproductor se muestra con un pequeño retardo
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPlayer();
                }
            },150);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_play_pause:
            case R.id.img_play_pause_container:
                play();
                break;
            case R.id.img_close_audio_player:
                closePlayer();
                break;
        }
    }

    public void play() {
        // Taps before the URL is resolved do not play; they request the URL again.
        if (mUrlAudioDecodificada != null) {
            // Registered before play so this view receives onPreparedAudio and the later callbacks
            // for the new track.
            AudioHelper.getInstance(getContext()).setListener(this);
            AudioHelper.getInstance(getContext()).play(mUrlAudioDecodificada, mMediaRtve.contentId);
            showPlayer();
        } else if (mMediaRtve != null) {
            obtenerUrlDecodificada();
        }
    }

    public void closePlayer() {
        // The pause goes to the shared AudioHelper; then the bar and label reset to zero of the
        // item's own duration before the player slides out.
        AudioHelper.getInstance(getContext()).pauseAudio();
        mSeekBarAudio.setProgress(0);
        mTvDuracionPista.setText(getFormattedTime(0, mMediaRtve.duration));
        hidePlayer();
    }

    private void showPlayer() {
        if (!mIsShowing) {
            mIsShowing = true;
            animatePlayer(false);
        }
    }

    private void hidePlayer() {
        if (mIsShowing) {
            mIsShowing = false;
            animatePlayer(true);
        }
    }

    //SEEKBAR
    //Si la pista que suena es la que muestra el audioplayer en pantalla aplicará el nuevo progreso;
    // de no ser así (o si no hay pista sonando) dejará el progreso a 0 para obligar a que se pulse el play y se inicie la pista
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user are handled; the setProgress calls below and in onTimeChanged
        // report fromUser false, so they do not come back here.
        if(fromUser){
            AudioHelper audioHelper = AudioHelper.getInstance(getContext());
            if (audioHelper.hayAlgoSonando()) {
                if (audioHelper.esLaCancionQueSuena(mMediaRtve.contentId)) {
                    audioHelper.seekTo(progress);
                } else {
                    mSeekBarAudio.setProgress(0);
                }
            } else {
                if (audioHelper.esLaCancionQueSuena(mMediaRtve.contentId)) {
                    // When this track is the one loaded but nothing is playing, the bar returns to
                    // its last stored position instead of seeking.
                    mSeekBarAudio.setProgress(audioHelper.obtenerUltimaPosicionPista());
                } else {
                    mSeekBarAudio.setProgress(0);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onPreparedAudio(String url, final int duration) {

        // The notification is created once the track is prepared, using this item's title and
        // thumbnail.
        AudioHelper.getInstance(getContext()).createNewNotification(mMediaRtve.title, R.drawable.ic_music_note_white_24dp, mMediaRtve.thumbnail);

        // post queues the text change on the view's UI thread message queue.
        mTvDuracionPista.post(new Runnable() {
            @Override
            public void run() {
                mTvDuracionPista.setText(getFormattedTime(0, duration));
            }
        });
        // The bar's range becomes the prepared duration, and the later progress values from
        // onTimeChanged map onto it.
        mSeekBarAudio.setMax(duration);
    }

    @Override
    public void onCompletedAudio() {

        mImgPlayPause.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.play));
        // After completion the label reads "00:00 / 00:00", since resetPlayerInfo passes 0 as the
        // total, whereas onFinishAudio keeps the item's duration.
        resetPlayerInfo();
        AudioHelper.getInstance(getContext()).updateNotification();
    }

    @Override
    public void onPaused() {
        mImgPlayPause.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.play));
        AudioHelper.getInstance(getContext()).updateNotification();
    }

    @Override
    public void onContinueAudio() {

        mImgPlayPause.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.pause));
        AudioHelper.getInstance(getContext()).updateNotification();
    }

    @Override
    public void onPlaying() {
        // cuando es llamado el audio está sonando, sólo cambio la imagen
        mImgPlayPause.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.pause));
    }

    @Override
    public void onTimeChanged(long time, int duration) {
        AudioHelper audioHelper = AudioHelper.getInstance(getContext());
        //Sólo si la pista que suena es la de esta vista
        if (audioHelper.hayAlgoSonando() && audioHelper.esLaCancionQueSuena(mMediaRtve.contentId)) {

            final String tiempo = getFormattedTime(time, duration);

            // The time is cast to int for the SeekBar, and the max is refreshed from each tick's
            // duration.
            mSeekBarAudio.setProgress((int) time);
            mSeekBarAudio.setMax(duration);
            mTvDuracionPista.post(new Runnable() {
                @Override
                public void run() {
                    mTvDuracionPista.setText(tiempo); // '00:00 / 00:00'
                }
            });
        }

    }

    @Override
    public void onFinishAudio() {

        mSeekBarAudio.setProgress(0);
        mTvDuracionPista.setText(getFormattedTime(0, mMediaRtve.duration));
        mImgPlayPause.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.play));
    }

    @Override
    public void updateTitle(String title) {

    }

    /**
     * Formats current and total milliseconds as "mm:ss / mm:ss", or with hours when the total has
     * an hour part. Example: 75000 and 180000 give "01:15 / 03:00"; 75000 and 3725000 give
     * "00:01:15 / 01:02:05". Hours wrap at 24, and only the total's hours choose the format.
     */
    private String getFormattedTime(long cTime, int tTime) {

        //Time-Current
        int cs = (int) (cTime / 1000) % 60;
        int cm = (int) (cTime / (1000 * 60)) % 60;
        int ch = (int) (cTime / (1000 * 60 * 60)) % 24;

        //Time-Total
        int ts = (tTime / 1000) % 60;
        int tm = (tTime / (1000 * 60)) % 60;
        int th = (tTime / (1000 * 60 * 60)) % 24;

        String tiempo;

        if (th > 0) {
            tiempo = String.format("%02d:%02d:%02d / %02d:%02d:%02d", ch, cm, cs, th, tm, ts);
        } else {
            tiempo = String.format("%02d:%02d / %02d:%02d", cm, cs, tm, ts);
        }

        return tiempo;
    }

    // hide a true desplaza el reproductor hacia abajo, a false lo devuelve a margen 0
    private void animatePlayer(boolean hide) {

        // The top-margin dimension is the travel distance: hiding goes from 0 to it, showing goes
        // from it back to 0, over 300 ms.
        final float playerHeight = getResources().getDimension(R.dimen.audio_player_top_margin);

        // Requires the view to sit in a RelativeLayout; any other params type makes this cast
        // throw.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();

        ObjectAnimator animator;
        // The "topMargin" property name makes ObjectAnimator call setTopMargin by reflection, so
        // that public method must keep its name.
        if (hide)
            animator = ObjectAnimator.ofFloat(this, "topMargin", 0, playerHeight);
        else
            animator = ObjectAnimator.ofFloat(this, "topMargin", playerHeight, 0);

        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float) valueAnimator.getAnimatedValue();

                // The update listener writes the same value into params and requests layout, which
                // the property setter alone does not do.
                params.topMargin = (int) value;
                ReproductorAudioView.this.requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Returns 0 when the layout params are missing or are not RelativeLayout params, because any
     * exception is caught.
     */
    public float getTopMargin() {
        float topMargin = 0;
        try {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            topMargin = params.topMargin;
        } catch (Exception ex) {
            topMargin = 0;
        }
        return topMargin;
    }

    /**
     * Only updates the params field; the relayout comes from the update listener in animatePlayer.
     */
    public void setTopMargin(float value) {
        try {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.topMargin = (int) value;
        } catch (Exception ex) {
        }
    }

}
