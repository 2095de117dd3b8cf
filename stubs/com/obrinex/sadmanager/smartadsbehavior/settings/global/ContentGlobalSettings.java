// Stand-in for the ad service: the global settings of a behaviour config.
package com.obrinex.sadmanager.smartadsbehavior.settings.global;

import java.util.Map;

public class ContentGlobalSettings {
    private final Map<String, Object> settings;

    public ContentGlobalSettings(Map<String, Object> settings) {
        this.settings = settings;
    }
}
