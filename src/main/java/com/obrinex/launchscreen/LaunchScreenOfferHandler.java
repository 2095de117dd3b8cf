/*
 * Turns a launch-screen options cluster into a content-ready listener and an event stream. The
 * constructor reads the cluster's mode and event name, then builds a listener whose contentIsReady
 * checks whether any ready event map has that name as a key. On a match it calls
 * sendReadyToShowEventName, which pushes the name into a BehaviorSubject only in forced mode.
 * Callers register the listener and subscribe to the subject to react.
 */
package com.obrinex.launchscreen;

import com.obrinex.launchscreen.options.LSOptionsCluster;
import com.obrinex.sadmanager.SAdManagerListener;
import com.obrinex.sadmanager.SAdManagerListenerImpl;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;
import java.util.Map;

public class LaunchScreenOfferHandler {

    private static final String TAG = "eco-launchScreen-offer";
    private final SAdManagerListener LaunchscrenContentSAdManagerListener;

    public SAdManagerListener getLaunchscrenContentSAdManagerListener() {
        return LaunchscrenContentSAdManagerListener;
    }

    public BehaviorSubject<String> getLaunchScreenOfferEvent() {
        return launchScreenOfferEvent;
    }

    /**
     * A BehaviorSubject replays the latest emitted name to subscribers that attach after content
     * became ready, so late observers still see the offer.
     */
    private BehaviorSubject<String> launchScreenOfferEvent = BehaviorSubject.create();

    String eventName;
    private boolean isForceEvent;

    public LaunchScreenOfferHandler(LSOptionsCluster cluster) {

        // Mode must be non-null here, and only the exact string "forced" enables emission; any
        // other value, including a different case, disables it.
        isForceEvent = cluster.getMode().equals("forced");
        eventName = cluster.getEvent();
        // Keys from all event maps are merged and deduplicated. For example, [{a,
        // launch_screen_offer}, {a}] gives [a, launch_screen_offer], which matches the default
        // event name; with no match the Maybe completes empty and nothing is logged.
        LaunchscrenContentSAdManagerListener = new SAdManagerListenerImpl() {
            @Override
            public void contentIsReady(List<Map<String, Map<String, Object>>> events) {
                super.contentIsReady(events);
                // Fire the offer event only when the ready content contains it
                Observable.fromIterable(events)
                        .map(map -> map.keySet())
                        .flatMap(keys -> Observable.fromIterable(keys))
                        .distinct()
                        .toList()
                        .filter(list -> list.contains(eventName))
                        .doOnSuccess(list -> sendReadyToShowEventName())
                        .subscribe(
                                list -> Logger.v(TAG, eventName + " ready to show"),
                                error -> Logger.e(TAG, "check avalable eventname error " +error.getMessage())
                                );

            }
        };

    }



    public void sendReadyToShowEventName() {
        if(isForceEvent) {
            Logger.v(TAG, eventName + " sendReadyToShowEventName");
            launchScreenOfferEvent.onNext(eventName);
        } else {
            Logger.v(TAG, " sendReadyToShowEventName failed because ls mode is not force");
        }

    }



}
