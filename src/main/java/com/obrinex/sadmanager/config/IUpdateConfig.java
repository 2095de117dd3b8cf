package com.obrinex.sadmanager.config;

import com.obrinex.sadmanager.smartadsbehavior.SmartAdsBehavior;

/**
 * One applied remote config: the behaviour that the ad factories follow.
 */
public interface IUpdateConfig {
    /**
     * The behaviour the ad factories follow for this config; UpdateConfig returns the instance it
     * was constructed with.
     */
    SmartAdsBehavior getSmartAdsBehavior();
}
