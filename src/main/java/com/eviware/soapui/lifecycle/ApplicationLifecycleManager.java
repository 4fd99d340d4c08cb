/*
 * Notifies every registered ApplicationListener of application startup and shutdown, running the
 * callbacks in parallel on a pool from ThreadPools with a time limit per round. initialize hands
 * the Guice injector to the listener registry and plugin manager, then queues the startup round on
 * the pool so the caller returns at once. shutdown, which destroy delegates to, runs the shutdown
 * round on the calling thread and blocks until its limit. Each round wraps each listener in a
 * notifier task, passes the tasks to TimeLimitedParallelRunner, and logs which listeners finished
 * and which did not.
 */
package com.eviware.soapui.lifecycle;

import com.eviware.soapui.listeners.HasDestroy;
import com.eviware.soapui.plugins.PluginManager;
import com.eviware.soapui.support.listener.ListenerRegistry;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.ThreadPools;
import com.welvitro.ready.core.utils.TimeLimitedParallelRunner;
import com.welvitro.ready.license.slm.SlmConsts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicationLifecycleManager implements HasDestroy {

    /**
     * Shared logger named by SlmConsts, used here only for the shutdown line.
     */
    private static final Logger licenseLog = LoggerFactory.getLogger(SlmConsts.LICENSE_LOG_NAME);

    private Logger logger = LoggerFactory.getLogger(ApplicationLifecycleManager.class);
    /**
     * Limits in milliseconds that are handed to TimeLimitedParallelRunner for the startup round
     * (5000) and the shutdown round (1200).
     */
    private static final int STARTUP_TIMEOUT_MS = 5000;
    private static final int SHUTDOWN_TIMEOUT_MS = 1200;
    private ListenerRegistry listenerRegistry;
    private ThreadPoolExecutor threadPoolExecutor;
    private PluginManager pluginManager;

    @Inject
    public ApplicationLifecycleManager(ListenerRegistry listenerRegistry, PluginManager pluginManager) {
        this.listenerRegistry = listenerRegistry;
        // The same pool runs both the queued startup task and the listener tasks that the runner
        // starts.
        this.threadPoolExecutor = ThreadPools.getThreadPool();
        this.pluginManager = pluginManager;
    }

    public void initialize(final Injector injector) {
        // Both injector hand-offs happen before the startup task is queued, so they are done by
        // the time that task asks the registry for listeners.
        listenerRegistry.setGuiceInjectorInstance(injector);
        pluginManager.setGuiceInjectorInstance(injector);
        threadPoolExecutor.submit(new Runnable() {
            @Override
            public void run() {
                notifyApplicationListeners(ApplicationListenerNotifier.Type.STARTUP, STARTUP_TIMEOUT_MS);
            }
        });
    }

    public void shutdown() {
        licenseLog.info("{} {} shutting down", ReadyApiCoreModule.READY_API_NAME, ReadyApiCoreModule.READY_API_VERSION);
        // Runs synchronously, so shutdown returns only after the listeners finish or the 1200 ms
        // limit passes.
        notifyApplicationListeners(ApplicationListenerNotifier.Type.SHUTDOWN, SHUTDOWN_TIMEOUT_MS);
    }

    public void destroy() {
        shutdown();
    }

    /**
     * Builds one notifier per listener, runs them all with the given limit, then maps the runner's
     * completed and unfinished tasks back to their listeners for logging.
     */
    private void notifyApplicationListeners(ApplicationListenerNotifier.Type eventType, int timeout) {
        List<ApplicationListenerNotifier> notifiers = new ArrayList<>();
        for (ApplicationListener applicationListener : listenerRegistry.getListeners(ApplicationListener.class)) {
            notifiers.add(new ApplicationListenerNotifier(applicationListener, eventType));
        }
        TimeLimitedParallelRunner parallelRunner = new TimeLimitedParallelRunner(notifiers, threadPoolExecutor, timeout);
        parallelRunner.runAllWithTimeOut();

        // Each log line is written only when its task collection is non-empty.
        if (!parallelRunner.getCompletedTasks().isEmpty()) {
            Collection<ApplicationListener> successfulListeners = getListenersFromTasks(parallelRunner.getCompletedTasks());
            logger.info("Application listener {} processed by classes {}", eventType.getName(), successfulListeners);
        }
        if (!parallelRunner.getUnfinishedTasks().isEmpty()) {
            Collection<ApplicationListener> unsuccessfulListeners = getListenersFromTasks(parallelRunner.getUnfinishedTasks());
            // The timeout is joined into the pattern itself, so only two {} placeholders remain,
            // for the event name and the listener list; e.g. "...failed to respond to shutdown
            // within 1200 ms: [...]".
            logger.warn("The following application listeners failed to respond to {} within " + timeout + " ms: {}", eventType.getName(),
                    unsuccessfulListeners);
        }

    }

    /**
     * The cast holds because every task given to the runner in notifyApplicationListeners is an
     * ApplicationListenerNotifier; any other Runnable here would throw ClassCastException.
     */
    private Collection<ApplicationListener> getListenersFromTasks(Collection<Runnable> completedTasks) {
        List<ApplicationListener> listeners = new ArrayList<>();
        for (Runnable completedTask : completedTasks) {
            listeners.add(((ApplicationListenerNotifier) completedTask).listener);
        }
        return listeners;
    }

    /**
     * Pairs one listener with one event type so the pair can run as a Runnable on the pool.
     */
    private static class ApplicationListenerNotifier implements Runnable {
        enum Type {
            /**
             * The lower-case names appear in the log messages.
             */
            STARTUP("startup"), SHUTDOWN("shutdown");

            private String name;

            Type(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }
        }

        private ApplicationListener listener;

        private Type type;

        private ApplicationListenerNotifier(ApplicationListener listener, Type type) {
            this.listener = listener;
            this.type = type;
        }

        @Override
        public void run() {
            // Only two constants exist, so every non-STARTUP notifier calls applicationShutdown.
            if (type == Type.STARTUP) {
                listener.applicationStarted();
            } else {
                listener.applicationShutdown();
            }
        }
    }
}
