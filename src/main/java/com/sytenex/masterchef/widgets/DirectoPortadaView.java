/*
 * Builds the front-page live-stream card, choosing one of two layouts from the live data and the
 * server date: a countdown to the next live broadcast or a "watch live" banner, each with a phone
 * and a tablet variant. Each init method inflates a layout, tints it with the edition colours and
 * fills in the title and image; the countdown variants also fill in the date and start a timer.
 * getDateTime fetches the current time off the main thread and hands it to a callback, which both
 * the countdown and the click handler use. The timer is cancelled when the view leaves the window
 * and rebuilt from a fresh time when it is attached again.
 */
package com.sytenex.masterchef.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytenex.masterchef.MainActivity;
import com.sytenex.masterchef.PlayerCore.PlayerCoreActivity;
import com.sytenex.masterchef.PlayerCore.VideoCore;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.api.objects.modulos.ProximoDirecto;
import com.sytenex.masterchef.apiRtve.CallsRtve;
import com.sytenex.masterchef.base.BaseActivity;
import com.sytenex.masterchef.chromecast.CastMediaItem;
import com.sytenex.masterchef.chromecast.ChromecastHelper;
import com.sytenex.masterchef.helpers.DateHelper;
import com.sytenex.masterchef.helpers.ImageResizerHelper;
import com.sytenex.masterchef.helpers.ProximoDirectoHelper;
import com.sytenex.masterchef.utils.ColorEditionHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Card for one ProximoDirecto that shows either a countdown or a play banner, and starts live
 * playback when tapped.
 */
public class DirectoPortadaView extends FrameLayout implements View.OnClickListener {
    private Context mContext;
    /**
     * Non-null once a countdown has been built; onAttachedToWindow uses this to decide whether to
     * rebuild it.
     */
    private CountDownTimer contadorProximoDirecto;
    private View mRootView;
    private TextView mTituloProximoDirecto;
    private ImageView mImageView;
    /**
     * Source of every title, image URL, date and stream reference shown or played by this view;
     * set before init runs.
     */
    private ProximoDirecto mProximoDirecto;

    public DirectoPortadaView(Context context, ProximoDirecto proximoDirecto,
                              DateTime serverDate) {
        super(context);
        mProximoDirecto = proximoDirecto;
        init(context, serverDate);
    }

    private void init(Context context, DateTime serverDate) {
        mContext = context;
        // Any value other than the two cases below inflates nothing, leaving the view empty and
        // mRootView null.
        int nTipoLayout = ProximoDirectoHelper.getTipoLayout(mProximoDirecto, serverDate);
        final boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        // 0: cuenta atrás del próximo directo, 1: directo en emisión
        switch (nTipoLayout) {
            case ProximoDirectoHelper.PROXIMO_DIRECTO:
                if (isTablet) {
                    initProximoDirectoTablet(context);
                } else {
                    initProximoDirecto(context);
                }
                break;

            case ProximoDirectoHelper.VER_DIRECTO:
                if (isTablet) {
                    initVerDirectoTablet(context);
                } else {
                    initVerDirecto(context);
                }
                break;
        }
    }
    /**
     * Sizes the phone image to a 16:9 box (0.5625 = 9/16) that spans the screen width minus the
     * padding on both sides.
     */
    private void ajustarAltoImagen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int espacio = (int) getResources().getDimension(R.dimen.directo_padding);
        int altoImagen = metrics.widthPixels - espacio*2;
        // Rounds through a formatted string, e.g. a 1080 px screen with 20 px padding gives 1040 *
        // 0.5625 = 585.
        altoImagen = Integer.valueOf(String.format("%.0f", 0.5625F * altoImagen));
        ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
        lp.height = altoImagen;
    }

    /**
     * Tablet "watch live" banner: the same layout as the phone one, but the image comes from the
     * TV image URL with centre crop.
     */
    private void initVerDirectoTablet(Context context) {
        mRootView = inflate(context, R.layout.ver_en_directo_view, this);
        // Reuses the layout's own gradient drawable and replaces its colours with the edition's
        // secondary and primary colours.
        GradientDrawable backgroundShape = (GradientDrawable) mRootView.findViewById(R.id.barra_directo).getBackground();
        backgroundShape.setColors(new int[]{ColorEditionHelper.getSecundaryEditionColor(mContext), ColorEditionHelper.getPrimaryEditionColor(mContext)});
        mRootView.findViewById(R.id.barra_directo).setBackground(backgroundShape);

        mTituloProximoDirecto = (TextView) mRootView.findViewById(R.id.tv_titulo_proximo_directo);
        mTituloProximoDirecto.setText(mProximoDirecto.titulo != null ? mProximoDirecto.titulo : "");

        mImageView = (ImageView) mRootView.findViewById(R.id.img_play_directo);
        // Only the "watch live" layouts are clickable; the countdown layouts register no click
        // listener.
        mRootView.setOnClickListener(this);

        setImagenDirectoTV();
    }

    private void initVerDirecto(Context context) {
        mRootView = inflate(context, R.layout.ver_en_directo_view, this);
        GradientDrawable backgroundShape = (GradientDrawable) mRootView.findViewById(R.id.barra_directo).getBackground();
        backgroundShape.setColors(new int[]{ColorEditionHelper.getSecundaryEditionColor(mContext), ColorEditionHelper.getPrimaryEditionColor(mContext)});
        mRootView.findViewById(R.id.barra_directo).setBackground(backgroundShape);

        mTituloProximoDirecto = (TextView) mRootView.findViewById(R.id.tv_titulo_proximo_directo);
        mTituloProximoDirecto.setText(mProximoDirecto.titulo != null ? mProximoDirecto.titulo : "");

        mImageView = (ImageView) mRootView.findViewById(R.id.img_play_directo);
        mRootView.setOnClickListener(this);

        setImagenDirecto();
    }
    
    private void initProximoDirecto(Context context) {
        mRootView = inflate(context, R.layout.proximo_directo, this);
        // The calendar badge's drawable must be a GradientDrawable for this cast to work; it is
        // filled with the primary edition colour.
        GradientDrawable shape = (GradientDrawable) mRootView.findViewById(R.id.img_calendario_directo).getBackground();
        shape.setColor(ColorEditionHelper.getPrimaryEditionColor(context));
        CircleImageView imagenCircular = (CircleImageView) mRootView.findViewById(R.id.img_calendario_directo);
        imagenCircular.setBackground(shape);
        // Tags the badge with the live item so that code holding only the view can get at it.
        imagenCircular.setTag(mProximoDirecto);
        mTituloProximoDirecto = (TextView) mRootView.findViewById(R.id.tv_titulo_proximo_directo);
        mTituloProximoDirecto.setText(mProximoDirecto.titulo != null ? mProximoDirecto.titulo : "");

        setImagenDirecto();

        // Date labels come first; the countdown fills in later, when the server time arrives
        // asynchronously.
        setFechaProximoDirecto();
        setcontadorProximoDirecto();
    }

    private void initProximoDirectoTablet(Context context) {
        mRootView = inflate(context, R.layout.proximo_directo, this);
        GradientDrawable shape = (GradientDrawable) mRootView.findViewById(R.id.img_calendario_directo).getBackground();
        shape.setColor(ColorEditionHelper.getPrimaryEditionColor(context));
        CircleImageView imagenCircular = (CircleImageView) mRootView.findViewById(R.id.img_calendario_directo);
        imagenCircular.setBackground(shape);
        imagenCircular.setTag(mProximoDirecto);
        mTituloProximoDirecto = (TextView) mRootView.findViewById(R.id.tv_titulo_proximo_directo);
        mTituloProximoDirecto.setText(mProximoDirecto.titulo != null ? mProximoDirecto.titulo : "");

        setImagenDirectoTV();

        setFechaProximoDirecto();
        setcontadorProximoDirecto();
    }

    private void setImagenDirecto() {
        // getRootView() is called during construction, before this view has a parent, so it
        // resolves to this view and the search stays inside the inflated layout.
        mImageView = (ImageView) getRootView().findViewById(R.id.img_directo);
        ajustarAltoImagen(mContext);
        // Deferred with post so the width and height passed to the resizer are read after layout
        // instead of at construction, when both are still zero.
        mImageView.post(new Runnable() {
            @Override
            public void run() {
                String imgUrl = ImageResizerHelper.getUrlResizer(mProximoDirecto.urlImagen, mImageView.getWidth(), mImageView.getHeight());
                Glide.with(getContext())
                        .load(imgUrl)
                        .error(R.drawable.noimagen)
                        .into(mImageView);
            }
        });
    }

    private void ajustarAltoImagenTablet(Context context) {
    }

    /**
     * Tablet image loader: the same flow as setImagenDirecto, but it uses the TV image URL and
     * crops to fill the view.
     */
    private void setImagenDirectoTV() {
        mImageView = (ImageView) getRootView().findViewById(R.id.img_directo);
        ajustarAltoImagenTablet(mContext);
        mImageView.post(new Runnable() {
            @Override
            public void run() {
                String imgUrl = ImageResizerHelper.getUrlResizer(mProximoDirecto.urlImagenTV, mImageView.getWidth(), mImageView.getHeight());
                Glide.with(getContext())
                        .load(imgUrl)
                        .error(R.drawable.noimagen)
                        .centerCrop()
                        .into(mImageView);
            }
        });
    }

    /**
     * Fills the weekday, the date and the time in Spanish; if the date can't be parsed, the labels
     * keep their layout defaults.
     */
    private void setFechaProximoDirecto() {
        DateTime fechaProximoDirecto = DateHelper.parsearFechaDirecto(mProximoDirecto.fechaDirecto);
        if (fechaProximoDirecto != null) {
            View rootView = getRootView();
            TextView tvNombreDia = ((TextView)rootView.findViewById(R.id.next_live_day_of_week));
            tvNombreDia.setText(fechaProximoDirecto.toString("EEEE", new Locale("es", "ES")).toUpperCase());

            TextView tvFechaDia = ((TextView)rootView.findViewById(R.id.next_live_date));
            tvFechaDia.setText(fechaProximoDirecto.toString("dd MMMM YYYY", new Locale("es", "ES")).toUpperCase());

            TextView tvHoraProximoDirecto = ((TextView)rootView.findViewById(R.id.next_live_time));
            tvHoraProximoDirecto.setText(fechaProximoDirecto.toString("HH:mm", new Locale("es", "ES")));
        }
    }

    /**
     * Builds a one-second countdown from the gap between the live start and the server's current
     * time, replacing any running timer.
     */
    private void setcontadorProximoDirecto() {
        getDateTime(new PortadaView.IOnDateReceivedListener() {
            @Override
            public void dateReceived(DateTime dateTime) {
                DateTime fechaProximoDirecto = DateHelper.parsearFechaFFM(mProximoDirecto.fechaDirecto);

                final TextView tvDays = (TextView) mRootView.findViewById(R.id.next_live_countdown_days);
                final TextView tvHours = (TextView) mRootView.findViewById(R.id.next_live_countdown_hours);
                final TextView tvMinutes = (TextView) mRootView.findViewById(R.id.next_live_countdown_minutes);
                final TextView tvSeconds = (TextView) mRootView.findViewById(R.id.next_live_countdown_seconds);

                if (fechaProximoDirecto != null) {
                    // Negative when the live has already started; CountDownTimer then goes
                    // straight to onFinish and shows zeros.
                    long diffInMillis = fechaProximoDirecto.getMillis() - dateTime.getMillis();

                    if (contadorProximoDirecto != null) {
                        contadorProximoDirecto.cancel();
                    }
                    contadorProximoDirecto = new CountDownTimer(diffInMillis, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Splits the remaining time into units, e.g. 90,061,000 ms gives 1
                            // day, 25 % 24 = 1 hour, 1501 % 60 = 1 minute and 90061 % 60 = 1
                            // second.
                            long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                            int hours = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);
                            int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                            int seconds = (int) (millisUntilFinished / 1000) % 60;

                            tvDays.setText(String.format("%02d", days));
                            tvHours.setText(String.format("%02d", (long) hours));
                            tvMinutes.setText(String.format("%02d", (long) minutes));
                            tvSeconds.setText(String.format("%02d", (long) seconds));
                        }
                        @Override
                        public void onFinish() {
                            tvDays.setText(String.format("%d", 0));
                            tvHours.setText(String.format("%02d",0));
                            tvMinutes.setText(String.format("%02d",0));
                            tvSeconds.setText(String.format("%02d",0));
                        }
                    };
                    // The timer is only started while the view is attached; otherwise it is only
                    // stored, and onAttachedToWindow rebuilds and starts it.
                    if (getWindowToken() != null) {
                        contadorProximoDirecto.start();
                    }
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds from a newly fetched time instead of resuming, so time spent detached is not
        // lost from the display.
        if (contadorProximoDirecto != null) {
            setcontadorProximoDirecto();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticks from updating views that are no longer on screen.
        if (contadorProximoDirecto != null) {
            contadorProximoDirecto.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Playback starts only once the server's current time is past the scheduled live start;
        // earlier taps do nothing.
        getDateTime(new PortadaView.IOnDateReceivedListener() {
            @Override
            public void dateReceived(DateTime dateTime) {
                DateTime fechaProximoDirecto = DateHelper.parsearFechaFFM(mProximoDirecto.fechaDirecto);
                if (dateTime.isAfter(fechaProximoDirecto)) {
                    playLiveVideo();
                }
            }
        });
    }

    /**
     * Needs a non-null id. It sends the stream to the cast device when one is connected, and
     * otherwise opens the player screen; mContext must be a MainActivity for the cast check and a
     * BaseActivity to start the player.
     */
    private void playLiveVideo() {
        if (mProximoDirecto.id != null) {
            if (((MainActivity)mContext).isCastConnected()) {
                CastMediaItem castMediaItem = new CastMediaItem();
                castMediaItem.mediaUrl = mProximoDirecto.url;
                castMediaItem.image = mProximoDirecto.urlImagen;
                castMediaItem.mediaDuration = 0;
                castMediaItem.title = mProximoDirecto.titulo;
                castMediaItem.videoId = "com.sytenex.masterchef.KEY_URL_VIDEO_DIRECTO";
                castMediaItem.isLive = true;

                ((MainActivity)mContext).loadRemoteMedia(mContext, castMediaItem, 0, "video/mp4");
            } else {
                Intent playerActivity = new Intent(mContext, PlayerCoreActivity.class);
                VideoCore videoCore = new VideoCore();
                if (mProximoDirecto.id != null) {
                    videoCore.setVideoId(mProximoDirecto.id);
                } else {
                    videoCore.setVideoUrl(mProximoDirecto.url);
                }
                videoCore.setLive(true);
                videoCore.setTitle(mProximoDirecto.titulo);
                videoCore.setImageVideoUrl(mProximoDirecto.urlImagen);

                // PlayerCoreActivity reads the VideoCore under this extra key.
                playerActivity.putExtra("player_core.parameter_video_core", videoCore);

                ((BaseActivity) mContext).startActivityForResult(playerActivity, ChromecastHelper.REQUEST_CODE);
            }
        }
    }

    /**
     * Fetches the current time from CallsRtve on a pool thread and delivers it on the main thread,
     * so listeners may touch views.
     */
    private void getDateTime(final PortadaView.IOnDateReceivedListener listener) {
        new AsyncTask<Void, Void, DateTime>() {
            @Override
            protected DateTime doInBackground(Void... params) {
                return CallsRtve.getDateTime();
            }
            @Override
            protected void onPostExecute(DateTime dateTime) {
                super.onPostExecute(dateTime);
                if (listener != null) {
                    if (dateTime == null) {
                        // Falls back to the device clock in the Madrid time zone when the server
                        // time can't be obtained, so the listener never gets null.
                        dateTime = DateTime.now(DateTimeZone.forTimeZone(TimeZone.getTimeZone("Europe/Madrid")));
                    }
                    listener.dateReceived(dateTime);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
