// Stand-in for the ad service: the content settings of a behaviour config.
package com.obrinex.sadmanager.smartadsbehavior.settings.content;

import java.util.Map;

public class ContentSettings {
    private final Map<String, Object> settings;

    public ContentSettings(Map<String, Object> settings) {
        this.settings = settings;
    }
}
