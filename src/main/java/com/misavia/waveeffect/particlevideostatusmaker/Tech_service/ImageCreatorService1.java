package com.misavia.waveeffect.particlevideostatusmaker.Tech_service;

/**
 * The normal render: the same work as ImageCreatorService_RemoveWatermark, with the watermark
 * drawn on every frame.
 */
public class ImageCreatorService1 extends ImageCreatorService_RemoveWatermark {

    @Override
    protected boolean watermark() {
        return true;
    }
}
