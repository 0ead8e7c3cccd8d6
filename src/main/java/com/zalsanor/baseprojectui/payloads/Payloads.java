/*
 * Screen that takes audio from a local file or an HTTP URL and feeds it to the detector as WAV
 * chunks on the event bus, then lists the payloads it reports. onEvent resets state and then
 * splitToPartFiles copies the input into part files of about FILE_SIZE bytes. As each part is
 * closed, finishPartFile queues it in pendingFiles and calls convertNextFile, which converts one
 * part at a time to WAV. Each converted path goes into wavPaths, and streamRunnable, posted on
 * handler, reads it and posts AudioBuffer events. PayloadFound events come back to
 * onEventMainThread, which updates the counters and the list.
 */
package com.zalsanor.baseprojectui.payloads;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cafe.adriel.androidaudioconverter.Codec;
import cafe.adriel.androidaudioconverter.IAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.utils.UIInjection;
import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.audio.detectors.AquaDetector;
import com.zalsanor.core.enums.AudioSource;
import com.zalsanor.core.enums.PayloadType;
import com.zalsanor.core.events.AudioBuffer;
import com.zalsanor.core.events.NetworkError;
import com.zalsanor.core.events.PayloadFound;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import com.zalsanor.baseprojectui.adapters.PayloadsAdapter;

public class Payloads extends Module implements View.OnClickListener {

    /**
     * Threshold of 2 MiB (2,097,152 bytes) at which a part file is closed. Size is checked after
     * each 4000-byte read, so a part can exceed it by up to 3,999 bytes: 524 full reads give
     * 2,096,000, and the 525th gives 2,100,000, which closes the part.
     */
    public static final int FILE_SIZE = 1024 * 1024 * 2;

    private static final String TAG = Payloads.class.getSimpleName();

    /**
     * Taken from the application's injection in onCreate; onPause and resetPayloads cancel its
     * running conversion.
     */
    private IAudioConverter audioConverter;

    /**
     * The adapter holds this same list instance, so it must be changed here and then passed back
     * through setItems.
     */
    private List<String> payloadList = new ArrayList<>();
    /**
     * FIFO of part files written but not yet converted; convertNextFile removes from the head.
     * Unlike wavPaths it is a plain ArrayList.
     */
    private List<File> pendingFiles = new ArrayList<>();

    private PayloadsAdapter adapter;
    private RecyclerView resultView;

    private TextView contentPayloadText;
    private TextView timePayloadText;
    private TextView fileNameText;
    /**
     * Path of the WAV that streamRunnable took last; deleteAuxFile removes that file from disk.
     */
    private String wavPath;
    /**
     * Converted parts waiting to be streamed, in conversion order.
     */
    private final List<String> wavPaths = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Counts of content and timestamp payloads shown in the two text views; resetPayloads sets
     * both back to 0.
     */
    private int contentPayloadCount;
    private int timePayloadCount;

    /**
     * Set while a conversion is running so only one runs at a time. Its end, success or failure,
     * and resetPayloads clear it.
     */
    private boolean converting;
    /**
     * Created with the looper of the thread that builds the activity, so streamRunnable runs
     * there. Each post is preceded by removeCallbacks, so at most one run is queued.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Fetched before super.onCreate. The casts require the application to be an
        // InteractionApplication whose injection is a UIInjection; otherwise this throws
        // ClassCastException.
        audioConverter = ((UIInjection) ((InteractionApplication) getApplicationContext()).injection).getAudioConverter();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.payloads);

        resultView = (RecyclerView) findViewById(R.id.resultView);
        resultView.setHasFixedSize(true);
        resultView.setLayoutManager(new LinearLayoutManager(this));
        resultView.setItemAnimator(new DefaultItemAnimator());

        adapter = new PayloadsAdapter(payloadList);
        resultView.setAdapter(adapter);

        findViewById(R.id.btnAudio).setOnClickListener(this);
        findViewById(R.id.btnVideo).setOnClickListener(this);
        findViewById(R.id.btnStreaming).setOnClickListener(this);

        timePayloadText = (TextView) findViewById(R.id.txtPayloadsTiempo);
        contentPayloadText = (TextView) findViewById(R.id.txtPayloadsContenido);
        fileNameText = (TextView) findViewById(R.id.txtFile);

    }

    /**
     * Ejecutada cuando se pausa la aplicacion.
     * Detiene la tarea encargada de cargar el fichero y cancela la conversión
     * Elimina el fichero de audio auxiliar
     */
    @Override
    protected void onPause() {
        // Drops any queued stream run and stops the converter before the current WAV is deleted,
        // so neither of them touches that file afterwards.
        handler.removeCallbacks(streamRunnable);
        audioConverter.cancel();
        deleteAuxFile();
        stopDialog();
        super.onPause();
    }

    /**
     * Borra el fichero de audio auxiliar
     */
    private void deleteAuxFile() {
        // The converter's WAV output for the part last taken for streaming.
        if (wavPath == null) return;
        File f = new File(wavPath);
        if (f.exists()) f.delete();
    }

    /**
     * Método invocado cuando se lee un payload
     *
     * @param event payload encontrado
     */
    public void onEventMainThread(PayloadFound event) {

        String read = "Tiempo";
        String audioString = "Micrófono";

        // Sets the source label; any source other than FILE keeps the microphone label.
        if (event.audioSource == AudioSource.FILE) {
            audioString = "Fichero";
        }

        // Only TIMESTAMP counts as a time payload; every other type is counted as content.
        if (event.payloadType == PayloadType.TIMESTAMP) {
            timePayloadCount++;
            timePayloadText.setText("Nº pay. tiempo: " + timePayloadCount);
        } else {
            contentPayloadCount++;
            read = "Contenido";
            contentPayloadText.setText("Nº pay. contenido: " + contentPayloadCount);
        }

        // toPlainString prints the id without exponent notation, giving for example "Contenido:
        // 12345 (Fichero)".
        payloadList.add(String.format("%s: %s (%s)", read, BigDecimal.valueOf(event.contentId).toPlainString(), audioString));
        adapter.setItems(payloadList);

        resultView.smoothScrollToPosition(resultView.getAdapter().getItemCount());
    }

    /**
     * Listener que muestra el modal al presionar el boton
     *
     * @param view vista del botón presionado
     */
    @Override
    public void onClick(View view) {

        ArrayList<String> fileList;

        int id = view.getId();
        if (id == R.id.btnAudio) {
            // Without READ_EXTERNAL_STORAGE granted, the audio button does nothing.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                // Only entries flagged as music are queried, sorted by title.
                Cursor mCursor = getContentResolver().query(
                        android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null,
                        MediaStore.Audio.Media.IS_MUSIC + "!= 0",
                        null,
                        MediaStore.Audio.Media.TITLE + " ASC");

                if (mCursor != null && mCursor.getCount() > 0) {
                    fileList = new ArrayList<>();

                    // Builds the list of format names from AudioFormat's text form.
                    // Arrays.toString gives "[X, Y]", the regex drops the first and last
                    // character, and the split on ", " yields {"X", "Y"}.
                    String[] mFormats = Arrays.toString(AudioFormat.values()).replaceAll("^.|.$", "").split(", ");

                    while (mCursor.moveToNext()) {

                        String fullpath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        // Takes the text after the last dot. A path without a dot gives the whole
                        // path, which matches no format. Only the format name is lowercased, so an
                        // uppercase extension is not listed.
                        String extension = fullpath.substring(fullpath.lastIndexOf(".") + 1, fullpath.length());

                        for (String format : mFormats) {
                            if (format.toLowerCase().equals(extension)) {
                                fileList.add(mCursor.getString(mCursor.
                                        getColumnIndex(MediaStore.Audio.Media.DATA)));
                                break;
                            }
                        }
                    }

                    mCursor.close();
                    // The dialog is shown even when rows existed but none matched, and then the
                    // list is empty.
                    PayloadsDialogFragment.newInstance(fileList, "audio").show(getSupportFragmentManager(),
                            TAG);
                } else if (mCursor != null) {
                    mCursor.close();
                }
            }
        } else if (id == R.id.btnVideo) {
            showVideoDialog();
        } else if (id == R.id.btnStreaming) {
            PayloadsDialogStreamingFragment.newInstance().show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Starts converting the head of pendingFiles unless a conversion is already running; a part
     * that arrives meanwhile waits and is picked up by the callbacks' chaining. Both callers add a
     * file or check size first, so remove(0) never meets an empty list.
     */
    private synchronized void convertNextFile() {
        if (!converting) {
            converting = true;
            File toConvert = pendingFiles.remove(0);
            final String filePath = toConvert.getAbsolutePath();
            try {
                final File originalFile = toConvert;
                IConvertCallback callback = new IConvertCallback() {
                    @Override
                    public void onSuccess(File convertedFile) {
                        // Queues the WAV and reposts the stream task, deletes the source part,
                        // then clears the flag before chaining, so the recursive call is not
                        // blocked by its own flag.
                        wavPaths.add(convertedFile.getAbsolutePath());
                        handler.removeCallbacks(streamRunnable);
                        handler.post(streamRunnable);
                        originalFile.delete();
                        converting = false;
                        if (pendingFiles.size() > 0) {
                            convertNextFile();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        // A failed part keeps its source file. The progress dialog is closed, and
                        // the remaining parts are still converted.
                        stopDialog();
                        converting = false;
                        if (pendingFiles.size() > 0) {
                            convertNextFile();
                        }
                    }
                };
                // The output's sample rate and channel count come from the detector so the WAV
                // matches its input. The cast requires the engine's detector to be an
                // AquaDetector.
                AquaDetector aqd = (AquaDetector) syncroEngine.getAudioDetector();
                audioConverter.with(this)
                        .setFile(new File(filePath))
                        .setFormat(AudioFormat.WAV)
                        .setSuffix("_aux")
                        .setSampleRate(aqd.getSampleRate())
                        .setCodec(Codec.pcm_s16le)
                        .setChannels(aqd.getNumChannels())
                        .setCallback(callback)
                        .convert();
            } catch (Exception e) {
                // If the conversion cannot be started, the flag is cleared so a later
                // finishPartFile can start the next part, and a NetworkError is posted.
                converting = false;
                eventBus.post(new NetworkError());
            }

        }
    }

    /**
     * Streams one WAV per run from the head of wavPaths in 4000-byte chunks, each posted as an
     * AudioBuffer with flag true. It then deletes the file and, if more are queued, posts itself
     * again, so each file is a separate handler message.
     */
    private Runnable streamRunnable = new Runnable() {

        @Override
        public void run() {
            if (wavPaths.isEmpty()) return;
            wavPath = wavPaths.remove(0);
            InputStream stream = null;
            try {
                File file = new File(wavPath);
                Uri uri = Uri.fromFile(file);

                stream = getContentResolver().openInputStream(uri);

                byte[] cache = new byte[4000];

                if (stream != null) {
                    // The same direct buffer object goes into every AudioBuffer; it is cleared and
                    // refilled for each chunk.
                    ByteBuffer buffer = ByteBuffer.allocateDirect(4000);
                    int cant;
                    while ((cant = stream.read(cache)) != -1) {
                        buffer.clear();
                        try {
                            // put returns the buffer itself with its position advanced by cant.
                            // For example, a final 1,234-byte read leaves position 1234 and limit
                            // 4000.
                            eventBus.post(new AudioBuffer(buffer.put(cache, 0, cant), true));
                        } catch (Exception e) {
                            // A chunk whose posting throws is skipped and reading continues with
                            // the next one.
                            continue;
                        }
                    }
                }
            } catch (IOException e) {
            } finally {
                // Runs even after an IOException, so the WAV is removed whether or not it was
                // fully streamed.
                deleteAuxFile();
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        // ignorar
                    }
                }
                // Keeps draining the queue, one file per message.
                if (!wavPaths.isEmpty()) handler.post(this);
            }
        }
    };

    /**
     * Borra los payloads mostrados al pulsar la opción de menú correspondiente
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_main_borrar) {
            resetPayloads();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_payloads, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels conversion and empties both queues and the displayed results. It leaves handler
     * posts in place; a queued streamRunnable then finds wavPaths empty and returns.
     */
    private void resetPayloads() {
        audioConverter.cancel();
        converting = false;
        pendingFiles.clear();
        wavPaths.clear();
        payloadList.clear();
        adapter.setItems(payloadList);
        timePayloadCount = 0;
        timePayloadText.setText("Nº pay. tiempo: " + timePayloadCount);
        contentPayloadCount = 0;
        contentPayloadText.setText("Nº pay. contenido: " + contentPayloadCount);
        fileNameText.setText("Selecciona o reproduce un fichero...");
    }

    /**
     * Metodo que se llama cuando se selecciona un fichero local o una URL remota
     *
     * @param event contiene el origen y la ruta o url del archivo
     */
    public void onEvent(PayloadsRequestEvent event) {
        // Shows progress, then clears all earlier results before new parts are produced. Both
        // steps come before splitting, since splitting already starts conversions.
        startDialog("Convirtiendo fichero a WAV y obteniendo payloads...");
        resetPayloads();
        fileNameText.setText(event.path);
        if (event.origin == PayloadsOrigin.LOCAL) {
            File f = new File(event.path);
            try {
                // The extension keeps its dot, so "/music/a.mp3" gives ".mp3" and parts named
                // "file_0.mp3", "file_1.mp3" and so on.
                splitToPartFiles(new FileInputStream(f), f.getAbsolutePath().substring(f.getAbsolutePath().lastIndexOf('.')));
            } catch (FileNotFoundException e) {
                stopDialog();
            }
        } else {
            String url = event.path;

            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) new URL(url).openConnection();
                // Only the connect wait is limited, to 5 seconds; no read timeout is set.
                urlConnection.setConnectTimeout(5000);
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                // Extension taken from the last path segment after its last dot, e.g. ".../a.wav"
                // gives ".wav". A segment without a dot gives "".
                String lastSegment = url.substring(url.lastIndexOf('/') + 1);
                splitToPartFiles(in, lastSegment.contains(".") ? lastSegment.substring(lastSegment.lastIndexOf('.')) : "");
            } catch (IOException e) {
                stopDialog();
                // A connection or read failure closes progress and posts NetworkError.
                eventBus.post(new NetworkError());
            } finally {
                if (urlConnection != null) {
                    // Safe to disconnect here because splitToPartFiles reads the whole stream
                    // before it returns.
                    urlConnection.disconnect();
                }
            }
        }
    }

    /**
     * Genera el modal con los archivos de video disponibles para elegir uno
     */
    private void showVideoDialog() {
        // Lists videos whose extension equals an AudioFormat name, since the same format list as
        // for audio is used. No dialog appears if the query returns no rows.
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};

            cursor = getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                ArrayList<String> videoFiles = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // The format names are rebuilt the same way as in onClick, here on each row.
                    String[] mFormats = java.util.Arrays.toString(AudioFormat.values()).replaceAll("^.|.$", "").split(", ");
                    String fullpath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String extension = fullpath.substring(fullpath.lastIndexOf(".") + 1, fullpath.length());
                    for (String format : mFormats) {
                        if (format.toLowerCase().equals(extension)) {
                            videoFiles.add(cursor.getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                            break;
                        }
                    }
                }
                cursor.close();
                PayloadsDialogFragment.newInstance(videoFiles, "vídeo").show(getSupportFragmentManager(),
                        TAG);
            }
        } catch (Exception e) {
            // Ignore this
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Appends "file_<count><extension>" directly to path, so path must end with a separator;
     * "/r/payloads/", 3 and ".mp3" give "/r/payloads/file_3.mp3".
     */
    private static File makePartFile(String path, int count, String extension) throws FileNotFoundException {
        String filename = String.format(Locale.getDefault(), "file_%d%s", count, extension);
        return new File(path + filename);
    }


    /**
     * Copies the stream into numbered part files under the "payloads/" subdirectory of the
     * configured root path, and hands each finished part to finishPartFile at once. It closes both
     * streams in every case; an IOException ends the copy silently, keeping the parts already
     * queued.
     */
    private void splitToPartFiles(InputStream fis, String extension) {
        FileOutputStream fos = null;
        String rootPath = config.getRootPath() + "payloads/";

        try {
            File rootDir = new File(rootPath);
            // File.delete removes only an empty directory, so parts left from earlier runs stay
            // and are overwritten by name.
            if (rootDir.exists()) {
                rootDir.delete();
            }
            new File(rootPath).mkdirs();

            int cont = 0;

            byte[] buffer = new byte[4000];
            int cantidad, tamanio = 0;

            File outFile = makePartFile(rootPath, cont, extension);
            fos = new FileOutputStream(outFile);

            while ((cantidad = fis.read(buffer)) != -1) {

                fos.write(buffer, 0, cantidad);

                if (cantidad >= 0) {
                    tamanio += cantidad;

                    // Once the running size reaches FILE_SIZE, the part is closed and queued, and
                    // a new part with the next number is opened.
                    if (tamanio >= FILE_SIZE) {
                        finishPartFile(outFile, fos);
                        cont++;
                        tamanio = 0;
                        outFile = makePartFile(rootPath, cont, extension);
                        fos = new FileOutputStream(outFile);
                    }
                } else {
                    finishPartFile(outFile, fos);
                }
            }

            // Último fragmento, menor que FILE_SIZE
            if (tamanio > 0) {
                // If the input is empty or ends just after a part was closed, tamanio is 0, and
                // the last opened file stays empty and is not queued.
                finishPartFile(outFile, fos);
            }

        } catch (IOException e) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // Ignore this exception!
                }
            }
            try {
                fis.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * The part is flushed and closed before it is queued, so the converter reads the complete
     * file.
     */
    private void finishPartFile(File outFile, FileOutputStream fos) throws IOException {
        fos.flush();
        fos.close();
        pendingFiles.add(outFile);
        convertNextFile();
    }

}
