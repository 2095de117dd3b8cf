/*
 * Prepares and shows a launch screen. It copies the configuration, takes its "options" map and
 * adds "offer_options" containing the entity's HTML path under "offer_path". It then calls
 * LaunchScreenManager.showLaunch with the options cluster.
 */
package com.obrinex.launchscreen;

import android.app.Activity;

import com.obrinex.adfactory.AdHandler;
import com.obrinex.adfactory.base.IBaseEntity;
import com.obrinex.adfactory.options.AdOptionsCluster;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.Map;

public class LaunchScreenHandler extends AdHandler {
    private static String TAG = "eco-cpfs-handler";

    public LaunchScreenHandler(BehaviorSubject<Activity> lifecycleSubject) {
        super(lifecycleSubject);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Observable<Map<String, Object>> setOptions(IBaseEntity entity, Map config, String displayType) {
        // The entity must be a LaunchScreenEntity, otherwise this cast throws before any
        // Observable is built.
        LaunchScreenEntity launchScreenEntity = (LaunchScreenEntity) entity;

        return Observable
                .just(new HashMap(config))

                .map(config1 -> (config1.get("options") == null) ?
                        new HashMap<String, Object>() : (HashMap<String, Object>) config1.get("options"))

                .map(options -> setOffer(launchScreenEntity, options));
    }


    @Override
    protected Observable<AdOptionsCluster> generateAdContent(AdOptionsCluster adOptionsCluster) {
        return Observable
                .just(adOptionsCluster)

                .doOnNext(adOptionsCluster1 -> LaunchScreenManager.showLaunch(adOptionsCluster1));
    }


    private Map<String, Object> setOffer(LaunchScreenEntity entity, Map<String, Object> config) {
        Map<String, Object> offerOptions = new HashMap<>();
        // The path is null if the entity's loadResource has not emitted yet.
        offerOptions.put("offer_path", entity.getHtmlFilePath());
        setOptionsItemToConfig("offer_options", offerOptions, config);
        return config;
    }

}
