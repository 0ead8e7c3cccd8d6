// Stand-in for ExoPlayer 1.x (not served): the buffer allocator.
package com.google.android.exoplayer.upstream;

public interface Allocator {
}
