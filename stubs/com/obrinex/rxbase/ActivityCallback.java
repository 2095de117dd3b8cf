// Stand-in for the ad SDK's activity lifecycle bus: the host reports paused and resumed activities here.
package com.obrinex.rxbase;

import android.app.Activity;

import io.reactivex.subjects.PublishSubject;

public final class ActivityCallback {
    public static final PublishSubject<Activity> onPaused = PublishSubject.create();
    public static final PublishSubject<Activity> onResumed = PublishSubject.create();

    private ActivityCallback() {
    }
}
