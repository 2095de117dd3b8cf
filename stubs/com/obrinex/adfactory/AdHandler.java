// Stand-in for the ad SDK's core: turns a loaded item's config into options and the options into content.
package com.obrinex.adfactory;

import android.app.Activity;

import com.obrinex.adfactory.base.IBaseEntity;
import com.obrinex.adfactory.options.AdOptionsCluster;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Map;

public abstract class AdHandler {
    protected final BehaviorSubject<Activity> lifecycleSubject;

    protected AdHandler(BehaviorSubject<Activity> lifecycleSubject) {
        this.lifecycleSubject = lifecycleSubject;
    }

    protected abstract Observable<Map<String, Object>> setOptions(IBaseEntity entity, Map<String, Object> config, String displayType);

    protected abstract Observable<AdOptionsCluster> generateAdContent(AdOptionsCluster adOptionsCluster);

    protected void setOptionsItemToConfig(String key, Map<String, Object> item, Map<String, Object> config) {
        config.put(key, item);
    }
}
