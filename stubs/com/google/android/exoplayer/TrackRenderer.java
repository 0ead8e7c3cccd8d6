// Stand-in for ExoPlayer 1.x (not served): base of the renderers.
package com.google.android.exoplayer;

public abstract class TrackRenderer {
}
