/*
 * Plain holder for the template the player shows. The sixteen-argument constructor keeps eight of
 * its values, and there are no setters, so each getter returns what the constructor was given.
 * FavoriteDB.add reads these getters when the user marks the template as a favourite.
 */
package com.devbrackets.android.exomedia;

/**
 * The template shown in the player, handed to the player controls so their favourite button can
 * store it (Database.FavoriteDB). The constructor takes the server's VideoData
 * fields; the favourite keeps those it stores.
 */
public class VideoModel_Videoview {

    private String title;
    private String originalVideo;
    private String blackScreenVideo;
    private String thumbnail;
    /**
     * These fields are boxed, so a value the server left out stays null; FavoriteDB.add writes
     * them into ContentValues as they are.
     */
    private Integer imgCount;
    private Integer originalVideoSize;
    private Integer second;
    private String overlay_image;

    /**
     * id, isDownload, isView, songName, musicPartner, createdAt, blackScreenVideoSize and datetime
     * are accepted but never stored, so whatever callers pass for them has no effect.
     */
    public VideoModel_Videoview(Integer id, String title, String originalVideo, String blackScreenVideo, Integer isDownload, Integer isView, String thumbnail, String songName, String musicPartner, Integer imgCount, String createdAt, Integer originalVideoSize, Integer blackScreenVideoSize, String datetime, Integer second, String overlay_image) {
        this.title = title;
        this.originalVideo = originalVideo;
        this.blackScreenVideo = blackScreenVideo;
        this.thumbnail = thumbnail;
        this.imgCount = imgCount;
        this.originalVideoSize = originalVideoSize;
        this.second = second;
        this.overlay_image = overlay_image;
    }

    public String getTitle() {
        return title;
    }

    public String getOriginalVideo() {
        return originalVideo;
    }

    /**
     * This is the remote URL. Its last path segment names the local file, so FavoriteDB.add maps
     * ".../x/abc.mp4" to blackvideofolder/abc.mp4.
     */
    public String getBlackScreenVideo() {
        return blackScreenVideo;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Integer getImgCount() {
        return imgCount;
    }

    public Integer getOriginalVideoSize() {
        return originalVideoSize;
    }

    public Integer getSecond() {
        return second;
    }

    public String getOverlay_image() {
        return overlay_image;
    }
}
