/*
 * Holds the sound button's position, visibility, background colour and the two images for sound
 * off and sound on, all final and returned unchanged.
 */
package com.obrinex.crosspromovideo.options;

import android.graphics.Bitmap;
import com.obrinex.crosspromovideo.structs.Position;

/**
 * Options of the sound button.
 */
public class CPVVolumeOptions {
    private final Position position;
    private final boolean active;
    private final int backgroundColor;
    /**
     * Neither image is checked for null, and the constructor takes the off image before the on
     * image.
     */
    private final Bitmap volumeOffImage;
    private final Bitmap volumeOnImage;

    public CPVVolumeOptions(Position position, boolean active, int backgroundColor, Bitmap volumeOffImage, Bitmap volumeOnImage) {
        this.position = position;
        this.active = active;
        this.backgroundColor = backgroundColor;
        this.volumeOffImage = volumeOffImage;
        this.volumeOnImage = volumeOnImage;
    }

    /**
     * Returns the shared Position, which has setters.
     */
    public Position getPosition() {
        return position;
    }

    public boolean isActive() {
        return active;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public Bitmap getVolumeOffImage() {
        return volumeOffImage;
    }

    public Bitmap getVolumeOnImage() {
        return volumeOnImage;
    }
}
