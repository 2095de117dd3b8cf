// Stand-in for the ad SDK's error reporter: the error goes to the log.
package com.obrinex.rxbase;

import com.obrinex.utils.Logger;

public final class Wrapper {
    private Wrapper() {
    }

    public static void ecoErrorSend(String tag, Throwable error) {
        Logger.e(tag, error);
    }
}
