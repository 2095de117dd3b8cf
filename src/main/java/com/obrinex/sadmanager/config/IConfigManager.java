/*
 * Declares config validation for a provider key, with failures reported as strings on one stream
 * and successes on another.
 */
package com.obrinex.sadmanager.config;

import com.obrinex.acsconfig.ACSProvider;
import com.obrinex.acsconfig.AcsConfig;

import io.reactivex.Observable;

import java.util.List;

public interface IConfigManager {
    void requestValidation(String keyProvider, AcsConfig tempConfig, List<ACSProvider> list);

    Observable<String> errorUpdateConfig();

    Observable<IUpdateConfig> successUpdateConfig();
}
