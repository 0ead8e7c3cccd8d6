// Stand-in for ExoPlayer 1.x (not served): the buffering policy.
package com.google.android.exoplayer;

import com.google.android.exoplayer.upstream.Allocator;

public class DefaultLoadControl {

    public DefaultLoadControl(Allocator allocator) {
    }
}
