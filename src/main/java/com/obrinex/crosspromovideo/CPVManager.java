package com.obrinex.crosspromovideo;

import com.obrinex.rxbase.Wrapper;

/**
 * The cross-promo video's link to the SDK's error reporting.
 */
public class CPVManager {
    /**
     * Only forwards the same tag and throwable to Wrapper.ecoErrorSend.
     */
    public static void ecoErrorSend(String tag, Throwable e) {
        Wrapper.ecoErrorSend(tag, e);
    }
}
