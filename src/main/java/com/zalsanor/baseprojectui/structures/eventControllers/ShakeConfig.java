package com.zalsanor.baseprojectui.structures.eventControllers;

import org.parceler.Parcel;

import java.util.List;

/** Configuration of a shake event: its timed actions. */
@Parcel
public class ShakeConfig extends EventBaseConfig {
    public List<ShakeAction> actions;
}
