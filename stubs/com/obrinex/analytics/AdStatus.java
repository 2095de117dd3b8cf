// Stand-in for the analytics service: where the ad status ("all", "nothing", ...) comes from.
package com.obrinex.analytics;

import io.reactivex.Observable;

public interface AdStatus {
    Observable<String> getAdStatus();
}
