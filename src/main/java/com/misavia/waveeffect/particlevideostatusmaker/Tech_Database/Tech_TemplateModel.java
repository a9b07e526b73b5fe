/*
 * Holds one row of the saved-templates table as plain fields with getters and setters. The
 * constructor takes the values in the order getData reads the columns: id, the three text columns,
 * then the three integer columns, then the overlay image.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Database;

public class Tech_TemplateModel {
    private int id, imagecount, video_size, second;
    /**
     * ImageOverlay starts as null, but the constructor always assigns it, so it holds whatever
     * value was passed, null included.
     */
    private String videoname, blackvideo, videolink, thumb, ImageOverlay = null;

    /**
     * The arguments are not checked; null strings are stored as they are.
     */
    public Tech_TemplateModel(int id, String videoname, String blackvideo, String videolink, String thumb, int imagecount, int video_size, int second, String imageOverlay) {
        this.id = id;
        this.imagecount = imagecount;
        this.video_size = video_size;
        this.second = second;
        this.videoname = videoname;
        this.blackvideo = blackvideo;
        this.videolink = videolink;
        this.thumb = thumb;
        this.ImageOverlay = imageOverlay;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImagecount() {
        return imagecount;
    }

    public void setImagecount(int imagecount) {
        this.imagecount = imagecount;
    }

    public String getVideoname() {
        return videoname;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }

    public String getBlackvideo() {
        return blackvideo;
    }

    public void setBlackvideo(String blackvideo) {
        this.blackvideo = blackvideo;
    }

    public String getVideolink() {
        return videolink;
    }

    public void setVideolink(String videolink) {
        this.videolink = videolink;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getVideo_size() {
        return video_size;
    }

    public void setVideo_size(int video_size) {
        this.video_size = video_size;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public String getImageOverlay() {
        return ImageOverlay;
    }

    public void setImageOverlay(String imageOverlay) {
        ImageOverlay = imageOverlay;
    }
}
