package com.eviware.soapui.impl.wsdl.history;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Counts the run and failed test steps and assertions of a runner.
 */
public interface ResultCounter<T> {
    RunResult count(T runner);
}
