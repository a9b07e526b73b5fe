package com.misavia.waveeffect.particlevideostatusmaker.Tech_model;

/**
 * One entry of the server's more-apps list, shown on the exit screen.
 */
public class Tech_AppsModel {
    private String name, url, logo;

    public Tech_AppsModel(String name, String url, String logo, String description, String rating) {
        this.name = name;
        this.url = url;
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getLogo() {
        return logo;
    }
}
