package com.misavia.waveeffect.particlevideostatusmaker.Tech_model;

/**
 * The server's update notice. status 1 always shows the notice screen, 2 shows it for a newer
 * version_code, 3 shows the update dialog for a newer version_code, and any other value (0 at
 * start) shows nothing.
 */
public class Tech_UpdateModel {
    private String message, url;
    private int status = 0, version_code;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }
}
