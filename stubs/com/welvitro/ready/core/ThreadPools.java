package com.welvitro.ready.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the shared pool.
 */
public final class ThreadPools {
    private static final ThreadPoolExecutor THREAD_POOL = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), runnable -> {
                Thread thread = new Thread(runnable, "ready-pool");
                thread.setDaemon(true);
                return thread;
            });

    private ThreadPools() {
    }

    public static ThreadPoolExecutor getThreadPool() {
        return THREAD_POOL;
    }
}
