/*
 * Holds the progress line's colour, width and whether it is shown, fixed at construction and read
 * back without checks.
 */
package com.obrinex.crosspromovideo.options;

/**
 * Options of the video progress line.
 */
public class CPVProgressOptions {
    private final int color;
    private final int widthOfProgressLine;
    private final boolean active;

    /**
     * color and widthOfProgressLine are both ints, so their order matters.
     */
    public CPVProgressOptions(int color, int widthOfProgressLine, boolean active) {
        this.color = color;
        this.widthOfProgressLine = widthOfProgressLine;
        this.active = active;
    }

    public int getColor() {
        return color;
    }

    public int getWidthOfProgressLine() {
        return widthOfProgressLine;
    }

    public boolean isActive() {
        return active;
    }
}
