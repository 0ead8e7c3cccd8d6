// Stand-in for the AndroidAudioConverter fork's converter interface (JitPack only, not served).
package cafe.adriel.androidaudioconverter;

import android.content.Context;

import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import java.io.File;

public interface IAudioConverter {
    boolean isLoaded();

    IAudioConverter with(Context context);

    IAudioConverter setFile(File file);

    IAudioConverter setFormat(AudioFormat format);

    IAudioConverter setSuffix(String suffix);

    IAudioConverter setSampleRate(int sampleRate);

    IAudioConverter setCodec(Codec codec);

    IAudioConverter setChannels(int channels);

    IAudioConverter setCallback(IConvertCallback callback);

    void convert();

    void cancel();
}
