// Stand-in for the ad SDK's Rx helpers.
package com.obrinex.sadmanager.utils;

import android.view.MotionEvent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.Observable;

import java.util.Map;

public final class RxUtils {
    private RxUtils() {
    }

    public static Observable<Map<String, Object>> parseMapFromMap(Map<String, Object> map) {
        return map == null ? Observable.error(new NullPointerException("No options map")) : Observable.just(map);
    }

    public static Observable<JSONObject> fromJsonArray(JSONArray array) {
        return Observable.range(0, array.length()).map(array::getJSONObject);
    }

    public static Observable<Object> viewClickAsObservable(View view) {
        return Observable.create(emitter -> {
            view.setOnClickListener(emitter::onNext);
            emitter.setCancellable(() -> view.setOnClickListener(null));
        });
    }

    public static Observable<Object> viewTouchAsObservable(View view) {
        return Observable.create(emitter -> {
            view.setOnTouchListener((touched, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) emitter.onNext(touched);
                return false;
            });
            emitter.setCancellable(() -> view.setOnTouchListener(null));
        });
    }
}
