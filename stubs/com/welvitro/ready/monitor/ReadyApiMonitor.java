package com.welvitro.ready.monitor;

import com.eviware.soapui.model.support.AnyTestRunListenerAdapter;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the monitor that
 * hears every project, test suite and test case run to report usage. Reporting goes to a backend
 * that can't be had here, so it does nothing.
 */
public class ReadyApiMonitor extends AnyTestRunListenerAdapter {
    private static final ReadyApiMonitor INSTANCE = new ReadyApiMonitor();

    public static ReadyApiMonitor getInstance() {
        return INSTANCE;
    }
}
