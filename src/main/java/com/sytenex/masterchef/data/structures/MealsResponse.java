/*
 * Holds one page of shared dishes from a JSON reply. data may be missing, and
 * competitionParameters has no serialized name, so Gson maps it by its field name.
 */
package com.sytenex.masterchef.data.structures;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MealsResponse {
    @SerializedName("result")
    public int result;
    @SerializedName("page") public int page;
    @SerializedName("data") @Nullable public List<PlatoCompartido> sharedCompetitions;
    public CompetitionParameters competitionParameters;
}
