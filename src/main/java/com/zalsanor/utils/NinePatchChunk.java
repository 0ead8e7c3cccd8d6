/*
 * Packs stretch regions into a nine-patch chunk buffer: a 32-byte header of a flag byte, three
 * count bytes and seven zeroed ints, then the x and y div pairs, then one NO_COLOR int per region.
 */
package com.zalsanor.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/** The serialized nine-patch chunk Android reads: stretch regions, no padding, no fixed colours. */
public class NinePatchChunk {
    private static final int NO_COLOR = 0x00000001;

    /** A stretch region, from start (inclusive) to stop (exclusive). */
    public static class Div {
        public int start;
        public int stop;
    }

    public static class DivSet {
        public List<Div> xDivs;
        public List<Div> yDivs;
    }

    public static ByteBuffer createChunkBuffer(List<Div> xDivs, List<Div> yDivs) {
        // There is one colour slot per cell of the grid the divs cut the image into; one x div and
        // one y div give (1*2+1)*(1*2+1) = 9 cells.
        int colors = (xDivs.size() * 2 + 1) * (yDivs.size() * 2 + 1);
        // The size is exact: 32 header bytes, 8 per div and 4 per colour. For one div each way
        // that is 32 + 16 + 36 = 84 bytes, so every put below fits with nothing left over.
        ByteBuffer buffer = ByteBuffer.allocate(32 + 8 * (xDivs.size() + yDivs.size()) + 4 * colors).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        // The counts are of int entries, two per div (start and stop), not of divs.
        buffer.put((byte) (xDivs.size() * 2));
        buffer.put((byte) (yDivs.size() * 2));
        buffer.put((byte) colors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0).putInt(0).putInt(0).putInt(0);
        buffer.putInt(0);
        // All x divs are written before the y divs, in the same order as their counts in the
        // header.
        for (Div div : xDivs) {
            buffer.putInt(div.start).putInt(div.stop);
        }
        for (Div div : yDivs) {
            buffer.putInt(div.start).putInt(div.stop);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        // The position is left at the end and not flipped, so a reader starting from the front
        // must rewind first or use array().
        return buffer;
    }
}
