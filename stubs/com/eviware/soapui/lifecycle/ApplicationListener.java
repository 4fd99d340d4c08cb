package com.eviware.soapui.lifecycle;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: told when the
 * application has started and when it shuts down.
 */
public interface ApplicationListener {
    void applicationStarted();

    void applicationShutdown();
}
