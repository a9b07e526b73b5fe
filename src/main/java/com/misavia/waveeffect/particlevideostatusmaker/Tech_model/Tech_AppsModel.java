package com.misavia.waveeffect.particlevideostatusmaker.Tech_model;

/**
 * One entry of the server's more-apps list, shown on the exit screen.
 */
public class Tech_AppsModel {
    private String name, url, logo, description, rating;

    public Tech_AppsModel(String name, String url, String logo, String description, String rating) {
        this.name = name;
        this.url = url;
        this.logo = logo;
        this.description = description;
        this.rating = rating;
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

    public String getDescription() {
        return description;
    }

    public String getRating() {
        return rating;
    }
}
