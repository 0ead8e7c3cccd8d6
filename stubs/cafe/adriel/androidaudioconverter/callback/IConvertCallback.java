// Stand-in for the AndroidAudioConverter fork's callback (JitPack only, not served).
package cafe.adriel.androidaudioconverter.callback;

import java.io.File;

public interface IConvertCallback {
    void onSuccess(File convertedFile);

    void onFailure(Exception error);
}
