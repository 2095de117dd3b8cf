package com.obrinex.bemetrics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;

/**
 * The metrics library's state: what the session waits for before it writes events, where events are
 * stored, and the app facts every event carries. {@link #start} fills it from the app and its config.
 */
class BeMetrics {
    static final String PLATFORM = "android";
    static final String LIBRARY = "bemetrics";

    /**
     * Has no initial value, so subscribers get nothing until start emits true. A later subscriber
     * still receives the last value.
     */
    static final BehaviorSubject<Boolean> eventParamsInit = BehaviorSubject.create();
    static final BehaviorSubject<JSONObject> appJson = BehaviorSubject.create();
    static final BehaviorSubject<JSONObject> appConfig = BehaviorSubject.create();
    /**
     * Starts at 0, so getValue never returns null, even before any event is counted.
     */
    static final BehaviorSubject<Integer> numberEvents = BehaviorSubject.createDefault(0);
    static final BehaviorSubject<String> library = BehaviorSubject.create();
    static final BehaviorSubject<Activity> activity = BehaviorSubject.create();
    static EventsStorage eventsStorage;

    /**
     * config holds the metrics server's address ("server_url"), the config group ("config_group_id") and
     * the app's id in the metrics system ("inner_id").
     */
    static void start(Context context, JSONObject config) throws JSONException {
        // eventsStorage stays null until start runs, and OldBlocksSender uses it without a check.
        eventsStorage = new EventsStorage(new File(context.getFilesDir(), "bemetrics"));
        // Creates the static instance early. Without it, getConnectionType reports "none".
        GeneralEventsParameters.getInstance(context);
        JSONObject app = new JSONObject();
        app.put("bundle_id", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            app.put("version_name", info.versionName);
            app.put("technical_version", String.valueOf(info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            app.put("version_name", "");
            app.put("technical_version", "");
        }
        library.onNext(LIBRARY);
        appJson.onNext(app);
        appConfig.onNext(config);
        // Emitted last, so anything waiting on eventParamsInit finds library, appJson and
        // appConfig already set.
        eventParamsInit.onNext(true);
    }

    /**
     * Nothing here pushes an Activity. Subscribers get the latest one pushed elsewhere, and
     * nothing until then.
     */
    static Observable<Activity> getActivity() {
        return activity;
    }

    static String getPlatform() {
        return PLATFORM;
    }

    /**
     * These getters require start to have run: before it, getValue returns null. A key missing
     * from the config yields "".
     */
    static String getConfigGroupId() {
        return appConfig.getValue().optString("config_group_id");
    }

    static String getInnerId() {
        return appConfig.getValue().optString("inner_id");
    }

    static String getServerUrl() {
        return appConfig.getValue().optString("server_url");
    }

    static String getMarketVersion() {
        return appJson.getValue().optString("version_name");
    }

    static String getTechVersion() {
        return appJson.getValue().optString("technical_version");
    }
}
