package com.zalsanor.baseprojectui.structures.eventControllers;

import org.parceler.Parcel;

/** A script a shake runs between start and end, in seconds of the content; it runs once. */
@Parcel
public class ShakeAction {
    public int start;
    public int end;
    public String action;
    public boolean launched;
}
