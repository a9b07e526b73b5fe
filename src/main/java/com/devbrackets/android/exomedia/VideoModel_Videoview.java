package com.devbrackets.android.exomedia;

/**
 * The template shown in the player, handed to the player controls so their favourite button can
 * store it (Database.FavoriteDB). The fields are those of the server's VideoData.
 */
public class VideoModel_Videoview {

    private Integer id;
    private String title;
    private String originalVideo;
    private String blackScreenVideo;
    private Integer isDownload;
    private Integer isView;
    private String thumbnail;
    private String songName;
    private String musicPartner;
    private Integer imgCount;
    private String createdAt;
    private Integer originalVideoSize;
    private Integer blackScreenVideoSize;
    private String datetime;
    private Integer second;
    private String overlay_image;

    public VideoModel_Videoview(Integer id, String title, String originalVideo, String blackScreenVideo, Integer isDownload, Integer isView, String thumbnail, String songName, String musicPartner, Integer imgCount, String createdAt, Integer originalVideoSize, Integer blackScreenVideoSize, String datetime, Integer second, String overlay_image) {
        this.id = id;
        this.title = title;
        this.originalVideo = originalVideo;
        this.blackScreenVideo = blackScreenVideo;
        this.isDownload = isDownload;
        this.isView = isView;
        this.thumbnail = thumbnail;
        this.songName = songName;
        this.musicPartner = musicPartner;
        this.imgCount = imgCount;
        this.createdAt = createdAt;
        this.originalVideoSize = originalVideoSize;
        this.blackScreenVideoSize = blackScreenVideoSize;
        this.datetime = datetime;
        this.second = second;
        this.overlay_image = overlay_image;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getOriginalVideo() {
        return originalVideo;
    }

    public String getBlackScreenVideo() {
        return blackScreenVideo;
    }

    public Integer getIsDownload() {
        return isDownload;
    }

    public Integer getIsView() {
        return isView;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSongName() {
        return songName;
    }

    public String getMusicPartner() {
        return musicPartner;
    }

    public Integer getImgCount() {
        return imgCount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Integer getOriginalVideoSize() {
        return originalVideoSize;
    }

    public Integer getBlackScreenVideoSize() {
        return blackScreenVideoSize;
    }

    public String getDatetime() {
        return datetime;
    }

    public Integer getSecond() {
        return second;
    }

    public String getOverlay_image() {
        return overlay_image;
    }
}
