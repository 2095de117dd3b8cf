// Stand-in for the remote-config service: one provider the app asks config for.
package com.obrinex.acsconfig;

import org.json.JSONObject;

public class ACSProvider {
    private final String keyProvider;
    private final JSONObject provider;

    public ACSProvider(String keyProvider, JSONObject provider) {
        this.keyProvider = keyProvider;
        this.provider = provider;
    }

    public String getKeyProvider() {
        return keyProvider;
    }

    @Override
    public String toString() {
        return keyProvider;
    }
}
