/*
 * Gson fills data from the response body; because the list starts empty, a body without a data key
 * yields an empty list.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The category list: {"data":[{"id","name","icon"}, ...]}.
 */
public class Tech_TabModel {

    @SerializedName("data")
    private List<Tech_Datum> data = new ArrayList<>();

    public List<Tech_Datum> getData() {
        return data;
    }
}
