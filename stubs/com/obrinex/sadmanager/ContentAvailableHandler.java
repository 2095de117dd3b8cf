// Stand-in for the ad service: watches which loaded content is available.
package com.obrinex.sadmanager;

import io.reactivex.Observable;

import java.util.Map;

public class ContentAvailableHandler {
    private final Observable<Map<String, Object>> loaded;
    private final boolean active;

    public ContentAvailableHandler(Observable<Map<String, Object>> loaded, boolean active) {
        this.loaded = loaded;
        this.active = active;
    }
}
