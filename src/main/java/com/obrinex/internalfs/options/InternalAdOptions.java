/*
 * Reads four string settings out of a parameter map, each through its own RxJava chain over the
 * same observable returned by RxUtils.parseMapFromMap. Each chain stores its value in a field from
 * inside a map step, logs it, and on failure writes an EcoRuntimeException into the shared
 * exception field. The constructor subscribes the chains in a fixed order and only then checks
 * that field. "banner_id", "type" and "smartads_behaviour" are required, while adKind is set to
 * "internal" without reading any key.
 */
package com.obrinex.internalfs.options;

import com.obrinex.adfactory.options.AdOption;
import com.obrinex.rxbase.exceptions.EcoParametersParsingException;
import com.obrinex.rxbase.exceptions.EcoRuntimeException;
import com.obrinex.sadmanager.utils.RxUtils;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;

import java.util.Map;

public class InternalAdOptions extends AdOption {
    // LOG
    private final static transient String TAG = "eco-internal-options-ad";
    private final String className = InternalAdOptions.class.getSimpleName();
    /**
     * Shared by all four chains, and each error handler overwrites it, so only the exception from
     * the last failing chain is kept.
     */
    private transient EcoRuntimeException exception = null;
    private String bannerId;
    private String type;
    private String adKind;
    private String behaviorVersion;

    public InternalAdOptions(Map<String, Object> parameters) {
        Observable<Map<String, Object>> observable = RxUtils.parseMapFromMap(parameters);

        // Order matters for reporting: if both "banner_id" and "type" are missing, the rethrown
        // error names "type" because that chain ran later.
        bannerId(observable);
        offer(observable);
        type(observable);
        behaviorVersion(observable);

        // Callers receive a plain RuntimeException whose cause is the recorded
        // EcoParametersParsingException.
        if (exception != null) throw new RuntimeException(exception);
    }

    /**
     * A missing key is filtered out and switchIfEmpty turns the empty stream into a parsing error
     * for "type". A non-String value fails the cast, and onErrorResumeNext wraps that as a parsing
     * error with the cause attached.
     */
    private void type(Observable<Map<String, Object>> observable) {
        observable
                .filter(param -> param.containsKey("type"))
                .map(param -> (String) param.get("type"))

                .map(type -> {
                    this.type = type;
                    return type;
                })
                .onErrorResumeNext((Throwable throwable) -> Observable.error(new EcoParametersParsingException("type", className, throwable)))
                .switchIfEmpty(Observable.error(new EcoParametersParsingException("type", className)))
                .subscribe(type -> Logger.d(TAG, String.format("type: %s", type)),
                        throwable -> exception = (EcoRuntimeException) throwable);
    }

    /**
     * Limited by take(1) to the first emitted map, with no switchIfEmpty, so an observable that
     * emits nothing leaves adKind null and records no error.
     */
    private void offer(Observable<Map<String, Object>> observable) {
        observable
                .take(1)
                .map(param -> {
                    adKind = "internal";
                    return adKind;
                })

                .onErrorResumeNext((Throwable throwable) -> Observable.error(new EcoParametersParsingException("ad_kind", className, throwable)))
                .subscribe(adKind -> Logger.d(TAG, String.format("adKind: %s", adKind)),
                        throwable -> exception = (EcoRuntimeException) throwable);
    }

    /**
     * A key that is present but holds null makes the map step return null, which RxJava 2 rejects
     * with a NullPointerException, and this is reported as a "banner_id" parsing error.
     */
    private void bannerId(Observable<Map<String, Object>> observable) {
        observable
                .filter(param -> param.containsKey("banner_id"))
                .map(param -> (String) param.get("banner_id"))

                .map(bannerId -> {
                    this.bannerId = bannerId;
                    return bannerId;
                })
                .onErrorResumeNext((Throwable throwable) -> Observable.error(new EcoParametersParsingException("banner_id", className, throwable)))
                .switchIfEmpty(Observable.error(new EcoParametersParsingException("banner_id", className)))
                .subscribe(bannerId -> Logger.d(TAG, String.format("banner_id: %s", bannerId)),
                        throwable -> exception = (EcoRuntimeException) throwable);
    }

    /**
     * Required in the same way as "banner_id": an absent key, a null value or a non-String value
     * all end up recorded as a "smartads_behaviour" parsing error.
     */
    private void behaviorVersion(Observable<Map<String, Object>> observable) {
        observable
                .filter(param -> param.containsKey("smartads_behaviour"))
                .map(param -> (String) param.get("smartads_behaviour"))

                .map(behaviorVersion -> {
                    this.behaviorVersion = behaviorVersion;
                    return behaviorVersion;
                })
                .onErrorResumeNext((Throwable throwable) -> Observable.error(new EcoParametersParsingException("smartads_behaviour", className, throwable)))
                .switchIfEmpty(Observable.error(new EcoParametersParsingException("smartads_behaviour", className)))
                .subscribe(behaviorVersion -> Logger.d(TAG, String.format("smartads_behaviour: %s", behaviorVersion)),
                        throwable -> exception = (EcoRuntimeException) throwable);
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getType() {
        return type;
    }

    public String getAdKind() {
        return adKind;
    }

    public String getBehaviorVersion() {
        return behaviorVersion;
    }
}
