/*
 * Runs a Pac-Man style effect over a screenshot. The image is split into six horizontal bands, and
 * a timer clears one band-high block per tick: left to right on even bands, right to left on odd
 * ones, while a matching sprite slides across that band. onCreate loads the bitmap and music and
 * calls scheduleTimer, and the timer's task posts each tick to the main thread. When a band is
 * fully cleared, the tick cancels its Timer, advances row, flips forward and calls scheduleTimer
 * again for the next band. After the sixth band a death sound plays, and a tap on the background
 * then hands an event to syncroEngine. stopEvent ends the effect and finishes the activity; it is
 * reached from pause, destroy, back or that tap.
 */
package com.sytenex.masterchef.commonUI;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalsanor.baseprojectui.eventViewControllers.DispatchEventBase;
import com.zalsanor.baseprojectui.eventViewControllers.ShareableEvent;
import com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig;
import com.zalsanor.core.enums.EventType;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWFile;
import com.zalsanor.utils.DrawableUtils;
import com.sytenex.masterchef.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity class to implement the Pac Man animation
 */
public class TWPacmanViewController extends ShareableEvent {

    private static final String TAG = TWPacmanViewController.class.getSimpleName();
    /**
     * row is the band being cleared (0 to 5, then 6 once all are done). column counts ticks within
     * the band and sets how far the cleared rectangle reaches. stepsPerTick is how many band-high
     * squares span the image width, as computed in scheduleTimer.
     */
    private int column, row, stepsPerTick;
    private Animation moveRightAnim1, moveRightAnim2, moveRightAnim3, moveLeftAnim1, moveLeftAnim2, moveLeftAnim3;
    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6;
    private ImageView image;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * Timer thread run on the UI thread; stopEvent sets it to null.
     */
    private Handler handler = new Handler();
    private RelativeLayout imageLayout1, imageLayout2, imageLayout3, imageLayout4, imageLayout5, imageLayout6;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * True while the current band is cleared left to right. It is toggled at the end of every
     * band, so even rows go right and odd rows go left.
     */
    private boolean forward = true;
    RelativeLayout backgroundLayout;
    LinearLayout backgroundLayout2;
    /**
     * Replaced by a fresh copy on every tick, so the cleared areas accumulate across ticks and
     * bands.
     */
    private Bitmap screenshot;
    private String screenshotPath;
    /**
     * delay is the Timer's first-tick delay: 4000 ms before the first band, then set to 200 ms for
     * each later band.
     */
    private int imageWidth, imageHeight, delay=4000;
    MediaPlayer mediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_pacman);

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null)
            actionBar.hide();

        image = (ImageView) findViewById(R.id.imagen);
        backgroundLayout = (RelativeLayout) findViewById(R.id.fondo);
        backgroundLayout2 = (LinearLayout) findViewById(R.id.fondo2);
        imageView1 = (ImageView) findViewById(R.id.imagen1);
        imageView2 = (ImageView) findViewById(R.id.imagen2);
        imageView3 = (ImageView) findViewById(R.id.imagen3);
        imageView4 = (ImageView) findViewById(R.id.imagen4);
        imageView5 = (ImageView) findViewById(R.id.imagen5);
        imageView6 = (ImageView) findViewById(R.id.imagen6);
        imageLayout1 = (RelativeLayout) findViewById(R.id.fondo_imagen_1);
        imageLayout2 = (RelativeLayout) findViewById(R.id.fondo_imagen_2);
        imageLayout3 = (RelativeLayout) findViewById(R.id.fondo_imagen_3);
        imageLayout4 = (RelativeLayout) findViewById(R.id.fondo_imagen_4);
        imageLayout5 = (RelativeLayout) findViewById(R.id.fondo_imagen_5);
        imageLayout6 = (RelativeLayout) findViewById(R.id.fondo_imagen_6);

        // Saved state is preferred over the launching intent, so after a recreation the path
        // written by onSaveInstanceState is used.
        Bundle extras = savedInstanceState;
        if (extras == null) {
            Intent intent = getIntent();
            if (intent != null) {
                extras = intent.getExtras();
            }
        }

        if (extras != null) {
            screenshotPath = extras.getString(DispatchEventBase.EXTRA_SCREENSHOT_PATH);
        }
        File dataFile = screenshotPath != null ? new File(screenshotPath) : null;
        if (dataFile != null && dataFile.exists()) {
            screenshot = BitmapFactory.decodeFile(dataFile.getAbsolutePath());
        } else {
            // Without a screenshot the placeholder image is eaten, so the timer has a bitmap and
            // a size to work with.
            screenshot = BitmapFactory.decodeResource(getResources(), R.drawable.int_thumb_img_xl_center);
        }
        image.setImageBitmap(screenshot);
        // These sizes are read once here and drive scheduleTimer's step count for every band;
        // later copies of screenshot keep the same size.
        imageWidth = screenshot.getWidth();
        imageHeight = screenshot.getHeight();

        // Intro tune at low volume. Its completion listener swaps in a looping eating sound, which
        // plays until band six ends or stopEvent releases it.
        mediaPlayer = MediaPlayer.create(this, R.raw.pacman_beginning);
        mediaPlayer.setVolume(0.1f, 0.1f);
        mediaPlayer.start();

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                releaseMediaPlayer();
                mediaPlayer = MediaPlayer.create(TWPacmanViewController.this, R.raw.pacman_eat);
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        });

        // Right-moving animations serve bands 0, 2 and 4, and left-moving ones serve bands 1, 3
        // and 5. Separate instances are loaded even where the resource repeats, so each sprite
        // gets its own.
        moveRightAnim1 = AnimationUtils.loadAnimation(this, R.anim.mover_derecha_1);
        moveRightAnim2 = AnimationUtils.loadAnimation(this, R.anim.mover_derecha_2);
        moveRightAnim3 = AnimationUtils.loadAnimation(this, R.anim.mover_derecha_2);

        moveLeftAnim1 = AnimationUtils.loadAnimation(this, R.anim.mover_izquierda);
        moveLeftAnim2 = AnimationUtils.loadAnimation(this, R.anim.mover_izquierda);
        moveLeftAnim3 = AnimationUtils.loadAnimation(this, R.anim.mover_izquierda);

        AnimationUtils.loadAnimation(this, R.anim.fade_in);

        // The first band waits out the 4000 ms delay, while the first sprite starts moving right
        // at once.
        scheduleTimer();

        imageLayout1.startAnimation(moveRightAnim1);
        animateMouth(imageView1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the screenshot path so onCreate can reload it from savedInstanceState after
        // recreation.
        outState.putString(DispatchEventBase.EXTRA_SCREENSHOT_PATH, screenshotPath);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends the effect and finishes the activity instead of pausing it.
        // stopEvent can therefore run more than once, and the null check in releaseMediaPlayer
        // absorbs the repeats.
        stopEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopEvent();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopEvent();
    }

    // Ajusta el tamaño de las imagenes
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each sprite container is a square one sixth of the sprite layer's height, matching one
        // band. The negative left margin of the same size parks it just off the left edge. This
        // runs on every focus change, and all six containers share one LayoutParams object.
        int altura = backgroundLayout2.getHeight() / 6;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(altura, altura);
        layoutParams.setMargins(-altura, 0, 0, 0);

        imageLayout1.setLayoutParams(layoutParams);
        imageLayout2.setLayoutParams(layoutParams);
        imageLayout3.setLayoutParams(layoutParams);
        imageLayout4.setLayoutParams(layoutParams);
        imageLayout5.setLayoutParams(layoutParams);
        imageLayout6.setLayoutParams(layoutParams);
    }

    @Override
    protected void updateWithConfig(@NonNull EventBaseConfig eventConfig) {

    }

    /**
     * Once the player is null, further calls do nothing.
     */
    final void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // Metodo que crea la animacion sobre cada imagen para simular el movimiento de la boca
    private void animateMouth(ImageView imagen) {

        // Six looping frames of 30 ms each give a 180 ms mouth cycle; a new drawable is built for
        // every sprite.
        AnimationDrawable animBocaDcha = new AnimationDrawable();

        animBocaDcha.addFrame(DrawableUtils.getDrawable(this, R.drawable.pacman_animation_00001), 30);
        animBocaDcha.addFrame(DrawableUtils.getDrawable(this, R.drawable.pacman_animation_00002), 30);
        animBocaDcha.addFrame(DrawableUtils.getDrawable(this, R.drawable.pacman_animation_00003), 30);
        animBocaDcha.addFrame(DrawableUtils.getDrawable(this, R.drawable.pacman_animation_00004), 30);
        animBocaDcha.addFrame(DrawableUtils.getDrawable(this, R.drawable.pacman_animation_00005), 30);
        animBocaDcha.addFrame(DrawableUtils.getDrawable(this, R.drawable.pacman_animation_00006), 30);

        imagen.setImageDrawable(animBocaDcha);

        animBocaDcha.setOneShot(false);
        animBocaDcha.start();
    }

    /**
     * Cancels the pending tick task and drops the Timer and Handler references, then releases the
     * sound and closes the activity.
     */
    final void stopEvent() {
        timer = null;
        timerTask.cancel();
        handler = null;
        releaseMediaPlayer();
        finish();
    }

    private void scheduleTimer() {
        timer = new Timer();
        // A fresh task is built each time because java.util.Timer refuses to schedule a TimerTask
        // that was already cancelled.
        initializeTimerTask();
        // imageHeight / 6 is integer division before the float conversion. Example: 1080 x 1920
        // gives 1920/6 = 320, and 1080/320 = 3.375, so stepsPerTick = 4 and the period is 1500/4 =
        // 375 ms. Each band therefore takes roughly 1.5 s whatever the image size.
        float anchura = Float.valueOf(imageWidth) / Float.valueOf(imageHeight / 6);
        stepsPerTick = (int) Math.ceil(anchura);
        timer.schedule(timerTask, delay, 1500 / stepsPerTick);
    }

    /**
     * Inicializamos el timer para crear un hilo que borre los recuadros de la imagen.
     * Utiliza:
     * - forward para controlar la dirección de cada recuadro
     * - row y column para asignar las coordenadas origen de cada rectangulo
     * - stepsPerTick para controlar cuándo hay que cancelar el timer
     */
    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                // The Timer fires on its own thread, so the bitmap and view work is posted through
                // handler to the main thread.
                handler.post(new Runnable() {
                    @SuppressWarnings("deprecation")
                    public void run() {
                        Bitmap bmOrg = screenshot;
                        int w = bmOrg.getWidth();
                        int h = bmOrg.getHeight();

                        // Copies the current screenshot into a new mutable bitmap, then punches a
                        // transparent rectangle into it using CLEAR mode.
                        Bitmap newBitmap = Bitmap.createBitmap(w , h, Bitmap.Config.ARGB_8888);

                        Canvas canvas = new Canvas(newBitmap);

                        final Paint paint = new Paint();
                        canvas.drawBitmap(bmOrg, 0, 0, paint);
                        paint.setAntiAlias(true);

                        paint.setXfermode( new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

                        float sourceWidth=bmOrg.getWidth();
                        // The band height uses integer division, so a 1920 px image gives 320 px
                        // bands. Horizontal extents are also measured in band heights, so each
                        // step clears a roughly square block.
                        float sourceHeight=bmOrg.getHeight()/6;

                        if(forward){
                            // Clears from the left edge to (column+1) band heights. With width
                            // 1080 and band 320, column 0 clears to 320 and column 2 to 960.
                            // Column 3 reaches 1280, which passes the width and ends the band.
                            canvas.drawRect(0, (row)*sourceHeight, (column+1)*sourceHeight, (row+1)*sourceHeight, paint);
                            if((float)bmOrg.getWidth() < ((column+1)*sourceHeight) && timer!=null)
                            {
                                // The band is done: this Timer stops, row advances and the
                                // direction reverses. For rows 1, 3 and 5, a new Timer starts
                                // after 200 ms and the next sprite slides left.
                                timer.cancel();
                                timer = null ;
                                row++;
                                forward = !forward;
                                switch (row) {

                                    case 1:
                                        // Set to -1 because column is incremented at the end of
                                        // this same tick, so the next band starts at 0.
                                        column = -1;
                                        delay = 200;
                                        scheduleTimer();
                                        imageLayout2.startAnimation(moveLeftAnim1);
                                        animateMouth(imageView2);
                                        break;

                                    case 3:
                                        column = -1;
                                        delay = 200;
                                        scheduleTimer();
                                        imageLayout4.startAnimation(moveLeftAnim2);
                                        animateMouth(imageView4);
                                        break;

                                    case 5:
                                        column = -1;
                                        delay = 200;
                                        scheduleTimer();
                                        imageLayout6.startAnimation(moveLeftAnim3);
                                        animateMouth(imageView6);
                                        break;

                                }
                            }

                        } else {

                            // Clears leftwards from the right edge by column band heights, so
                            // column 0 clears nothing. With stepsPerTick 4, band 320 and width
                            // 1080, column 4 starts at -200 and covers the band. Column 5 is the
                            // first to satisfy stepsPerTick < column and end it.
                            canvas.drawRect(sourceWidth-(column)*sourceHeight, row*sourceHeight, sourceWidth, (row+1)*sourceHeight, paint);
                            if(stepsPerTick < column && timer!=null)
                            {
                                timer.cancel();
                                timer = null ;
                                row++;
                                // Same toggle as in the forward branch: forward becomes true for
                                // the next even band.
                                forward = !forward?true:false;
                                switch (row){

                                    case 2:
                                        column = -1;
                                        delay = 200;
                                        scheduleTimer();
                                        imageLayout3.startAnimation(moveRightAnim2);
                                        animateMouth(imageView3);
                                        break;

                                    case 4:
                                        column = -1;
                                        delay = 200;
                                        scheduleTimer();
                                        imageLayout5.startAnimation(moveRightAnim3);
                                        animateMouth(imageView5);
                                        break;

                                    case 6:
                                        // Last band cleared: no new Timer is scheduled, and the
                                        // looping sound is replaced by the death sound. The rest
                                        // of the flow waits for that sound's completion.
                                        releaseMediaPlayer();
                                        mediaPlayer = MediaPlayer.create(TWPacmanViewController.this, R.raw.pacman_death);
                                        mediaPlayer.start();
                                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                // Hides the sprite layer, makes the fully cleared
                                                // background respond to taps, and lets the screen
                                                // rotate with the sensor.
                                                backgroundLayout2.setVisibility(View.GONE);
                                                backgroundLayout.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // Builds a video-streaming Event with fixed field
                                                        // values. It is handed to syncroEngine only after
                                                        // stopEvent has stopped the timer and sound and
                                                        // finished this activity.
                                                        EventType eventType = EventType.VIDEO_STREAMING;
                                                        Event event = new Event(eventType);
                                                        event.id = -154;
                                                        event.name = "";
                                                        event.likeButton = false;
                                                        event.canShare = false;
                                                        event.shakeReaktor = false;
                                                        event.avoidSave = true;
                                                        event.campaignRef = 0;
                                                        event.condition = "";
                                                        event.subName = "";
                                                        event.eventContentFile = new TWFile(-121, "http://video.example/contenido/pixels.mp4", eventType);
                                                        stopEvent();
                                                        syncroEngine.analyzeAwakeUp(event);
                                                    }
                                                });
                                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                            }
                                        });
                                        break;
                                }
                            }
                        }

                        // The cleared copy becomes the new source, so the next tick builds on it.
                        screenshot = newBitmap;
                        image.setImageBitmap(screenshot);

                        // Advances once per tick, including the tick that ended a band, which is
                        // why the reset above uses -1.
                        column++;
                    }
                });
            }
        };
    }

}
