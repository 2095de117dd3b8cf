/*
 * Holds the close countdown's look and placement: position, number and background colours, line
 * width and colour, duration, and flags for showing it and for a random position. All values are
 * final, passed in once and returned as given.
 */
package com.obrinex.crosspromovideo.options;

import com.obrinex.crosspromovideo.structs.Position;

/**
 * Options of the countdown to the close button; the duration is in seconds.
 */
public class CPVTimerOptions {
    private final Position position;
    private final int textColorOfNumber;
    private final boolean active;
    private final int backgroundColor;
    private final int widthOfTimerLine;
    private final int colorOfTimerLine;
    private final int durationTime;
    private final boolean randomPosition;

    /**
     * Five of the eight arguments are ints and two are booleans, so swapped neighbours still
     * compile; keep the order exactly.
     */
    public CPVTimerOptions(Position position, int textColorOfNumber, boolean active, int backgroundColor, int widthOfTimerLine, int colorOfTimerLine, int durationTime, boolean randomPosition) {
        this.position = position;
        this.textColorOfNumber = textColorOfNumber;
        this.active = active;
        this.backgroundColor = backgroundColor;
        this.widthOfTimerLine = widthOfTimerLine;
        this.colorOfTimerLine = colorOfTimerLine;
        this.durationTime = durationTime;
        this.randomPosition = randomPosition;
    }

    /**
     * The same Position object that was passed in; its setters act on these options as well.
     */
    public Position getPosition() {
        return position;
    }

    public int getTextColorOfNumber() {
        return textColorOfNumber;
    }

    public boolean isActive() {
        return active;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getWidthOfTimerLine() {
        return widthOfTimerLine;
    }

    public int getColorOfTimerLine() {
        return colorOfTimerLine;
    }

    public int getDurationTime() {
        return durationTime;
    }

    public boolean isRandomPosition() {
        return randomPosition;
    }
}
