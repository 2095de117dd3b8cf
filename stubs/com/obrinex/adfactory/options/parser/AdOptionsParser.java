// Stand-in for the ad SDK's core: runs a parser's parse over an options map and reports the first recorded
// parsing error as the result's error.
package com.obrinex.adfactory.options.parser;

import android.app.Activity;

import com.obrinex.adfactory.options.AdOptionsCluster;
import com.obrinex.rxbase.exceptions.EcoRuntimeException;
import com.obrinex.sadmanager.utils.RxUtils;

import io.reactivex.Observable;

import java.util.Map;

public abstract class AdOptionsParser {
    protected final Activity activity;
    private EcoRuntimeException exception;

    public AdOptionsParser(Activity activity) {
        this.activity = activity;
    }

    public Observable<AdOptionsCluster> optionsWithDictionary(Map<String, Object> map, AdOptionsCluster optionsCluster) {
        exception = null;
        parse(optionsCluster, RxUtils.parseMapFromMap(map));
        return exception != null ? Observable.error(exception) : Observable.just(optionsCluster);
    }

    protected abstract void parse(AdOptionsCluster optionsCluster, Observable<Map<String, Object>> options);

    protected void setException(EcoRuntimeException exception) {
        if (this.exception == null) this.exception = exception;
    }
}
