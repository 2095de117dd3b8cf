/*
 * Fetches remote ACS configuration for the providers listed in the constructor's content, checks
 * new ad data by preloading it, and publishes the result as an IUpdateConfig. After a fetch,
 * didFetchConfigForProviders keeps the smartads and smartads_behaviour providers and calls
 * validation, and it applies the waiting config only once requestValidation completes the shared
 * responseValidation subject. On an update, updateConfig parses the behaviour sections into a
 * SmartAdsBehavior and emits it together with the shared smartAds, loader and available fields,
 * which requestValidation may have replaced before. Failures go into errorUpdateConfig, whose
 * public view keeps only those about these two providers.
 */
package com.obrinex.sadmanager.config;

import android.util.Pair;

import com.obrinex.acsconfig.ACSConfigManager;
import com.obrinex.acsconfig.ACSConfigManagerListener;
import com.obrinex.acsconfig.ACSProvider;
import com.obrinex.acsconfig.ACSProviderConfig;
import com.obrinex.acsconfig.AcsConfig;
import com.obrinex.sadmanager.ContentAvailableHandler;
import com.obrinex.sadmanager.loading.SmartAdLoader;
import com.obrinex.sadmanager.smartads.SmartAds;
import com.obrinex.sadmanager.smartadsbehavior.SmartAdsBehavior;
import com.obrinex.sadmanager.smartadsbehavior.bannerSpace.BannerSpace;
import com.obrinex.sadmanager.smartadsbehavior.flow.Flow;
import com.obrinex.sadmanager.smartadsbehavior.settings.content.ContentSettings;
import com.obrinex.sadmanager.smartadsbehavior.settings.global.ContentGlobalSettings;
import com.obrinex.sadmanager.utils.RxUtils;
import com.obrinex.utils.DictionaryUtils;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.SingleSubject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager implements IConfigManager {

    private static String TAG = "eco-sad-config-manager";
    /**
     * Pairs of an error message and the providers it concerns.
     */
    private BehaviorSubject<Pair<String, List<ACSProvider>>> errorUpdateConfig;
    private SmartAdLoader loader;
    private SmartAds smartAds;
    private ContentAvailableHandler available;
    /**
     * Completed with the provider list by requestValidation; the fetch chain waits on it before
     * applying the waiting config.
     */
    private SingleSubject<List<ACSProvider>> responseValidation;
    /**
     * A BehaviorSubject, so a new subscriber of successUpdateConfig gets the latest update at
     * once.
     */
    private BehaviorSubject<IUpdateConfig> updateConfig;

    private ACSConfigManagerListener acsConfigManagerListener = new ACSConfigManagerListener() {

        @Override
        public void didFetchConfigForProviders(AcsConfig config, List<ACSProvider> list) {
            Logger.v(TAG, "didFetchConfigForProviders");
            // Runs on the io scheduler; the filtered list goes to validation and then to
            // applyWaitingConfigForProviders, so the waiting config is applied only after
            // validation succeeds.
            Observable
                    .fromIterable(list)
                    .observeOn(Schedulers.io())
                    .filter(provider -> provider.getKeyProvider().equals("smartads_behaviour") ||
                            provider.getKeyProvider().equals("smartads"))
                    .toList()
                    .flatMap(providers -> validation(config, providers))
                    .map(ACSConfigManager::applyWaitingConfigForProviders)
                    .subscribe(providers -> Logger.d(TAG, "applyWaitingConfigForProviders " + providers),
                            error -> Logger.e(TAG, error.getMessage()));
        }

        @Override
        public void didFailToFetchConfigWithErrorForProviders(String s, List<ACSProvider> list) {
            Logger.v(TAG, "didFailToFetchConfigWithErrorForProviders:" + list);
            errorUpdateConfig.onNext(Pair.create(s, list));
        }

        @Override
        public void didUpdateConfigForProviders(AcsConfig config, List<String> list) {
            Logger.v(TAG, "didUpdateConfigForProviders");
            // Errors, such as a config that lacks one of the two providers, are only logged.
            updateConfig(config, list)
                    .subscribe(values -> {
                    }, thr -> {
                        Logger.e(TAG, thr);
                    });
        }
    };

    public ConfigManager(JSONObject content) {
        this.errorUpdateConfig = BehaviorSubject.create();
        this.updateConfig = BehaviorSubject.create();
        this.responseValidation = SingleSubject.create();
        // Without an acs object holding options, no listener is registered and nothing is fetched.
        if (content.has("acs")) {
            try {
                JSONObject acs = content.getJSONObject("acs");
                if (acs.has("options")) {
                    ACSConfigManager.addListener(this.acsConfigManagerListener);
                    List<ACSProvider> list = getSmartAdsProviderFromOptions(acs.optJSONArray("options"));
                    ACSConfigManager.fetchConfigForProviders(list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private Single<List<ACSProvider>> validation(final AcsConfig config, final List<ACSProvider> list) {
        // Each fetch waits on a validation of its own.
        this.responseValidation = SingleSubject.create();
        // Validation is requested for smartads_behaviour whatever providers the list holds.
        requestValidation("smartads_behaviour", config, list);
        return this.responseValidation;
    }

    private Single<List<String>> updateConfig(final AcsConfig config, final List<String> list) {
        // A provider counts as present when it is in the updated list or the config has an entry
        // for it.
        final boolean containsSmartAds = list.contains("smartads") || config.getConfigForProvidersKeys("smartads") != null;
        final boolean containsBehavior = list.contains("smartads_behaviour") || config.getConfigForProvidersKeys("smartads_behaviour") != null;
        if (containsSmartAds && containsBehavior) {
            final String version = (String) config.getConfigForProvidersKeys("smartads_behaviour").getContentValue("version");
            // The filter needs all four sections, and otherwise singleOrError fails the Single and
            // the subscriber logs the error. On success the Single yields the updated key list,
            // not the parsed config.
            return Observable.just((JSONObject) config.getConfigForProvidersKeys("smartads_behaviour").getContentValue("config"))
                    .observeOn(Schedulers.computation())
                    .filter(json -> json.has("flow")
                            && json.has("content_global_settings")
                            && json.has("banner_space")
                            && json.has("content_settings"))
                    .singleOrError()
                    .doOnSuccess(jsonObject -> {
                        JSONObject flow = jsonObject.optJSONObject("flow");
                        JSONObject banner = jsonObject.optJSONObject("banner_space");
                        JSONObject contentGlobal = jsonObject.optJSONObject("content_global_settings");
                        JSONObject contentLocal = jsonObject.optJSONObject("content_settings");
                        Flow f = new Flow(DictionaryUtils.toMap(flow));
                        BannerSpace b = new BannerSpace(DictionaryUtils.toMap(banner));
                        ContentSettings cl = new ContentSettings(DictionaryUtils.toMap(contentLocal));
                        ContentGlobalSettings cg = new ContentGlobalSettings(DictionaryUtils.toMap(contentGlobal));
                        SmartAdsBehavior smartAdsBehavior = new SmartAdsBehavior(version, f, b, cl, cg);
                        // The ad objects are built here only if none exist yet; otherwise the ones
                        // set earlier, possibly by requestValidation, are reused.
                        if (this.smartAds == null) {
                            JSONArray items = (JSONArray) config.getConfigForProvidersKeys("smartads").getContentValue("items");
                            this.smartAds = new SmartAds(DictionaryUtils.toList(items));
                            this.loader = new SmartAdLoader(this.smartAds);
                            this.available = new ContentAvailableHandler(SmartAdLoader.loaded(), true);
                        }
                        IUpdateConfig updateConfig = new UpdateConfig(this.smartAds, smartAdsBehavior, this.loader, this.available);
                        Logger.v(TAG, "successUpdateConfig ->" + updateConfig);
                        this.updateConfig.onNext(updateConfig);
                    })
                    .map(providerConfigs -> list);
        }
        return Single.error(new RuntimeException("No smartads or smartads_behavior in config"));
    }

    /**
     * Takes the behaviour JSON from the temp config when the waiting version differs from the
     * current one, and from the current config otherwise. It then builds a new SmartAds, loader
     * and handler from the temp config's smartads items and loads first the ads the behaviour puts
     * first, before swapping them into the fields.
     */
    @Override
    public void requestValidation(final String keyProvider, AcsConfig tempConfig, List<ACSProvider> list) {
        Logger.v(TAG, "requestValidation(" + keyProvider + "," + tempConfig + "," + list + ")");
        ACSProviderConfig oldProviderConfig = ACSConfigManager.currentConfig().getConfigForProvidersKeys(keyProvider);
        ACSProviderConfig newProviderConfig = ACSConfigManager.waitingConfig().getConfigForProvidersKeys(keyProvider);
        JSONObject behavior = new JSONObject();
        if (!oldProviderConfig.getVersion().equals(newProviderConfig.getVersion())) {
            behavior = (JSONObject) tempConfig.getConfigForProvidersKeys(keyProvider).getContentValue("config");
        } else {
            behavior = ACSConfigManager.currentConfig().getConfigForProvidersKeys(keyProvider).getConfig();
        }
        JSONArray items = (JSONArray) tempConfig.getConfigForProvidersKeys("smartads").getContentValue("items");
        SmartAds newSmartAds;
        try {
            newSmartAds = new SmartAds(DictionaryUtils.toList(items));
            SmartAdLoader newLoader = new SmartAdLoader(newSmartAds);
            ContentAvailableHandler newAvailable = new ContentAvailableHandler(SmartAdLoader.loaded(), false);
            final List<String> firstAdTypeOrId = getFirstAdTypeOrId(behavior);
            newLoader.makePriorityLoadingQueue(firstAdTypeOrId);
            // combineLatest emits only once both sources have, so the swap waits at least two
            // seconds and for the first priority-load result: a result at 0.5 s gives the swap at
            // 2 s, one at 3 s gives it at 3 s. Completing responseValidation then lets the fetch
            // chain apply the waiting config.
            Observable
                    .combineLatest(
                            Observable.timer(2, TimeUnit.SECONDS),
                            SmartAdLoader.priorityLoad(), (aLong, next) -> next)
                    .take(1L)
                    .doOnNext(success -> this.smartAds = newSmartAds)
                    .doOnNext(success -> this.loader = newLoader)
                    .doOnNext(success -> this.available = newAvailable)
                    .doOnNext(success -> this.responseValidation.onSuccess(list))
                    .doOnError(throwable -> errorUpdateConfig.onNext(Pair.create("no need to update provider[" + keyProvider + "] because exception error", list)))
                    .subscribe(next -> Logger.v(TAG, "validation passed for providers:" + list),
                            error -> Logger.e(TAG, "validation error", error));
        } catch (JSONException e) {
            // Here responseValidation is not completed, so that fetch's chain does not apply the
            // waiting config.
            errorUpdateConfig.onNext(Pair.create("no need to update provider[" + keyProvider + "] because exception error", list));
        }
    }

    /**
     * Walks flow.items[].content.items[], skips leading launch_screen and delay entries, keeps the
     * rest up to and including the next delay, and maps each to its type, or to its id when it has
     * no type; the first delay is then removed. For types launch_screen, delay, banner, an entry
     * with id x, delay, video this gives [banner, x]. A behaviour without flow gives an empty
     * list, and blockingGet blocks the calling thread.
     */
    private List<String> getFirstAdTypeOrId(final JSONObject behavior) {
        return Observable.just(behavior)
                .filter(jsonObject -> jsonObject.has("flow"))
                .map(jsonObject -> jsonObject.optJSONObject("flow"))
                .filter(flow -> flow.has("items"))
                .map(flow -> flow.optJSONArray("items"))
                .flatMap(RxUtils::fromJsonArray)
                .filter(jsonObject -> jsonObject.has("content"))
                .map(jsonObject -> jsonObject.optJSONObject("content"))
                .filter(content -> content.has("items"))
                .map(content -> content.optJSONArray("items"))
                .flatMap(RxUtils::fromJsonArray)
                .skipWhile(jsonObject -> jsonObject.optString("type").equals("launch_screen") || jsonObject.optString("type").equals("delay"))
                .takeUntil((JSONObject jsonObject) -> jsonObject.optString("type").equals("delay"))
                .map(jsonObject -> jsonObject.optString((!jsonObject.has("type") ? "id" : "type")))
                .toList()
                .toObservable()
                .doOnNext((list) -> list.remove("delay"))
                .singleOrError()
                .blockingGet();
    }

    @Override
    public Observable<String> errorUpdateConfig() {
        // Keeps a failure only if one of its providers is smartads or smartads_behaviour, and
        // emits just its message.
        return errorUpdateConfig
                .filter(pair -> {
                    for (ACSProvider p : pair.second) {
                        if (p.getKeyProvider().equals("smartads") || p.getKeyProvider().equals("smartads_behaviour"))
                            return true;
                    }
                    return false;
                }).map(pair -> pair.first);
    }

    @Override
    public Observable<IUpdateConfig> successUpdateConfig() {
        return updateConfig;
    }

    private List<ACSProvider> getSmartAdsProviderFromOptions(final JSONArray options) {
        // Each option object becomes a provider built from its provider string and the object
        // itself, since checkSmartAdsProvider accepts every entry.
        return Observable
                .range(0, options.length())
                .map(options::getJSONObject)
                .filter(ConfigManager::checkSmartAdsProvider)
                .map(provider -> new ACSProvider(provider.optString("provider"), provider))
                .toList()
                .blockingGet();
    }

    private static boolean checkSmartAdsProvider(JSONObject options) {
        return true;
    }
}
