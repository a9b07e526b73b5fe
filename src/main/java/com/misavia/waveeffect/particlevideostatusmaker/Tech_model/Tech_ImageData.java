package com.misavia.waveeffect.particlevideostatusmaker.Tech_model;

/**
 * One gallery image. count is how many times it is in the current selection (an image can be
 * picked more than once).
 */
public class Tech_ImageData {
    private String imagePath;
    private boolean isSelected;
    private int count;

    public Tech_ImageData(String imagePath, boolean isSelected, int count) {
        this.imagePath = imagePath;
        this.isSelected = isSelected;
        this.count = count;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getCount() {
        return count;
    }

    public void countadd() {
        count++;
    }

    /**
     * Never goes below 0.
     */
    public void countremove() {
        if (count > 0) {
            count--;
        }
    }
}
