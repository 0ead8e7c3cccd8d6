// Stand-in for the AndroidAudioConverter fork's Dagger module (JitPack only, not served).
package cafe.adriel.androidaudioconverter;

import android.content.Context;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class AudioConverterModule {
    private final Context context;

    public AudioConverterModule(Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    public IAudioConverter providesAndroidAudioConverter() {
        return new AndroidAudioConverter().with(context);
    }
}
