// Stand-in for the analytics service: a logged event is published on the SDK's event bus as an
// analytic_log_event, where the metrics session and tests collect it.
package com.obrinex.analytics;

import com.obrinex.rxbase.Rx;

import java.util.HashMap;

public final class Analytic {
    private static final LoggerApi LOGGER = eventName ->
            Rx.publish("analytic_log_event", "analytics", "event_name", eventName, "map", new HashMap<String, Object>());

    private Analytic() {
    }

    public static LoggerApi getLoggerApi() {
        return LOGGER;
    }
}
