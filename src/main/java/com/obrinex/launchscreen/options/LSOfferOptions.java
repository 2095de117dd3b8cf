/*
 * Reads the required offer_path string from an offer-options map into a field, and fails
 * construction when it is absent or malformed. The constructor runs the pipeline in offerPath,
 * which records any parse error in a transient field instead of throwing, then rethrows that error
 * wrapped in RuntimeException.
 */
package com.obrinex.launchscreen.options;

import com.obrinex.adfactory.options.AdOption;
import com.obrinex.rxbase.exceptions.EcoParametersParsingException;
import com.obrinex.rxbase.exceptions.EcoRuntimeException;
import com.obrinex.sadmanager.utils.RxUtils;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;

import java.util.Map;

public class LSOfferOptions extends AdOption {
    private static final transient String TAG = "eco-ls-options-offer";
    private final String className = LSOfferOptions.class.getSimpleName();

    private String offerPath;

    /**
     * Stays null on success; the check right after offerPath relies on the observable delivering
     * its result synchronously.
     */
    private transient EcoRuntimeException exception = null;

    public String getOfferPath() {
        return offerPath;
    }

    public LSOfferOptions(Map<String, Object> offerOptions) {
        this.offerPath(RxUtils.parseMapFromMap(offerOptions));
        if(exception != null) {
            throw new RuntimeException(exception);
        }
    }

    private void offerPath(Observable<Map<String, Object>> offerOptionsObservable) {
        // A missing key yields an empty stream and so an error. A non-String value fails the cast
        // and a null value fails map; both are wrapped with the original cause.
        offerOptionsObservable
                .filter(options -> options.containsKey("offer_path"))
                .map(options -> (String) options.get("offer_path"))
                .map(url -> {
                    offerPath = url;
                    return url;
                })
                .onErrorResumeNext((Throwable throwable) -> Observable.error(new EcoParametersParsingException("offer_path", className, throwable)))
                .switchIfEmpty(Observable.error(new EcoParametersParsingException("offer_path", className)))
                .subscribe(
                        url -> Logger.d(TAG, String.format("offer_path: %s", url)),
                        error -> exception = (EcoRuntimeException) error
                );
    }

}
