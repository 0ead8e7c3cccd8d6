/*
 * Shows a text message that slides in over a background image, plays an entry sound, then after a
 * display period plays an exit sound, slides out and closes the screen. onCreate reads the
 * screenshot path from saved state or the launching intent, splits the message text and an
 * optional display time out of the event's extra info, and posts two delayed runnables on one
 * Handler. The closing flag is shared by the exit runnable, onDestroy and onAnimationEnd: only the
 * slide-out that follows closing being set leads to onBackPressed, so the end of the slide-in does
 * nothing. onDestroy cancels anything still queued and releases the player.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig;

import java.io.File;

@SuppressWarnings("unused")
public class LiveMessageEvent extends ShareableEvent implements Animation.AnimationListener {

    /**
     * Default display time in seconds, kept when the extra info carries no usable override.
     */
    public static final int SECONDS = 10;
    private static final String className = LiveMessageEvent.class.getSimpleName();
    TextView messageText;
    Animation moveRightAnimation;
    MediaPlayer bubbleSound;
    private View background;
    private String screenshotPath;
    boolean closing = false;
    /**
     * Both delayed runnables go through this one Handler so onDestroy can cancel them together.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_live_message);
        messageText = (TextView) findViewById(R.id.event_live_texto);
        background = findViewById(R.id.event_live_fondo);

        // On a first launch there is no saved state, so the intent extras are read with the same
        // key that onSaveInstanceState writes on recreation.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                savedInstanceState = intent.getExtras();
            }
        }

        if (savedInstanceState != null) {
            screenshotPath = savedInstanceState.getString(DispatchEventBase.EXTRA_SCREENSHOT_PATH);
        }

        // Example: extra info "Hello|5" shows "Hello" for 5 s; "Hello|abc" fails to parse and
        // keeps 10; "Hello|" splits to one element, so props[1] throws and is caught, keeping 10;
        // "Hello" with no pipe keeps the whole text and 10.
        int displaySeconds = SECONDS;
        String textoMensaje = invokeEvent.getExtraInfo();
        if (textoMensaje.contains("|")) {
            String[] props = textoMensaje.split("\\|");
            textoMensaje = props[0];
            try {
                displaySeconds = Integer.parseInt(props[1]);
            } catch (Exception ignored) {
            }
        }
        messageText.setText(textoMensaje);

        // An existing screenshot file becomes the background; otherwise the launcher icon is used.
        File image = new File(screenshotPath);
        if (image.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
            background.setBackground(new BitmapDrawable(getResources(), bitmap));
        } else {
            background.setBackgroundResource(R.drawable.ic_launcher);
        }

        // Both animations report to this activity; onAnimationEnd tells them apart only by the
        // closing flag, not by which animation ended.
        Animation moveLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.move_left);
        moveLeftAnimation.setAnimationListener(this);
        moveRightAnimation = AnimationUtils.loadAnimation(this, R.anim.move_right);
        moveRightAnimation.setAnimationListener(this);
        messageText.startAnimation(moveLeftAnimation);

        // The entry sound starts 200 ms after creation, while the text is sliding in.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bubbleSound = MediaPlayer.create(LiveMessageEvent.this, R.raw.bubble_up);
                bubbleSound.start();
            }
        }, 200);

        // The 500 ms added to the delay lets the entry sound finish first. If the screen is
        // already closing, the exit sound is skipped, but the slide-out still runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!closing) {
                    if (bubbleSound != null) {
                        // The field holds only one player, so the entry sound's player is released
                        // before it is replaced.
                        bubbleSound.release();
                    }
                    bubbleSound = MediaPlayer.create(LiveMessageEvent.this, R.raw.bubble_down);
                    bubbleSound.start();
                }
                // closing must be set before the slide-out starts, so that its onAnimationEnd
                // closes the screen; with the default 10 s this runs 10500 ms after onCreate.
                closing = true;
                messageText.startAnimation(moveRightAnimation);
            }
        }, 500 + (displaySeconds * 1000));

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //ponemos aqui el path de la imagen para volver a cargar luego si muere la actividad
        outState.putString(DispatchEventBase.EXTRA_SCREENSHOT_PATH, screenshotPath);
    }

    @Override
    protected void onDestroy() {
        // Removing callbacks with a null token drops both pending runnables, so no sound is
        // created after the player is released here.
        closing = true;
        handler.removeCallbacksAndMessages(null);
        if (bubbleSound != null) {
            bubbleSound.release();
        }
        super.onDestroy();
    }

    @Override
    protected void updateWithConfig(@NonNull EventBaseConfig eventConfig) {
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the slide-out ends while closing is true, so this closes the screen once and
        // ignores the end of the slide-in.
        if (closing) {
            onBackPressed();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
