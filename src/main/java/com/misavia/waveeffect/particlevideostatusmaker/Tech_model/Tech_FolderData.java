/*
 * A holder filled through setters; imageData starts empty, so the getter returns a list until null
 * is set.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_model;

import java.util.ArrayList;

/**
 * One gallery folder: its absolute path and its images, newest first.
 */
public class Tech_FolderData {
    private String folderName;
    private ArrayList<Tech_ImageData> imageData = new ArrayList<>();

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public ArrayList<Tech_ImageData> getImageData() {
        return imageData;
    }

    /**
     * The list passed in is stored as given, not copied, so later changes to it show here.
     */
    public void setImageData(ArrayList<Tech_ImageData> imageData) {
        this.imageData = imageData;
    }
}
