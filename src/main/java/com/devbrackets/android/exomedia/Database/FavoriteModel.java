package com.devbrackets.android.exomedia.Database;

/**
 * One favourite template, as stored by FavoriteDB. blackvideo is the local path of the
 * black-screen video (in MyApplication.blackvideofolder); videolink is the original video URL.
 */
public class FavoriteModel {
    private int id, imagecount, second;
    private Integer video_size;
    private String videoname, blackvideo, videolink, thumb, ImageOverlay;

    public FavoriteModel(int id, String videoname, String blackvideo, String videolink, String thumb, int imagecount, Integer video_size, int second, String imageOverlay) {
        this.id = id;
        this.videoname = videoname;
        this.blackvideo = blackvideo;
        this.videolink = videolink;
        this.thumb = thumb;
        this.imagecount = imagecount;
        this.video_size = video_size;
        this.second = second;
        this.ImageOverlay = imageOverlay;
    }

    public String getVideoname() {
        return videoname;
    }

    public String getBlackvideo() {
        return blackvideo;
    }

    public String getVideolink() {
        return videolink;
    }

    public String getThumb() {
        return thumb;
    }

    public int getImagecount() {
        return imagecount;
    }

    /**
     * Size in bytes of the original video, used for the share download progress.
     */
    public Integer getVideo_size() {
        return video_size;
    }

    public int getSecond() {
        return second;
    }

    /**
     * The overlay image URL, or null when the template has none.
     */
    public String getImageOverlay() {
        return ImageOverlay;
    }
}
