// Stand-in for the AndroidAudioConverter fork's formats (JitPack only, not served): the stand-in
// converter reads WAV only.
package cafe.adriel.androidaudioconverter.model;

public enum AudioFormat {
    WAV
}
