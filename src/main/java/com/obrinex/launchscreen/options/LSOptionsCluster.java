/*
 * Holds the launch screen's settings as a mutable AdOptionsCluster: a maximum duration, offer
 * options, a mode string and an event name. Each field keeps its default, 0 or null, until its
 * setter runs, and nothing here validates values.
 */
package com.obrinex.launchscreen.options;

import com.obrinex.adfactory.options.AdOptionsCluster;

public class LSOptionsCluster extends AdOptionsCluster {
    private int maxDurationTime;
    private LSOfferOptions offerOptions;
    private String mode;
    private String event;

    public int getMaxDurationTime() {
        return maxDurationTime;
    }

    public void setMaxDurationTime(int maxDurationTime) {
        this.maxDurationTime = maxDurationTime;
    }

    public LSOfferOptions getOfferOptions() {
        return offerOptions;
    }

    public void setOfferOptions(LSOfferOptions offerOptions) {
        this.offerOptions = offerOptions;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
