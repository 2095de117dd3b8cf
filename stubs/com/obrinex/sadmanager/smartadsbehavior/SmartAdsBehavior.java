// Stand-in for the ad service: the behaviour config (flow, banner space, settings) of one version.
package com.obrinex.sadmanager.smartadsbehavior;

import com.obrinex.sadmanager.smartadsbehavior.bannerSpace.BannerSpace;
import com.obrinex.sadmanager.smartadsbehavior.flow.Flow;
import com.obrinex.sadmanager.smartadsbehavior.settings.content.ContentSettings;
import com.obrinex.sadmanager.smartadsbehavior.settings.global.ContentGlobalSettings;

public class SmartAdsBehavior {
    private final String version;
    private final Flow flow;
    private final BannerSpace bannerSpace;
    private final ContentSettings contentSettings;
    private final ContentGlobalSettings contentGlobalSettings;

    public SmartAdsBehavior(String version, Flow flow, BannerSpace bannerSpace, ContentSettings contentSettings,
                            ContentGlobalSettings contentGlobalSettings) {
        this.version = version;
        this.flow = flow;
        this.bannerSpace = bannerSpace;
        this.contentSettings = contentSettings;
        this.contentGlobalSettings = contentGlobalSettings;
    }

    public String getVersion() {
        return version;
    }

    public Flow getFlow() {
        return flow;
    }

    public BannerSpace getBannerSpace() {
        return bannerSpace;
    }
}
