/*
 * open buffers the whole stream, checks the header words, walks the chunks to find the format
 * chunk and then the data chunk, and returns a reader over a slice of the data. read and
 * getSampleCount work on that slice, and close just moves to its end.
 */
package com.ixritor.sdk.audio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads 16-bit PCM WAV data as doubles in [-1, 1].
 */
public class WavReader {

    private final ByteBuffer data;
    private final int channels;

    private WavReader(ByteBuffer data, int channels) {
        this.data = data;
        this.channels = channels;
    }

    public static WavReader open(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        ByteBuffer b = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // The words at offsets 0 and 8 are compared as little-endian ints.
        if (b.remaining() < 12 || b.getInt(0) != 0x46464952 || b.getInt(8) != 0x45564157) {
            throw new IOException("not a WAV stream");
        }
        int channels = 0;
        b.position(12);
        while (b.remaining() >= 8) {
            int id = b.getInt();
            // Clamped so that an oversized chunk size cannot move past the end of the buffer.
            int size = Math.min(b.getInt(), b.remaining());
            if (id == 0x20746d66) { // "fmt "
                // Offset 0 of the format body holds the encoding tag and offset 14 the bits per
                // sample.
                if (b.getShort(b.position()) != 1 || b.getShort(b.position() + 14) != 16) {
                    throw new IOException("only 16-bit PCM is supported");
                }
                channels = b.getShort(b.position() + 2);
            } else if (id == 0x61746164 && channels > 0) { // "data"
                ByteBuffer data = b.slice().order(ByteOrder.LITTLE_ENDIAN);
                // Trimmed to whole frames: 1001 bytes of stereo become 1000.
                data.limit(size - size % (2 * channels));
                return new WavReader(data, channels);
            }
            // Chunks are padded to an even length, so an odd size skips one extra byte.
            b.position(b.position() + size + (size & 1));
        }
        throw new IOException("WAV stream without fmt or data chunk");
    }

    /** Number of sample values (frames times channels). */
    public long getSampleCount() {
        return data.limit() / 2;
    }

    public int getChannelCount() {
        return channels;
    }

    /** Reads up to frames frames into buffer from offset, interleaved; returns the frames read. */
    public int read(double[] buffer, int offset, int frames) {
        // Only whole frames are read; for example, 10 bytes of stereo left allow 2 frames.
        int read = Math.min(frames, data.remaining() / (2 * channels));
        for (int i = 0; i < read * channels; i++) {
            // Dividing by 32768 maps -32768 to -1.0 and 32767 to just under 1.
            buffer[offset + i] = data.getShort() / 32768.0;
        }
        return read;
    }

    public void close() {
        data.position(data.limit());
    }
}
