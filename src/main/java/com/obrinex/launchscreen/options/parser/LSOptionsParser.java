/*
 * Fills a launch-screen options cluster from a dictionary of settings. parse casts the cluster to
 * LSOptionsCluster and runs four independent pipelines over the same options observable, each
 * subscribing on its own and writing one setting through a setter: maximum duration, offer
 * options, mode and event. A missing key falls back to a default. A wrong type or a failing nested
 * parse is wrapped in an EcoParametersParsingException naming the key and passed to setException,
 * so one bad key does not stop the others from being set.
 */
package com.obrinex.launchscreen.options.parser;

import android.app.Activity;

import com.obrinex.adfactory.options.AdOptionsCluster;
import com.obrinex.adfactory.options.parser.AdOptionsParser;
import com.obrinex.launchscreen.options.LSOfferOptions;
import com.obrinex.launchscreen.options.LSOptionsCluster;
import com.obrinex.rxbase.exceptions.EcoParametersParsingException;
import com.obrinex.rxbase.exceptions.EcoRuntimeException;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class LSOptionsParser extends AdOptionsParser {

    private static final String TAG = "eco-ls-options-parser";
    private final String className = LSOptionsParser.class.getSimpleName();


    public LSOptionsParser(Activity activity) {
        super(activity);
    }

    @Override
    public Observable<AdOptionsCluster> optionsWithDictionary(Map<String, Object> map, AdOptionsCluster optionsCluster) {
        return super.optionsWithDictionary(map, optionsCluster);
    }

    @Override
    protected void parse(AdOptionsCluster optionsCluster, Observable<Map<String, Object>> options) {
        // Throws ClassCastException for any other cluster type, so callers must supply an
        // LSOptionsCluster.
        LSOptionsCluster lsOptionsCluster = (LSOptionsCluster) optionsCluster;
        maxDurationTime(lsOptionsCluster, options);
        offerOptions(lsOptionsCluster, options);
        mode(lsOptionsCluster, options);
        event(lsOptionsCluster, options);
    }

    /**
     * For {"max_duration_time": 5} the cluster gets 5, and for {} it gets 10. A "5" string or a
     * Long fails the int cast and a null value fails unboxing; both are reported as errors for
     * this key.
     */
    private void maxDurationTime(LSOptionsCluster lsOptionsCluster, Observable<Map<String, Object>> options) {
        options
                .filter(option -> option.containsKey("max_duration_time"))
                .map(option -> (int) option.get("max_duration_time"))
                .defaultIfEmpty(10)
                .doOnNext(lsOptionsCluster::setMaxDurationTime)
                .onErrorResumeNext((Throwable throwable) -> Observable.error(new EcoParametersParsingException("max_duration_time", className, throwable)))
                .switchIfEmpty(Observable.error(new EcoParametersParsingException("max_duration_time", className)))
                .subscribe(
                        page -> Logger.d(TAG, String.format("max_duration_time: %s", page)),
                        error -> setException((EcoRuntimeException) error)
                );
    }

    /**
     * A missing offer_options key still builds LSOfferOptions from an empty map, whose constructor
     * throws because offer_path is absent. The result is an offer_options error rather than a
     * usable default. If the observable emits several maps carrying the key, the setter runs for
     * each and the last one wins.
     */
    private void offerOptions(LSOptionsCluster lsOptionsCluster, Observable<Map<String, Object>> options) {
        options
                .filter(option -> option.containsKey("offer_options"))
                .map(option -> (Map<String, Object>) option.get("offer_options"))
                .defaultIfEmpty(new HashMap<String, Object>())
                .map(LSOfferOptions::new)
                .doOnNext(lsOptionsCluster::setOfferOptions)
                .onErrorResumeNext((Throwable throwable) -> Observable.error(new EcoParametersParsingException("offer_options", className, throwable)))
                .switchIfEmpty(Observable.error(new EcoParametersParsingException("offer_options", className)))
                .subscribe(
                        page -> Logger.d(TAG, String.format("offer_options: %s", page)),
                        error -> setException((EcoRuntimeException) error)
                );
    }

    /**
     * Defaults to launch_screen_offer, the name LaunchScreenOfferHandler looks for among the keys
     * of ready content.
     */
    private void event(LSOptionsCluster lsOptionsCluster, Observable<Map<String, Object>> options) {
        options
                .filter(option -> option.containsKey("event"))
                .map(option -> (String) option.get("event"))
                .defaultIfEmpty("launch_screen_offer")
                .doOnNext(lsOptionsCluster::setEvent)
                .onErrorResumeNext((Throwable throwable) -> Observable.error(new EcoParametersParsingException("event", className, throwable)))
                .switchIfEmpty(Observable.error(new EcoParametersParsingException("event", className)))
                .subscribe(
                        page -> Logger.d(TAG, String.format("event: %s", page)),
                        error -> setException((EcoRuntimeException) error)
                );
    }

    /**
     * Defaults to forced, the only mode in which LaunchScreenOfferHandler emits its event; a
     * non-String value becomes a mode error.
     */
    private void mode(LSOptionsCluster lsOptionsCluster, Observable<Map<String, Object>> options) {
        options
                .filter(option -> option.containsKey("mode"))
                .map(option -> (String) option.get("mode"))
                .defaultIfEmpty("forced")
                .doOnNext(lsOptionsCluster::setMode)
                .onErrorResumeNext((Throwable throwable) -> Observable.error(new EcoParametersParsingException("mode", className, throwable)))
                .switchIfEmpty(Observable.error(new EcoParametersParsingException("mode", className)))
                .subscribe(
                        page -> Logger.d(TAG, String.format("mode: %s", page)),
                        error -> setException((EcoRuntimeException) error)
                );
    }


}
