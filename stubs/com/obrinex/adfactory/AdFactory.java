// Stand-in for the ad SDK's core. The host hands in the current activity and the config manager; each loaded
// item of the factory's kind becomes an entity, its resource is loaded, its options are set and parsed, and
// the handler generates its content.
package com.obrinex.adfactory;

import android.app.Activity;

import com.obrinex.adfactory.base.IBaseEntity;
import com.obrinex.adfactory.options.AdOptionsCluster;
import com.obrinex.adfactory.options.parser.AdOptionsParser;
import com.obrinex.sadmanager.SAdManagerListener;
import com.obrinex.sadmanager.SadManager;
import com.obrinex.sadmanager.config.IConfigManager;
import com.obrinex.sadmanager.config.IUpdateConfig;
import com.obrinex.sadmanager.smartadsbehavior.SmartAdsBehavior;
import com.obrinex.sadmanager.smartadsbehavior.bannerSpace.BannerSpace;
import com.obrinex.sadmanager.smartadsbehavior.flow.Flow;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AdFactory {
    private static final String TAG = "eco-ad-factory";
    protected static BehaviorSubject<Activity> activity = BehaviorSubject.create();
    protected static final BehaviorSubject<IConfigManager> configManager = BehaviorSubject.create();
    private AdHandler adHandler;

    protected static Observable<IConfigManager> getConfigManager() {
        return configManager;
    }

    protected static Observable<SmartAdsBehavior> getSmartAdsBehavior() {
        return configManager.switchMap(IConfigManager::successUpdateConfig).map(IUpdateConfig::getSmartAdsBehavior);
    }

    protected static Observable<Flow> getFlow() {
        return getSmartAdsBehavior().map(SmartAdsBehavior::getFlow);
    }

    protected static Observable<BannerSpace> getBs() {
        return getSmartAdsBehavior().map(SmartAdsBehavior::getBannerSpace);
    }

    protected static void removeSAdManagerListener(SAdManagerListener listener) {
        SadManager.removeSAdManagerListener(listener);
    }

    protected void initAdHandler(AdHandler adHandler) {
        this.adHandler = adHandler;
    }

    protected void loadResources(Set<String> names, Observable<Map<String, Object>> loaded) {
        loaded.filter(item -> names.contains(item.get("type")))
                .observeOn(Schedulers.io())
                .concatMap(item -> {
                    IBaseEntity entity = getEntity(item);
                    return entity.loadResource(activity.getValue(), (String) item.get("params"))
                            .take(1)
                            .flatMap(resource -> adHandler.setOptions(entity, item, getEngine()))
                            .flatMap(options -> getParser().optionsWithDictionary(options, getOptionsCluster()))
                            .flatMap(cluster -> adHandler.generateAdContent(cluster));
                })
                .subscribe(content -> Logger.v(TAG, getEngine() + " content generated"), error -> Logger.e(TAG, error));
    }

    protected abstract IBaseEntity getEntity(Map<String, Object> entity);

    protected abstract AdOptionsParser getParser();

    protected abstract AdOptionsCluster getOptionsCluster();

    protected abstract List<String> getResourceNames(Map.Entry<String, Map<String, Object>> entry);

    protected abstract String getEngine();
}
