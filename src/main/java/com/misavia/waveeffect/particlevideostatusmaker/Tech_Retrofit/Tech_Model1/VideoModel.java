package com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_Model1;

import com.google.gson.annotations.SerializedName;

/**
 * A page of videos: {"code":0,"data":{...}}. Code 1 or 2 means the token was missing or wrong,
 * and then data is absent.
 */
public class VideoModel {

    @SerializedName("code")
    private int code;
    @SerializedName("data")
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }
}
