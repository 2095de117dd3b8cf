// Stand-in for the analytics service's logger.
package com.obrinex.analytics;

public interface LoggerApi {
    void logEvent(String eventName);
}
