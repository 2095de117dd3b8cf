// Stand-in for the remote-config service: what it tells its listeners.
package com.obrinex.acsconfig;

import java.util.List;

public interface ACSConfigManagerListener {
    void didFetchConfigForProviders(AcsConfig config, List<ACSProvider> list);

    void didFailToFetchConfigWithErrorForProviders(String error, List<ACSProvider> list);

    void didUpdateConfigForProviders(AcsConfig config, List<String> list);
}
