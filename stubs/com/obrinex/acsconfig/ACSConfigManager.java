// Stand-in for the remote-config service. It fetches nothing from any host: it records which providers were
// asked for, keeps a current and a waiting config, and tells its listeners what a test reports through it.
package com.obrinex.acsconfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class ACSConfigManager {
    private static final List<ACSConfigManagerListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<ACSProvider> REQUESTED = new CopyOnWriteArrayList<>();
    private static AcsConfig current = new AcsConfig(Collections.emptyMap());
    private static AcsConfig waiting = new AcsConfig(Collections.emptyMap());

    private ACSConfigManager() {
    }

    public static void addListener(ACSConfigManagerListener listener) {
        LISTENERS.add(listener);
    }

    public static void fetchConfigForProviders(List<ACSProvider> providers) {
        REQUESTED.addAll(providers);
    }

    public static synchronized List<ACSProvider> applyWaitingConfigForProviders(List<ACSProvider> providers) {
        current = current.with(waiting, providers);
        return providers;
    }

    public static synchronized AcsConfig currentConfig() {
        return current;
    }

    public static synchronized AcsConfig waitingConfig() {
        return waiting;
    }

    /** For tests: the providers asked for so far. */
    public static List<ACSProvider> requestedProviders() {
        return new ArrayList<>(REQUESTED);
    }

    /** For tests: sets the stored configs and delivers an event of the service to every listener. */
    public static void report(AcsConfig currentConfig, AcsConfig waitingConfig, Consumer<ACSConfigManagerListener> event) {
        synchronized (ACSConfigManager.class) {
            current = currentConfig;
            waiting = waitingConfig;
        }
        for (ACSConfigManagerListener listener : LISTENERS) event.accept(listener);
    }
}
