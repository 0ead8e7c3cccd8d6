/*
 * Drives the karaoke screen as a small state machine. updateWithConfig loads the KaraokeConfig,
 * button images and the per-event record file; onClick uses karaokeConfig, so updateWithConfig
 * must run before any button press. Every state change goes through onClick, which first hides all
 * action buttons and then reveals those for the new state; the stop branch calls stopKaraoke,
 * which releases player and recorder and shows play plus either send or record. Timing runs on one
 * Handler with two self-reposting tickers, one for the countdown and one for lyrics, and
 * ToggleAudioListening events on the event bus turn other audio listening off while counting down
 * or recording and back on afterwards.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.events.MicroEventNotification;
import com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig;
import com.zalsanor.baseprojectui.structures.eventControllers.KaraokeConfig;
import com.zalsanor.baseprojectui.structures.eventControllers.KaraokeLyrics;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.events.ToggleAudioListening;

import java.io.File;
import java.io.IOException;

/**
 * Karaoke Event - Plays the event's song with timed lyrics and records the
 * user's voice over it after a countdown. The recording can be played back
 * and sent by mail.
 */
public class KaraokeEvent extends ShareableEvent implements MediaPlayer.OnCompletionListener {

    private final static String TAG = KaraokeEvent.class.getSimpleName();

    protected ImageView backgroundImage;
    protected ImageView promoImage;
    protected ImageView lyricsImage;

    protected ImageView play;
    protected ImageView stop;
    protected ImageView record;
    protected ImageView recording;
    protected ImageView send;

    private TextView countdownText;
    private TextView initialText;
    private TextView lyricsText;

    private TextView playText;
    private TextView stopText;
    private TextView recordText;
    private TextView recordingText;
    private TextView sendText;

    private KaraokeConfig karaokeConfig;
    private String folderPath;
    private MediaPlayer player;
    private MediaRecorder recorder;

    private Handler handler = new Handler();

    private File recordFile;

    private int countdownValue;
    private int elapsedSeconds;
    private int lyricIndex;
    private boolean countingDown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_karaoke);

        initialText = (TextView) findViewById(R.id.initial_text);
        backgroundImage = (ImageView) findViewById(R.id.background_image);
        promoImage = (ImageView) findViewById(R.id.promo_image);
        lyricsImage = (ImageView) findViewById(R.id.lyrics_image);
        play = (ImageView) findViewById(R.id.play);
        stop = (ImageView) findViewById(R.id.stop);
        record = (ImageView) findViewById(R.id.record);
        recording = (ImageView) findViewById(R.id.recording);
        send = (ImageView) findViewById(R.id.send);
        playText = (TextView) findViewById(R.id.play_text);
        stopText = (TextView) findViewById(R.id.stop_text);
        recordText = (TextView) findViewById(R.id.record_text);
        recordingText = (TextView) findViewById(R.id.recording_text);
        sendText = (TextView) findViewById(R.id.send_text);
        countdownText = (TextView) findViewById(R.id.countdown);
        lyricsText = (TextView) findViewById(R.id.lyrics_text);

        play.setOnClickListener(this);
        stop.setOnClickListener(this);
        record.setOnClickListener(this);
        send.setOnClickListener(this);
        promoImage.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops any countdown, playback and recording.
        stopKaraoke();
    }

    @Override
    public void onClick(View view) {
        // All action buttons are hidden first; each branch below reveals only the buttons valid
        // for the next state.
        play.setVisibility(View.GONE);
        stop.setVisibility(View.GONE);
        record.setVisibility(View.GONE);
        recording.setVisibility(View.GONE);
        send.setVisibility(View.GONE);

        int viewId = view.getId();
        if (viewId == R.id.play) {
            // Play prefers the user's recording when it exists; otherwise it plays the song, if
            // one is configured, and offers record.
            if (recordFile != null && recordFile.exists()) {
                playAudio(recordFile.getPath());
            } else {
                if (karaokeConfig.soundFile != null && !karaokeConfig.soundFile.isEmpty()) {
                    playAudio(folderPath + karaokeConfig.soundFile);
                }
                record.setVisibility(View.VISIBLE);
            }
        } else if (viewId == R.id.stop) {
            stopKaraoke();
        } else if (viewId == R.id.record) {
            startCountdown();
        } else if (viewId == R.id.send) {
            // Clicking stop first ends any playback or recording and restores the buttons; the
            // recording is then attached to the mail.
            onClick(stop);
            String subject = getString(R.string.email_karaoke_subject);
            String content = getString(R.string.share_karaoke_message, subject, getString(R.string.app_name));
            String no_mail = getString(R.string.contact_mail);
            String sender = getString(R.string.send_mail);
            Uri attachment = Uri.fromFile(recordFile);

            Utils.sendMail(this, no_mail, subject, content, sender, attachment);
        } else if (viewId == R.id.promo_image) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // promoImage is only enabled when promourl is non-empty, so this branch always has a
            // URL to open.
            intent.setData(Uri.parse(karaokeConfig.promourl));
            startActivity(intent);
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void updateWithConfig(@NonNull EventBaseConfig eventConfig) {
        // The recording path is per event: a user folder of "/u/" and event id 7 give
        // "/u/Audios/karaoke_7.3gp".
        folderPath = invokeEvent.eventContentFile.getFolderContentForFile(config);
        karaokeConfig = (KaraokeConfig) eventConfig;
        recordFile = new File(config.getUserFolderPath() + "Audios/karaoke_" + invokeEvent.id + ".3gp");

        // The lyrics color is "r,g,b" in decimal, e.g. "255,128,0" gives Color.rgb(255, 128, 0); a
        // value that does not split into exactly three parts is ignored.
        if (!karaokeConfig.textSongColorRGB.equals("")) {
            String[] rgb = karaokeConfig.textSongColorRGB.split(",");
            if (rgb.length == 3) {
                int red = Integer.parseInt(rgb[0]);
                int green = Integer.parseInt(rgb[1]);
                int blue = Integer.parseInt(rgb[2]);
                lyricsText.setTextColor(Color.rgb(red, green, blue));
            }
        }
        Utils.displayImage(karaokeConfig.getInitialImage(invokeEvent, config), backgroundImage, null, null, config);
        Utils.displayImage(karaokeConfig.getPromoImage(invokeEvent, config), promoImage, null, null, config);
        Utils.displayImage(karaokeConfig.getSongImageTiled(invokeEvent, config), lyricsImage, null, null, config);
        promoImage.setEnabled(!karaokeConfig.promourl.isEmpty());

        // For each button a configured image replaces the text label; when the getter returns null
        // the default look and label stay.
        String listenBtn = karaokeConfig.getListenBtn(invokeEvent, config);
        if(listenBtn != null) {
            playText.setVisibility(View.GONE);
            Utils.displayImage(listenBtn, play, null, null, config);
        }

        String stopBtn = karaokeConfig.getStopBtn(invokeEvent, config);
        if(stopBtn != null) {
            stopText.setVisibility(View.GONE);
            Utils.displayImage(stopBtn, stop, null, null, config);
        }

        String recordImageBtn = karaokeConfig.getRecordImagenBtn(invokeEvent, config);
        if(recordImageBtn != null) {
            recordText.setVisibility(View.GONE);
            Utils.displayImage(recordImageBtn, record, null, null, config);
        }

        String recordingImage = karaokeConfig.getRecordingImage(invokeEvent, config);
        if(recordingImage != null) {
            recordingText.setVisibility(View.GONE);
            Utils.displayImage(recordingImage, recording, null, null, config);
        }

        String sendImageBtn = karaokeConfig.getSendImageBtn(invokeEvent, config);
        if(sendImageBtn != null) {
            sendText.setVisibility(View.GONE);
            Utils.displayImage(sendImageBtn, send, null, null, config);
        }

        // Puts the screen into the idle state: play plus either send or record.
        onClick(stop);

        if (karaokeConfig.autoplay) {
            startCountdown();
        }
    }

    @Override
    protected Class<? extends EventBaseConfig> getConfigClass() {
        return KaraokeConfig.class;
    }

    @Override
    public void onEvent(MicroEventNotification microEventNotification) {
        // Only a micro-event whose extra info is exactly "stoprecord" ends the session.
        if (microEventNotification.event.getExtraInfo().equals("stoprecord")) {
            stopKaraoke();
        }
    }

    private Runnable lyricsTicker = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    elapsedSeconds++;
                    if (karaokeConfig.karaokeLyrics.size() > lyricIndex) {
                        KaraokeLyrics lyrics = karaokeConfig.karaokeLyrics.get(lyricIndex);
                        // Skips every lyric whose end has passed, clearing the text each time,
                        // then shows the current one if it has started. With lyrics 2-5 and 6-9
                        // seconds, at second 5 the first is skipped and nothing shows because 5 is
                        // before 6; at second 6 the second lyric appears.
                        while (elapsedSeconds >= lyrics.end) {
                            lyricIndex++;
                            lyricsText.setText("");
                            if (karaokeConfig.karaokeLyrics.size() <= lyricIndex) {
                                break;
                            }
                            lyrics = karaokeConfig.karaokeLyrics.get(lyricIndex);
                        }
                        if (elapsedSeconds < lyrics.end && elapsedSeconds >= lyrics.start) {
                            lyricsText.setText(lyrics.text);
                        }
                    }
                    // Reposts itself even after the last lyric; only the removeCallbacks in
                    // stopKaraoke ends it.
                    handler.postDelayed(lyricsTicker, 1000);
                }
            });
        }
    };

    private Runnable countdownTicker = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With a delay of 3 the ticks show 3, 2, 1 and 0 one second apart, so
                    // recording starts about four seconds after record is pressed; the value is
                    // decremented after the check, so the number shown is the one tested.
                    countdownText.setText(countdownValue + "");

                    if (countdownValue == 0) {
                        countingDown = false;
                        // Drops any earlier recorder; releaseRecorder posts
                        // ToggleAudioListening(true), which the post below turns off again.
                        releaseRecorder();
                        if (recordFile != null) {
                            eventBus.post(new ToggleAudioListening(false));
                            try {
                                recorder = new MediaRecorder();
                                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                                // Creates the Audios folder when missing so the recorder can write
                                // there.
                                recordFile.getParentFile().mkdirs();
                                recorder.setOutputFile(recordFile.getPath());
                                recorder.prepare();
                                recorder.start();
                                // A failed playAudio clicks stop, which releases the recorder and
                                // sets it to null; the null checks then skip starting the lyrics
                                // ticker and showing the recording indicator.
                                if (karaokeConfig.soundFile != null && !karaokeConfig.soundFile.isEmpty()) {
                                    playAudio(folderPath + karaokeConfig.soundFile);
                                    if (recorder != null) {
                                        handler.postDelayed(lyricsTicker, 1000);
                                    }
                                }
                                if (recorder != null) {
                                    recording.setVisibility(View.VISIBLE);
                                }
                            } catch (IllegalStateException | IOException e) {
                                // Any failure while setting up the recorder returns the screen to
                                // the idle state.
                                onClick(stop);
                            }
                        }
                        clearCountdown();
                    } else {
                        handler.postDelayed(countdownTicker, 1000);
                    }

                    countdownValue--;
                }
            });
        }
    };

    private void startCountdown() {
        // Cancels a pending countdown and stops playback before counting down from
        // karaokeConfig.delay; the first tick comes one second later.
        clearCountdown();
        releasePlayer();
        countdownValue = karaokeConfig.delay;
        countingDown = true;
        initialText.setText(karaokeConfig.initialText);
        eventBus.post(new ToggleAudioListening(false));
        handler.postDelayed(countdownTicker, 1000);
    }

    private void stopKaraoke() {
        // Listening is turned back on here only when stopped mid-countdown; after recording,
        // releaseRecorder turns it back on.
        if (countingDown) {
            countingDown = false;
            eventBus.post(new ToggleAudioListening(true));
        }
        clearCountdown();
        releasePlayer();
        releaseRecorder();
        handler.removeCallbacks(lyricsTicker);
        lyricIndex = 0;
        lyricsText.setText("");
        elapsedSeconds = 0;
        play.setVisibility(View.VISIBLE);

        // Send replaces record only when the config allows sending and a recording file exists;
        // otherwise record is offered.
        if (karaokeConfig != null && karaokeConfig.sendFile && (recordFile != null && recordFile.exists())) {
            send.setVisibility(View.VISIBLE);
        } else {
            record.setVisibility(View.VISIBLE);
        }
    }

    private void clearCountdown() {
        countdownText.setText("");
        initialText.setText("");
        // Removes a pending countdown tick so it cannot fire after a stop or restart.
        handler.removeCallbacks(countdownTicker);
    }

    private void releasePlayer() {
        if (player != null) {
            // Stops only a playing player, but always releases it and clears the field.
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
            eventBus.post(new ToggleAudioListening(true));
        }
    }

    private void playAudio(String location) {
        try {
            // Prepares synchronously, so the song starts at once; an IOException falls back to the
            // stop branch, which also releases player and recorder.
            player = new MediaPlayer();
            player.setOnCompletionListener(this);
            player.setDataSource(location);
            player.prepare();
            player.start();
            stop.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            onClick(stop);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // When the song or recording playback ends, the stop branch also ends any recording and
        // returns to the idle state.
        onClick(stop);
    }
}
