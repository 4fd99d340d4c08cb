package com.eviware.soapui.ready.virt;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: starts and stops
 * virtual services by name, locally or on a remote virt server, and tells the exit code of the
 * last call (0 for success).
 */
public interface ReadyApiVirtRunner {
    void run(String virtName);

    void run(String virtName, String virtServerUrl);

    void stop(String virtName);

    void stop(String virtName, String virtServerUrl);

    int getExitCode();
}
