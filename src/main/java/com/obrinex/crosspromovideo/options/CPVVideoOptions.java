package com.obrinex.crosspromovideo.options;

/**
 * Options of the video: its path and whether it starts with sound.
 */
public class CPVVideoOptions {
    private final String videoPath;
    private final boolean volumeOn;

    /**
     * The path is stored as given and not checked for existence.
     */
    public CPVVideoOptions(String videoPath, boolean volumeOn) {
        this.videoPath = videoPath;
        this.volumeOn = volumeOn;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public boolean isVolumeOn() {
        return volumeOn;
    }
}
