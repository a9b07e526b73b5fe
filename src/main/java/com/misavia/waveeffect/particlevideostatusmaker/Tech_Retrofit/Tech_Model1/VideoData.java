/*
 * Every field has a plain getter and setter. Gson fills the fields by reflection, so parsing does
 * not go through the setters. Each key missing from the JSON leaves its field null. Since the
 * number fields are Integer, unboxing one that came back missing into an int throws
 * NullPointerException.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_Model1;

import com.google.gson.annotations.SerializedName;

/**
 * One template video. The JSON keys are the server's (the same as the video push payload). All
 * media fields are absolute URLs. The number fields are boxed because callers read some of them
 * as objects.
 */
public class VideoData {

    /**
     * The id is null if the key is absent; check it before unboxing.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("title")
    private String title;
    @SerializedName("black_screen_video")
    private String blackScreenVideo;
    @SerializedName("original_video")
    private String originalVideo;
    /**
     * Both sizes are kept exactly as the server sends them; nothing here converts or checks their
     * units.
     */
    @SerializedName("black_screen_video_size")
    private Integer blackScreenVideoSize;
    @SerializedName("original_video_size")
    private Integer originalVideoSize;
    /**
     * The two counters stay null when the server leaves them out, not 0.
     */
    @SerializedName("is_download")
    private Integer isDownload;
    @SerializedName("is_view")
    private Integer isView;
    @SerializedName("img_count")
    private Integer imgCount;
    @SerializedName("thumbnail")
    private String thumbnail;
    @SerializedName("song_name")
    private String songName;
    @SerializedName("music_partner")
    private String musicPartner;
    /**
     * The two time fields are raw strings; nothing here parses them.
     */
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("datetime")
    private String datetime;
    /**
     * The field keeps its snake_case name, so its accessors are getOverlay_image and
     * setOverlay_image. The JSON key comes from SerializedName, so renaming the field would not
     * change parsing, but it would change those method names.
     */
    @SerializedName("overlay_image")
    private String overlay_image;
    /**
     * The same null rule as the other Integer fields applies when the key is missing.
     */
    @SerializedName("second")
    private Integer second;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBlackScreenVideo() {
        return blackScreenVideo;
    }

    public void setBlackScreenVideo(String blackScreenVideo) {
        this.blackScreenVideo = blackScreenVideo;
    }

    public String getOriginalVideo() {
        return originalVideo;
    }

    public void setOriginalVideo(String originalVideo) {
        this.originalVideo = originalVideo;
    }

    public Integer getBlackScreenVideoSize() {
        return blackScreenVideoSize;
    }

    public void setBlackScreenVideoSize(Integer blackScreenVideoSize) {
        this.blackScreenVideoSize = blackScreenVideoSize;
    }

    public Integer getOriginalVideoSize() {
        return originalVideoSize;
    }

    public void setOriginalVideoSize(Integer originalVideoSize) {
        this.originalVideoSize = originalVideoSize;
    }

    public Integer getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(Integer isDownload) {
        this.isDownload = isDownload;
    }

    public Integer getIsView() {
        return isView;
    }

    public void setIsView(Integer isView) {
        this.isView = isView;
    }

    public Integer getImgCount() {
        return imgCount;
    }

    public void setImgCount(Integer imgCount) {
        this.imgCount = imgCount;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getMusicPartner() {
        return musicPartner;
    }

    public void setMusicPartner(String musicPartner) {
        this.musicPartner = musicPartner;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getOverlay_image() {
        return overlay_image;
    }

    public void setOverlay_image(String overlay_image) {
        this.overlay_image = overlay_image;
    }

    public Integer getSecond() {
        return second;
    }

    /**
     * Setters change only this object; nothing in the class sends a change back to the server.
     */
    public void setSecond(Integer second) {
        this.second = second;
    }
}
