/*
 * Holds the close button's placement, image, background colour and two flags, all set once and
 * read back through getters without checks.
 */
package com.obrinex.crosspromovideo.options;

import android.graphics.Bitmap;
import com.obrinex.crosspromovideo.structs.Position;

/**
 * Options of the close button.
 */
public class CPVCrossOptions {
    private final Position position;
    private final Bitmap imageCross;
    private final int backgroundColor;
    private final boolean active;
    private final boolean randomPosition;

    /**
     * active and randomPosition are adjacent booleans, so swapping them still compiles.
     */
    public CPVCrossOptions(Position position, Bitmap imageCross, int backgroundColor, boolean active, boolean randomPosition) {
        this.position = position;
        this.imageCross = imageCross;
        this.backgroundColor = backgroundColor;
        this.active = active;
        this.randomPosition = randomPosition;
    }

    /**
     * Returns the stored Position itself; Position has setters, so changing the returned object
     * changes these options too.
     */
    public Position getPosition() {
        return position;
    }

    public Bitmap getImageCross() {
        return imageCross;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isRandomPosition() {
        return randomPosition;
    }
}
