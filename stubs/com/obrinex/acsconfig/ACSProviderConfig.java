// Stand-in for the remote-config service: one provider's content (version, config and other values).
package com.obrinex.acsconfig;

import org.json.JSONObject;

public class ACSProviderConfig {
    private final JSONObject content;

    public ACSProviderConfig(JSONObject content) {
        this.content = content;
    }

    public String getVersion() {
        return content.optString("version");
    }

    public JSONObject getConfig() {
        return content.optJSONObject("config");
    }

    public Object getContentValue(String key) {
        return content.opt(key);
    }
}
