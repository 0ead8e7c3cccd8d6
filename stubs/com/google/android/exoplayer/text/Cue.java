// Stand-in for ExoPlayer 1.x (not served): a text cue.
package com.google.android.exoplayer.text;

public class Cue {
}
