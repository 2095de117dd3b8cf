// Stand-in for the ad service: the banner space of a behaviour config; each key names an event.
package com.obrinex.sadmanager.smartadsbehavior.bannerSpace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BannerSpace {
    private final List<BannerSpaceEvent> events = new ArrayList<>();

    public BannerSpace(Map<String, Object> bannerSpace) {
        for (String key : bannerSpace.keySet()) events.add(new BannerSpaceEvent(key));
    }

    public List<BannerSpaceEvent> getBannerSpaceEventList() {
        return events;
    }
}
