package com.zalsanor.baseprojectui.structures.eventControllers;

import org.parceler.Parcel;

/** A line of lyrics, shown from start to end, in seconds of the song. */
@Parcel
public class KaraokeLyrics {
    public int start;
    public int end;
    public String text;
}
