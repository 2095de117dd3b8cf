// Stand-in for the ad SDK's base activity: its lifecycle as subjects that emit when it starts, resumes,
// pauses and is destroyed.
package com.obrinex.sadmanager.base;

import android.app.Activity;

import io.reactivex.subjects.PublishSubject;

public class RxActivity extends Activity {
    protected final PublishSubject<Object> onStarted = PublishSubject.create();
    protected final PublishSubject<Object> onResumed = PublishSubject.create();
    protected final PublishSubject<Object> onPaused = PublishSubject.create();
    protected final PublishSubject<Object> onDestroyed = PublishSubject.create();

    @Override
    protected void onStart() {
        super.onStart();
        onStarted.onNext(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumed.onNext(this);
    }

    @Override
    protected void onPause() {
        onPaused.onNext(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        onDestroyed.onNext(this);
        super.onDestroy();
    }
}
