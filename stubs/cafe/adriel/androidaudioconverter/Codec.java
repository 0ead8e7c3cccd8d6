// Stand-in for the AndroidAudioConverter fork's codec names (JitPack only, not served).
package cafe.adriel.androidaudioconverter;

public enum Codec {
    pcm_s16le
}
