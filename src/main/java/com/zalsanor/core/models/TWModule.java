package com.zalsanor.core.models;

import org.parceler.Parcel;

import java.util.Comparator;

/** A module of the app configuration: a screen of a given type, with its content files. */
@Parcel
public class TWModule {
    public int id;
    public String name;
    public String subName;
    /** Module type number, see ModuleTypeBase. */
    public int type;
    public int position;
    /** Header image URL of the module. */
    public String size;
    public String condition;
    /** JSON configuration of the module screen. */
    public String configJson;
    public TWFile iconFile;
    public TWFile contentFile;
    /** Ids of the modules a container holds. */
    public int[] childIds;

    public TWModule() {
    }

    public TWModule(int id) {
        this.id = id;
    }

    public TWFile getIconFile() {
        return iconFile;
    }

    /** Orders modules by their position in the app configuration. */
    public static class ModuleComparator implements Comparator<TWModule> {
        @Override
        public int compare(TWModule first, TWModule second) {
            return first.position - second.position;
        }
    }
}
