package com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_Model1;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * count is the number of pages; exclude lists the ids sent so far, comma separated, for the
 * next random page.
 */
public class Data {

    @SerializedName("count")
    private int count;
    @SerializedName("data")
    private List<VideoData> data = new ArrayList<>();
    @SerializedName("exclude")
    private String exclude;

    public int getCount() {
        return count;
    }

    public List<VideoData> getData() {
        return data;
    }

    public String getExclude() {
        return exclude;
    }
}
