/*
 * Gson fills data, page and result from JSON. competitionData stays null when data is absent.
 */
package com.sytenex.masterchef.data.structures;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CompetitionResponse {

    @Nullable
    @SerializedName("data")
    public List<Competition> competitionData;

    @SerializedName("page")
    public int page;

    @SerializedName("result")
    public int result;

    public CompetitionParameters competitionParameters;
}
