/*
 * Bundles, as an AdOptionsCluster, the option objects for each part of one cross-promo video
 * (close button, timer, progress line, two static views, video, volume and tap target) together
 * with a few screen-wide values. Everything is set once by the constructor and only read
 * afterwards. No argument is checked, so a null passed in comes back as null from its getter.
 */
package com.obrinex.crosspromovideo.options;

import com.obrinex.adfactory.options.AdOptionsCluster;

/**
 * All options of one cross-promo video; the close delay is in seconds, 0 for none.
 */
public class CPVOptionsCluster extends AdOptionsCluster {
    private final CPVAdOptions cpvAdOptions;
    private final CPVCrossOptions cpvCrossOptions;
    private final CPVFirstStaticViewOptions cpvFirstStaticViewOptions;
    private final CPVSecondStaticViewOptions cpvSecondStaticViewOptions;
    private final CPVTimerOptions cpvTimerOptions;
    private final CPVProgressOptions cpvProgressOptions;
    private final CPVVideoOptions cpvVideoOptions;
    private final CPVVolumeOptions cpvVolumeOptions;
    private final CPVTouchOptions cpvTouchOptions;
    /**
     * Kept as the raw string it was given; nothing here validates it.
     */
    private final String orientation;
    private final int backgroundColor;
    /**
     * Separate from the countdown length in CPVTimerOptions and from the first static view's
     * duration; each is passed in on its own, so nothing keeps them in step.
     */
    private final int durationTimeToClose;
    private final String sdkName;

    /**
     * Takes thirteen arguments in a fixed order. backgroundColor and durationTimeToClose are
     * neighbouring ints, so swapping them still compiles and only shows up at run time.
     */
    public CPVOptionsCluster(CPVAdOptions cpvAdOptions, CPVCrossOptions cpvCrossOptions, CPVFirstStaticViewOptions cpvFirstStaticViewOptions, CPVSecondStaticViewOptions cpvSecondStaticViewOptions, CPVTimerOptions cpvTimerOptions, CPVProgressOptions cpvProgressOptions, CPVVideoOptions cpvVideoOptions, CPVVolumeOptions cpvVolumeOptions, CPVTouchOptions cpvTouchOptions, String orientation, int backgroundColor, int durationTimeToClose, String sdkName) {
        this.cpvAdOptions = cpvAdOptions;
        this.cpvCrossOptions = cpvCrossOptions;
        this.cpvFirstStaticViewOptions = cpvFirstStaticViewOptions;
        this.cpvSecondStaticViewOptions = cpvSecondStaticViewOptions;
        this.cpvTimerOptions = cpvTimerOptions;
        this.cpvProgressOptions = cpvProgressOptions;
        this.cpvVideoOptions = cpvVideoOptions;
        this.cpvVolumeOptions = cpvVolumeOptions;
        this.cpvTouchOptions = cpvTouchOptions;
        this.orientation = orientation;
        this.backgroundColor = backgroundColor;
        this.durationTimeToClose = durationTimeToClose;
        this.sdkName = sdkName;
    }

    public CPVAdOptions getCpvAdOptions() {
        return cpvAdOptions;
    }

    public CPVCrossOptions getCpvCrossOptions() {
        return cpvCrossOptions;
    }

    public CPVFirstStaticViewOptions getCpvFirstStaticViewOptions() {
        // Both static view getters return subclasses of CPVStaticViewOptions, so shared settings
        // such as the button text are read the same way from either.
        return cpvFirstStaticViewOptions;
    }

    public CPVSecondStaticViewOptions getCpvSecondStaticViewOptions() {
        return cpvSecondStaticViewOptions;
    }

    public CPVTimerOptions getCpvTimerOptions() {
        return cpvTimerOptions;
    }

    public CPVProgressOptions getCpvProgressOptions() {
        return cpvProgressOptions;
    }

    public CPVVideoOptions getCpvVideoOptions() {
        return cpvVideoOptions;
    }

    public CPVVolumeOptions getCpvVolumeOptions() {
        return cpvVolumeOptions;
    }

    public CPVTouchOptions getCpvTouchOptions() {
        return cpvTouchOptions;
    }

    public String getOrientation() {
        return orientation;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getDurationTimeToClose() {
        return durationTimeToClose;
    }

    public String getSdkName() {
        return sdkName;
    }
}
