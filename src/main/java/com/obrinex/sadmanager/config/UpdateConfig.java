/*
 * Holds one applied config: the behaviour returned by getSmartAdsBehavior, plus the ads, loader
 * and content-available handler it was built with. All four fields are final and set once in the
 * constructor, and toString reports the behaviour version and how many ad items there are.
 */
package com.obrinex.sadmanager.config;

import com.obrinex.sadmanager.ContentAvailableHandler;
import com.obrinex.sadmanager.loading.SmartAdLoader;
import com.obrinex.sadmanager.smartads.SmartAds;
import com.obrinex.sadmanager.smartadsbehavior.SmartAdsBehavior;

public class UpdateConfig implements IUpdateConfig {
    private final SmartAds smartAds;
    private final SmartAdsBehavior smartAdsBehavior;
    private final SmartAdLoader loader;
    private final ContentAvailableHandler available;

    public UpdateConfig(SmartAds smartAds, SmartAdsBehavior smartAdsBehavior, SmartAdLoader loader, ContentAvailableHandler available) {
        this.smartAds = smartAds;
        this.smartAdsBehavior = smartAdsBehavior;
        this.loader = loader;
        this.available = available;
    }

    @Override
    public SmartAdsBehavior getSmartAdsBehavior() {
        return smartAdsBehavior;
    }

    @Override
    public String toString() {
        // Reads both smartAdsBehavior and smartAds, so both must be non-null for this to succeed.
        return "UpdateConfig{behaviour version " + smartAdsBehavior.getVersion() + ", " + smartAds.getItems().size() + " ads}";
    }
}
