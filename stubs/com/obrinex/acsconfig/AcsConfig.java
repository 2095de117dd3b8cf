// Stand-in for the remote-config service: the provider configs of one fetch, by provider key.
package com.obrinex.acsconfig;

import java.util.HashMap;
import java.util.Map;

public class AcsConfig {
    private final Map<String, ACSProviderConfig> providers = new HashMap<>();

    public AcsConfig(Map<String, ACSProviderConfig> providers) {
        this.providers.putAll(providers);
    }

    public ACSProviderConfig getConfigForProvidersKeys(String providerKey) {
        return providers.get(providerKey);
    }

    AcsConfig with(AcsConfig other, Iterable<ACSProvider> keys) {
        AcsConfig merged = new AcsConfig(providers);
        for (ACSProvider key : keys) {
            ACSProviderConfig config = other.getConfigForProvidersKeys(key.getKeyProvider());
            if (config != null) merged.providers.put(key.getKeyProvider(), config);
        }
        return merged;
    }
}
