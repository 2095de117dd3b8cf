// Stand-in for the ad SDK's event bus: an event is a name and a map of key-value pairs; subscribers of a name
// receive the maps published under it from then on.
package com.obrinex.rxbase;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public final class Rx {
    private static final Map<String, Subject<Map<String, Object>>> EVENTS = new ConcurrentHashMap<>();

    private Rx() {
    }

    private static Subject<Map<String, Object>> event(String eventName) {
        return EVENTS.computeIfAbsent(eventName, name -> PublishSubject.<Map<String, Object>>create().toSerialized());
    }

    public static Observable<Map<String, Object>> subscribe(String eventName) {
        return event(eventName);
    }

    /** keyValues alternate keys and values: "banner_id", id, "type", type, ... */
    public static void publish(String eventName, String sender, Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        event(eventName).onNext(map);
    }
}
