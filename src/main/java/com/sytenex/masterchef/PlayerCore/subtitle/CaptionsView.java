/*
 * setCaptionsSource resets the view and then downloads and parses a SubRip file on a new thread.
 * It posts the result to the main looper, where the result is kept only if the source has not
 * changed in the meantime. Once captions are stored, mUpdater finds the caption covering the
 * MediaPlayer position and reposts itself. Load outcomes go to the optional listener along with
 * the mime's ordinal. No text appears until setPlayer has supplied a player.
 */
package com.sytenex.masterchef.PlayerCore.subtitle;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the caption of a subtitle file for the player's current position. The file is loaded in
 * the background from its URL; the text is refreshed every 100 ms while a source is set.
 */
public class CaptionsView extends AppCompatTextView {

    public enum CMime {
        SUBRIP
    }

    public interface CaptionsViewLoadListener {
        void onCaptionLoadSuccess(String file, int mime);

        void onCaptionLoadFailed(Throwable error, String file, int mime);
    }

    private static final long UPDATE_INTERVAL_MS = 100;
    /**
     * Matches a timing line such as 00:01:02,500 --> 00:01:05,000. Groups 1-4 hold the start's
     * hours, minutes, seconds and milliseconds, groups 5-8 the end's, and a dot is accepted in
     * place of the comma.
     */
    private static final Pattern TIMING = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})");

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private CaptionsViewLoadListener mListener;
    /** Captions by start time in ms; each value holds the end time and the text. */
    private TreeMap<Long, Caption> mCaptions;
    private Uri mSource;

    public CaptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(MediaPlayer player) {
        mPlayer = player;
    }

    public void setCaptionsViewLoadListener(CaptionsViewLoadListener listener) {
        mListener = listener;
    }

    /**
     * A null source hides the captions.
     */
    public void setCaptionsSource(final Uri source, final CMime mime) {
        mSource = source;
        mCaptions = null;
        // Stops the previous file's refresh loop before the new load begins.
        mHandler.removeCallbacks(mUpdater);
        setText("");
        if (source == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final TreeMap<Long, Caption> captions = parseSubRip(new URL(source.toString()).openStream());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A later setCaptionsSource call changes mSource, so a download that
                            // finishes after that call is dropped and does not overwrite the newer
                            // captions.
                            if (!source.equals(mSource)) return;
                            mCaptions = captions;
                            // Starts the 100 ms loop and shows the first caption at once.
                            mUpdater.run();
                            if (mListener != null) mListener.onCaptionLoadSuccess(source.toString(), mime.ordinal());
                        }
                    });
                } catch (final Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null && source.equals(mSource)) {
                                mListener.onCaptionLoadFailed(e, source.toString(), mime.ordinal());
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Shows the caption for the player's position and schedules the next refresh.
     */
    private final Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            if (mCaptions == null) return;
            showCurrentCaption();
            mHandler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    private void showCurrentCaption() {
        String text = "";
        try {
            if (mPlayer != null) {
                long position = mPlayer.getCurrentPosition();
                // floorEntry picks the caption with the latest start at or before the position.
                // For example, with a caption running 62500-65000, position 63000 shows it and
                // position 66000 is past its end and shows nothing.
                Map.Entry<Long, Caption> entry = mCaptions.floorEntry(position);
                if (entry != null && position <= entry.getValue().end) text = entry.getValue().text;
            }
        } catch (IllegalStateException ignored) {
            // the player is being reset; keep the text empty until it plays again
        }
        // Html.fromHtml turns the <br/> joins made by parseSubRip into line breaks; an empty text
        // clears the view.
        setText(Html.fromHtml(text));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the handler would keep reposting the updater after the view has left the
        // window.
        mHandler.removeCallbacks(mUpdater);
        super.onDetachedFromWindow();
    }

    static TreeMap<Long, Caption> parseSubRip(InputStream in) throws IOException {
        TreeMap<Long, Caption> captions = new TreeMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher timing = TIMING.matcher(line);
                // Cue numbers and any other lines that are not timing lines are skipped.
                if (!timing.find()) continue;
                StringBuilder text = new StringBuilder();
                // Cue text runs until a blank line or the end of the file; each line is trimmed
                // and the lines are joined with <br/>.
                while ((line = reader.readLine()) != null && !line.trim().isEmpty()) {
                    if (text.length() > 0) text.append("<br/>");
                    text.append(line.trim());
                }
                // Keyed by start time, so a cue with the same start as an earlier one replaces it.
                captions.put(millis(timing, 1), new Caption(millis(timing, 5), text.toString()));
            }
        }
        // An empty result is thrown as an IOException, which reaches the listener's failure
        // callback.
        if (captions.isEmpty()) throw new IOException("No SubRip captions found");
        return captions;
    }

    private static long millis(Matcher m, int group) {
        // Example: 00:01:02,500 gives ((0*60+1)*60+2)*1000+500 = 62500 ms.
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(m.group(group + 3));
    }

    static final class Caption {
        final long end;
        final String text;

        Caption(long end, String text) {
            this.end = end;
            this.text = text;
        }
    }
}
