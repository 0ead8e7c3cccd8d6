/*
 * Fetches subtitles for a video in two asynchronous HTTP steps and hands the parsed cues to a
 * listener on the main thread. The first request returns JSON whose first item's "src" is the
 * subtitle file URL. The second downloads that file, which a new background thread parses into
 * Subtitle objects holding an index, start and end in milliseconds, and text. The listener,
 * handler and result list are static, so each call replaces those of any request still running.
 * Every failure path sets the list to null and reports it with a null path.
 */
package com.sytenex.playercore.audioplayer.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.sytenex.playercore.audioplayer.R;
import com.sytenex.playercore.audioplayer.utils.listeners.SubtitleListener;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import es.rtve.headinfolib.impl.HeadInfoHttpClient;
import es.rtve.headinfolib.interceptors.UserAgentInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubtitlesParser {

    private static SubtitleListener mSubtitleListener;
    private static ArrayList<Subtitle> subtitlesArray;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread.
     */
    private static Handler mMainHandler;
    private static final String TAG = "SubtitlesParser";

    /**
     * Returns at once; the outcome arrives later through setSubtitlesListener.
     */
    public static void subtitlesParser(final Context context, String idVideo, final SubtitleListener subtitleListener) {

        mSubtitleListener = subtitleListener;
        mMainHandler = new Handler(context.getMainLooper());
        OkHttpClient client;
        String url = context.getString(R.string.url_check_subtitles, idVideo);
        // URLs on that host use HeadInfoHttpClient's client with a UserAgentInterceptor; any other
        // host gets a plain OkHttpClient.
        if (url.contains("mediaplayer.example")) {
            final UserAgentInterceptor userAgentInterceptor = new UserAgentInterceptor();
            HeadInfoHttpClient headInfoHttpClient = new
                    HeadInfoHttpClient(context, userAgentInterceptor);
            client = headInfoHttpClient.getHttpClient();
        } else {
            client = new OkHttpClient();
        }
        // The 3 s connect and 20 s read limits also govern the second request, because the same
        // client is reused there.
        client.setConnectTimeout(3000, TimeUnit.MILLISECONDS);
        client.setReadTimeout(20000, TimeUnit.MILLISECONDS);

        final OkHttpClient finalClient = client;

        client.newCall(new Request.Builder()
                .url(url)
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException throwable) {
                Log.e(TAG, throwable.toString());
                subtitlesArray = null;
                setSubtitlesListener(null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                try {
                    // Shadows the outer url; this is the subtitle file address, not the lookup
                    // address.
                    String url = getSubtitleUrl(result);
                    if(url != null) {
                        getSubtitleSource(finalClient, url);
                    } else {
                        subtitlesArray = null;
                        setSubtitlesListener(null);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.toString());
                    subtitlesArray = null;
                    setSubtitlesListener(null);
                }
            }
        });
    }


    private static void getSubtitleSource(OkHttpClient client, final String filepath) throws IOException {
        client.newCall(new Request.Builder()
                .url(filepath)
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException throwable) {
                Log.e(TAG, throwable.toString());
                subtitlesArray = null;
                setSubtitlesListener(null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read inside the callback, then parsing runs on a separate new
                // thread.
                final String result = response.body().string();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        readSubtitles(result, filepath);
                    }
                }).start();
            }
        });
    }

    /**
     * Parses cue blocks shaped as a number line, a line containing "-->", then text lines up to a
     * blank or numeric line, and replaces subtitlesArray with the result.
     */
    private static void readSubtitles(String result, String filepath) {
        if (result != null) {
            String lines[] = result.split("\n");
            subtitlesArray = new ArrayList<>();
            int i = 0;
            while (i < lines.length) {
                try {
                    if (!lines[i].trim().isEmpty() && isNumeric(lines[i].trim())) {
                        Subtitle subtitle = new Subtitle();
                        StringBuffer buffer = new StringBuffer();
                        subtitle.setIndex(Integer.parseInt(lines[i].trim()));
                        // If the number is the last line, lines[i] throws and the catch below
                        // skips it.
                        i++;
                        if (!lines[i].trim().isEmpty() && isTime(lines[i].trim())) {
                            long start_end[] = parserTime(lines[i].trim());
                            subtitle.setStart(start_end[0]);
                            subtitle.setEnd(start_end[1]);
                            i++;
                            // Any text line that parses as a number ends the cue and is read as
                            // the next index.
                            while (i < lines.length && !lines[i].trim().isEmpty() && !isNumeric(lines[i].trim())) {

                                // For "<c.yellow>Hola</c>", "</c>" becomes "\n", res is
                                // "<c.yellow", and replaceAll leaves " >Hola\n"; res is used as a
                                // regex.
                                if (lines[i].contains("</c>")) {
                                    lines[i] = lines[i].replaceAll("</c>", "\n");
                                    int indexOfClose = lines[i].indexOf(">");
                                    int indexOfOpen = lines[i].indexOf("<");
                                    if (indexOfClose != -1) {
                                        // Strip the opening cue tag
                                        String res = lines[i].substring(indexOfOpen, indexOfClose);
                                        lines[i] = lines[i].replaceAll(res, " ");
                                    }
                                }
                                if (buffer.length() != 0) {
                                    buffer.append(" ");
                                }
                                buffer.append(lines[i]);
                                i++;
                            }
                            String subtitleText = buffer.toString().replaceAll("(<)(.*?)(>)", " ");
                            subtitleText = subtitleText.replaceAll("<", "");
                            subtitleText = subtitleText.replaceAll(">", "");
                            subtitle.setText(subtitleText);
                            subtitlesArray.add(subtitle);
                        }
                    }
                    i++;
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                    i++;
                }
            }
            setSubtitlesListener(filepath);
        }
    }

    private static void setSubtitlesListener(final String filepath) {
        if (mSubtitleListener != null) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // Reads subtitlesArray when the runnable runs, not when it is posted.
                    mSubtitleListener.setSubtitle(subtitlesArray, filepath);
                }
            };
            mMainHandler.post(r);
        } else {
            Log.i("SUB", "Num subt?tulos exception" + subtitlesArray.size());
        }
    }

    /**
     * Anything Double.parseDouble accepts counts, such as "1.5" or "NaN".
     */
    private static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    private static boolean isTime(String str) {
        if (str.contains("-->")) {
            return true;
        } else {
            return false;
        }
    }

    private static long[] parserTime(String time) {
        String split[] = time.split(" --> ");
        long[] result = new long[2];
        result[0] = hourtosecond(split[0]);
        // Only the first 12 characters of the end time are kept, dropping trailing cue settings;
        // the start is not truncated.
        result[1] = hourtosecond(split[1].substring(0, 12));
        return result;
    }

    /**
     * For "01:02:03.450": (3 + 2*60 + 1*3600)*1000 = 3723000, plus 450 gives 3723450. Exactly
     * three colon fields and a '.' are required; a comma makes substring throw.
     */
    private static long hourtosecond(String str) {
        long millisecond;
        String split[] = str.split(":");
        int index = split[2].indexOf(".");
        String splitSegundos = split[2].substring(0, index);
        String splitMilisegundos = split[2].substring(index+1, split[2].length());
        millisecond = (Integer.parseInt(splitSegundos) + Integer.parseInt(split[1]) * 60
                + Integer.parseInt(split[0]) * 3600) * 1000;
        // Parsed as a plain integer, so ".5" adds 5 ms, not 500.
        millisecond += Integer.parseInt(splitMilisegundos);
        return millisecond;
    }

    /**
     * Expects {"page":{"items":[{"src":...}]}}; a missing key throws JSONException, and an empty
     * items array yields null.
     */
    private static String getSubtitleUrl(String result) throws JSONException {

        if (result != null) {
            JSONObject metadataJson = new JSONObject(result).getJSONObject("page");
            JSONArray itemsJson = metadataJson.getJSONArray("items");
            if (itemsJson.length() > 0) {
                JSONObject itemObj = (JSONObject) itemsJson.get(0);
                if (itemObj != null) {
                    return itemObj.getString("src");
                }
            }
        }
        return null;
    }
}
