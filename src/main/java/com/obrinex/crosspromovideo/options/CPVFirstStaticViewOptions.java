package com.obrinex.crosspromovideo.options;

import android.graphics.Bitmap;

/**
 * Options of the view shown over the video first; the duration is in seconds.
 */
public class CPVFirstStaticViewOptions extends CPVStaticViewOptions {
    /**
     * Seconds, stored unchecked, so zero or negative values pass through.
     */
    private final int durationTime;

    public CPVFirstStaticViewOptions(int backgroundColor, boolean active, int backgroundColorOfGetAppBtn, int textColorOfGetAppBtn, String textOfGetAppBtn, Bitmap icon, int textColorOfTitle, String textOfTitle, int durationTime) {
        // Passes the shared options to the base in the base constructor's order.
        super(backgroundColor, active, backgroundColorOfGetAppBtn, textColorOfGetAppBtn, textOfGetAppBtn, icon, textColorOfTitle, textOfTitle);
        this.durationTime = durationTime;
    }

    public int getDurationTime() {
        return durationTime;
    }
}
