// Stand-in for the ad SDK's component callback bus: the host reports configuration changes here.
package com.obrinex.rxbase;

import android.content.res.Configuration;

import io.reactivex.subjects.PublishSubject;

public final class ComponentCallback {
    public static final PublishSubject<Configuration> onConfigurationChange = PublishSubject.create();

    private ComponentCallback() {
    }
}
