package com.zalsanor.baseprojectui.structures.eventControllers;

/** The "ads" settings of a configuration: showbanner 1 shows the banner of the "android" page. */
public class Banner {
    public int showbanner;
    public String android;
}
