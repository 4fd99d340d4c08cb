package com.eviware.soapui;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Makes daemon
 * threads with numbered names.
 */
public class SoapUIThreadCreator implements ThreadFactory {
    private static final AtomicInteger COUNT = new AtomicInteger();

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "SoapUIThread-" + COUNT.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
