/*
 * Gson fills the three fields from the keys named in SerializedName, and only getters are offered.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_Model;

import com.google.gson.annotations.SerializedName;

/**
 * One category. icon is an absolute image URL.
 */
public class Tech_Datum {

    /**
     * A primitive int, so a missing id stays 0.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
