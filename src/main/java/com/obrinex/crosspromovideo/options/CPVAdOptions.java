/*
 * Holds five ad settings fixed at construction and read back through plain getters; all fields are
 * final, and nothing here checks or converts them.
 */
package com.obrinex.crosspromovideo.options;

/**
 * Options of the ad itself: kind, banner id, type, behaviour version and whether it can be skipped.
 */
public class CPVAdOptions {
    private final String adKind;
    private final String bannerId;
    private final String adType;
    private final String behaviorVersion;
    private final boolean skippable;

    /**
     * The first four arguments are all Strings, so swapping two of them still compiles; keep the
     * order adKind, bannerId, adType, behaviorVersion.
     */
    public CPVAdOptions(String adKind, String bannerId, String adType, String behaviorVersion, boolean skippable) {
        this.adKind = adKind;
        this.bannerId = bannerId;
        this.adType = adType;
        this.behaviorVersion = behaviorVersion;
        this.skippable = skippable;
    }

    public String getAdKind() {
        return adKind;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getAdType() {
        return adType;
    }

    public String getBehaviorVersion() {
        return behaviorVersion;
    }

    public boolean isSkippable() {
        return skippable;
    }
}
