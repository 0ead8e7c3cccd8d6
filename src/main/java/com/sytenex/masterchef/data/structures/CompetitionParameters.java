/*
 * Query parameters for a competition listing, all nullable and parcelable through the Parceler
 * annotation. copyFrom overwrites every field from another instance. equals treats two instances
 * as equal when each field is null on both sides or equal on both.
 */
package com.sytenex.masterchef.data.structures;

import android.support.annotation.NonNull;

@org.parceler.Parcel
public class CompetitionParameters {

    public enum Scope {
        ALL,
        MINE
    }

    public Boolean approved;
    public Scope scope;
    public Integer page;
    public String type;

    /**
     * Copies references, so both objects share the same type String afterwards; parameters must
     * not be null.
     */
    public void copyFrom(@NonNull CompetitionParameters parameters) {
        approved = parameters.approved;
        scope = parameters.scope;
        page = parameters.page;
        type = parameters.type;
    }

    @Override
    public boolean equals(Object o) {
        // Each clause accepts null on both sides, or a non-null value on this side that matches
        // the other.
        return  o != null &&
                o instanceof CompetitionParameters &&
                (scope == null && ((CompetitionParameters) o).scope == null || scope != null && scope.equals(((CompetitionParameters) o).scope)) &&
                (approved == null && ((CompetitionParameters) o).approved == null || approved != null && approved == ((CompetitionParameters) o).approved) &&
                (page == null && ((CompetitionParameters) o).page == null || page != null && page.equals(((CompetitionParameters) o).page)) &&
                (type == null && ((CompetitionParameters) o).type == null || type != null && type.equals(((CompetitionParameters) o).type));
    }
}
