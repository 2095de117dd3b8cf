// Stand-in for the ad service: the configured ad items.
package com.obrinex.sadmanager.smartads;

import java.util.List;

public class SmartAds {
    private final List<Object> items;

    public SmartAds(List<Object> items) {
        this.items = items;
    }

    public List<Object> getItems() {
        return items;
    }
}
