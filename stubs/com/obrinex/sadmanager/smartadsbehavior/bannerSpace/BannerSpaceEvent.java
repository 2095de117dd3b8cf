// Stand-in for the ad service: one event of a banner space.
package com.obrinex.sadmanager.smartadsbehavior.bannerSpace;

public class BannerSpaceEvent {
    private final String eventKey;

    BannerSpaceEvent(String eventKey) {
        this.eventKey = eventKey;
    }

    public String getEventKey() {
        return eventKey;
    }
}
