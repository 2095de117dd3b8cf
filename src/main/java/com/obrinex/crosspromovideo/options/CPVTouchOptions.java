package com.obrinex.crosspromovideo.options;

/**
 * Where a tap on the ad leads.
 */
public class CPVTouchOptions {
    private final String marketUrl;

    /**
     * Stored as given; it is not parsed or checked here.
     */
    public CPVTouchOptions(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    public String getMarketUrl() {
        return marketUrl;
    }
}
