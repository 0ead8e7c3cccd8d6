// Stand-in for the AndroidAudioConverter fork's FFmpeg-based converter (JitPack only, not served,
// native FFmpeg binaries): a WAV file is copied to "<name><suffix>.wav" on a background thread;
// any other input fails, as there is no decoder.
package cafe.adriel.androidaudioconverter;

import android.content.Context;

import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * isLoaded answers true at once here, where the library answers whether its FFmpeg binary has been
 * loaded; setFormat is ignored, so the output is always a ".wav" copy, where the library names and
 * encodes the output by the chosen format.
 */
public class AndroidAudioConverter implements IAudioConverter {
    private File file;
    private String suffix = "";
    private IConvertCallback callback;
    private Thread conversion;

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public IAudioConverter with(Context context) {
        return this;
    }

    @Override
    public IAudioConverter setFile(File file) {
        this.file = file;
        return this;
    }

    @Override
    public IAudioConverter setFormat(AudioFormat format) {
        return this;
    }

    @Override
    public IAudioConverter setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    @Override
    public IAudioConverter setSampleRate(int sampleRate) {
        return this;
    }

    @Override
    public IAudioConverter setCodec(Codec codec) {
        return this;
    }

    @Override
    public IAudioConverter setChannels(int channels) {
        return this;
    }

    @Override
    public IAudioConverter setCallback(IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void convert() {
        final File source = file;
        final IConvertCallback listener = callback;
        String path = source.getPath();
        final File target = new File(path.substring(0, path.lastIndexOf('.')) + suffix + ".wav");
        conversion = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!source.getName().toLowerCase().endsWith(".wav")) {
                    listener.onFailure(new IOException("Only WAV input can be read: " + source));
                    return;
                }
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1 && !Thread.currentThread().isInterrupted()) {
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    listener.onFailure(e);
                    return;
                }
                if (!Thread.currentThread().isInterrupted()) {
                    listener.onSuccess(target);
                }
            }
        });
        conversion.start();
    }

    @Override
    public void cancel() {
        if (conversion != null) {
            conversion.interrupt();
        }
    }
}
