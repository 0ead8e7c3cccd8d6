package com.zalsanor.baseprojectui.structures.eventControllers;

import org.parceler.Parcel;

import java.util.List;

/** Configuration of a tic-tac-toe event: the nine cells and the points at stake. */
@Parcel
public class TrikiConfig extends EventBaseConfig {
    public int winPoints;
    public int losePoints;
    public int openModuleID;
    public List<TrikiItem> trikiItems;
}
