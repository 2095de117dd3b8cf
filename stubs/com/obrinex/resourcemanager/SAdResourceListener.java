// Stand-in for the ad SDK's resource download service: told when a download ends.
package com.obrinex.resourcemanager;

public interface SAdResourceListener {
    void didLoadResource(String resourceUrl);

    void didFailToLoadResource(String resourceUrl, Throwable error);
}
