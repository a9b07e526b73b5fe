package com.misavia.waveeffect.particlevideostatusmaker.Tech_model;

/**
 * One pick in the gallery selection: where it came from (indices into the folder list) and its
 * file path.
 */
public class Tech_SelectionData {
    private int folderIndex, fileIndex;
    private String filepath;

    public Tech_SelectionData(int folderIndex, int fileIndex, String filepath) {
        this.folderIndex = folderIndex;
        this.fileIndex = fileIndex;
        this.filepath = filepath;
    }

    public int getFolderIndex() {
        return folderIndex;
    }

    public int getFileIndex() {
        return fileIndex;
    }

    public String getFilepath() {
        return filepath;
    }
}
