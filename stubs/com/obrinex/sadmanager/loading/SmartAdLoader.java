// Stand-in for the ad service's loader. Loaded items are published on loaded(), where the host (or a test)
// also reports items it loaded; a priority queue "loads" the configured items of the listed types or ids
// by publishing them there, then reports on priorityLoad().
package com.obrinex.sadmanager.loading;

import com.obrinex.sadmanager.smartads.SmartAds;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.Map;

public class SmartAdLoader {
    private static final Subject<Map<String, Object>> LOADED = ReplaySubject.<Map<String, Object>>create().toSerialized();
    private static final BehaviorSubject<Boolean> PRIORITY_LOADED = BehaviorSubject.create();
    private final SmartAds smartAds;

    public SmartAdLoader(SmartAds smartAds) {
        this.smartAds = smartAds;
    }

    public static Observable<Map<String, Object>> load(String sdk, String type) {
        return LOADED.filter(item -> type.equals(item.get("type")));
    }

    public static Subject<Map<String, Object>> loaded() {
        return LOADED;
    }

    public static Observable<Boolean> priorityLoad() {
        return PRIORITY_LOADED;
    }

    @SuppressWarnings("unchecked")
    public void makePriorityLoadingQueue(List<String> typesOrIds) {
        for (Object item : smartAds.getItems()) {
            if (!(item instanceof Map)) continue;
            Map<String, Object> ad = (Map<String, Object>) item;
            if (typesOrIds.contains(ad.get("type")) || typesOrIds.contains(ad.get("id"))) LOADED.onNext(ad);
        }
        PRIORITY_LOADED.onNext(true);
    }
}
