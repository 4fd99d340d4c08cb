package com.welvitro.ready.util.ui;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a value made on first
 * request by {@link #initialize()} and kept afterwards.
 */
public abstract class LazyInitialization<T> {
    private T value;
    private boolean initialized;

    protected abstract T initialize();

    public synchronized T get() {
        if (!initialized) {
            value = initialize();
            initialized = true;
        }
        return value;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }
}
