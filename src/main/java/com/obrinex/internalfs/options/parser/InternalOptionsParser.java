/*
 * Builds InternalAdOptions from the nested "ad_options" map of the parsed parameters and stores
 * them on an InternalOptionsCluster. Errors are passed to the base parser through setException
 * instead of being thrown.
 */
package com.obrinex.internalfs.options.parser;

import android.app.Activity;

import com.obrinex.adfactory.options.AdOptionsCluster;
import com.obrinex.adfactory.options.parser.AdOptionsParser;
import com.obrinex.internalfs.options.InternalAdOptions;
import com.obrinex.internalfs.options.InternalOptionsCluster;
import com.obrinex.rxbase.exceptions.EcoParametersParsingException;
import com.obrinex.rxbase.exceptions.EcoRuntimeException;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class InternalOptionsParser extends AdOptionsParser {
    //LOG
    private final static String TAG = "eco-internal-parser";
    private final String className = InternalOptionsParser.class.getSimpleName();


    public InternalOptionsParser(Activity activity) {
        super(activity);
    }

    /**
     * parsing each parameter and writing into variable.
     */
    @Override
    protected void parse(AdOptionsCluster adOptionsCluster, Observable<Map<String, Object>> parsList) {
        // The cast runs outside the Rx chain, so a cluster of any other type throws
        // ClassCastException directly and is not wrapped as a parsing error.
        adOptions((InternalOptionsCluster) adOptionsCluster, parsList);
    }

    private void adOptions(InternalOptionsCluster options, Observable<Map<String, Object>> parsList) {
        parsList
                .filter(param -> param.containsKey("ad_options"))
                .map(param -> (Map<String, Object>) param.get("ad_options"))

                .defaultIfEmpty(new HashMap<>())
                .map(params -> new InternalAdOptions(params))
                .doOnNext(internalAdOptions -> options.setInternalAdOptions(internalAdOptions))
                .onErrorResumeNext((Throwable throwable) -> Observable.error(new EcoParametersParsingException("ad_options", className, throwable)))

                .subscribe(param -> Logger.d(TAG, String.format("set adoptions")),
                        throwable -> setException((EcoRuntimeException) throwable));
    }
}
