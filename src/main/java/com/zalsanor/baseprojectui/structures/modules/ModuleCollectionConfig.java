package com.zalsanor.baseprojectui.structures.modules;

import com.zalsanor.core.models.TWFile;

import org.parceler.Parcel;

/** Configuration of a collection module: its number of cards, their size, and its images. */
@Parcel
public class ModuleCollectionConfig {
    public int cards;
    /** 0 small, 1 medium, 2 large cards. */
    public int size;
    public TWFile background;
    /** Image of a card whose event has not been collected. */
    public TWFile defaultImage;
}
