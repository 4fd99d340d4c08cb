package com.eviware.soapui.impl.wsdl.support;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. No server is started
 * here: it only records which run types (ReadyApiMonitorRunType constants) asked for one; stop may
 * be called when already stopped.
 */
public final class WebhookServer {
    private static final Set<Object> RUNNING = new HashSet<>();

    private WebhookServer() {
    }

    public static synchronized void start(Object runType) {
        RUNNING.add(runType);
    }

    public static synchronized void stop(Object runType) {
        RUNNING.remove(runType);
    }

    public static synchronized boolean isRunning() {
        return !RUNNING.isEmpty();
    }
}
