// Stand-in for the Dagger factory of the AndroidAudioConverter fork's module (JitPack only, not
// served), in the form Dagger generates.
package cafe.adriel.androidaudioconverter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AudioConverterModule_ProvidesAndroidAudioConverterFactory implements Factory<IAudioConverter> {
    private final AudioConverterModule module;

    public AudioConverterModule_ProvidesAndroidAudioConverterFactory(AudioConverterModule module) {
        this.module = module;
    }

    @Override
    public IAudioConverter get() {
        return Preconditions.checkNotNull(module.providesAndroidAudioConverter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<IAudioConverter> create(AudioConverterModule module) {
        return new AudioConverterModule_ProvidesAndroidAudioConverterFactory(module);
    }
}
