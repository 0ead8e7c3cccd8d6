/*
 * reduce slices the samples into overlapping frames, then pre-emphasises and Hann-windows each one
 * and runs it through the in-place radix-2 fft below. It then sums bin power per band and compares
 * each frame's band differences with those of the previous frame. Only the input array and config
 * are read, and every call allocates its own buffers.
 */
package com.ixritor.sdk.core;

import com.ixritor.sdk.model.FingerprintConfig;

/**
 * Binary audio fingerprint: per frame, the energies of numFilters + 1 log-spaced bands between
 * 300 Hz and 3 kHz; bit m is set when the energy difference of bands m and m + 1 grows from the
 * previous frame. One 64-bit word per kept frame (every skipFrames-th).
 */
public class Fingerprinter {

    public static long[] reduce(double[] samples, FingerprintConfig config) {
        int frameLength = config.sampleRate * config.frameLengthMilliseconds / 1000;
        int step = config.sampleRate * config.frameStepMilliseconds / 1000;
        // Capped at 64 so each word fits in one long.
        int bits = Math.min(config.numFilters, 64);
        if (frameLength <= 0 || step <= 0 || bits <= 0 || samples.length < frameLength) {
            return new long[0];
        }
        // Rounds up to the next power of two at or above frameLength, as fft needs: 1024 stays
        // 1024, and 1000 becomes 1024.
        int size = Integer.highestOneBit(frameLength - 1) << 1;
        int[] edges = new int[bits + 2];
        double low = 300, high = Math.min(3000, config.sampleRate / 2.0);
        for (int i = 0; i < edges.length; i++) {
            // Bin edges are evenly spaced on a log scale; with the defaults (size 1024, 16000 Hz,
            // 32 bits) they run from bin 19 for 300 Hz to bin 192 for 3000 Hz.
            edges[i] = (int) Math.round(low * Math.pow(high / low, (double) i / (bits + 1)) * size / config.sampleRate);
        }
        int frames = (samples.length - frameLength) / step + 1;
        int skip = Math.max(config.skipFrames, 1);
        // The first frame has no predecessor, so frames - 1 frames can yield words, one per skip;
        // one second at the defaults is 30 frames, giving 29 words with skip 1 or 15 with skip 2.
        long[] result = new long[frames < 2 ? 0 : (frames - 2) / skip + 1];
        double[] previous = null;
        int kept = 0;
        for (int f = 0; f < frames; f++) {
            double[] re = new double[size], im = new double[size];
            for (int i = 0; i < frameLength; i++) {
                int at = f * step + i;
                // Pre-emphasis also reads the sample before the frame, so only sample 0 goes
                // unfiltered.
                double x = samples[at] - (at > 0 ? config.preemphasisCoefficient * samples[at - 1] : 0);
                re[i] = x * (0.5 - 0.5 * Math.cos(2 * Math.PI * i / (frameLength - 1)));
            }
            fft(re, im);
            double[] energy = new double[bits + 1];
            for (int band = 0; band <= bits; band++) {
                // Each band covers at least one bin, even when two edges round to the same bin.
                for (int k = edges[band]; k < Math.max(edges[band + 1], edges[band] + 1); k++) {
                    energy[band] += re[k] * re[k] + im[k] * im[k];
                }
            }
            if (previous != null && (f - 1) % skip == 0) {
                long word = 0;
                for (int m = 0; m < bits; m++) {
                    // Bit m is set when band m's lead over band m + 1 has grown since the previous
                    // frame.
                    if (energy[m] - energy[m + 1] - (previous[m] - previous[m + 1]) > 0) {
                        word |= 1L << m;
                    }
                }
                result[kept++] = word;
            }
            previous = energy;
        }
        return result;
    }

    private static void fft(double[] re, double[] im) {
        // A bit-reversal pass reorders the input, then butterflies of doubling length combine the
        // halves; the length must be a power of two.
        int n = re.length;
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                double t = re[i]; re[i] = re[j]; re[j] = t;
                t = im[i]; im[i] = im[j]; im[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            double angle = -2 * Math.PI / len;
            for (int i = 0; i < n; i += len) {
                for (int k = 0; k < len / 2; k++) {
                    double wr = Math.cos(angle * k), wi = Math.sin(angle * k);
                    int a = i + k, b = a + len / 2;
                    double xr = re[b] * wr - im[b] * wi, xi = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - xr; im[b] = im[a] - xi;
                    re[a] += xr; im[a] += xi;
                }
            }
        }
    }
}
