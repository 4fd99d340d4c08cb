package com.welvitro.ready.core;

import com.google.inject.Injector;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ReadyApiServiceLocator {
    private static final ReadyApiServiceLocator INSTANCE = new ReadyApiServiceLocator();
    private Injector injector;

    public static ReadyApiServiceLocator getInstance() {
        return INSTANCE;
    }

    public Injector getInjector() {
        return injector;
    }

    public void setInjector(Injector injector) {
        this.injector = injector;
    }
}
