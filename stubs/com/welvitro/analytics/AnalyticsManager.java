package com.welvitro.analytics;

import com.welvitro.analytics.api.ActionEvent;
import com.welvitro.analytics.api.AnalyticsProviderFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AnalyticsManager {
    public enum Category {
        ACTION, EVENT, ERROR
    }

    private final List<AnalyticsProviderFactory> factories = new CopyOnWriteArrayList<>();
    private ExecutorService executorService;

    public void registerAnalyticsProviderFactory(AnalyticsProviderFactory factory) {
        factories.add(factory);
    }

    public List<AnalyticsProviderFactory> getProviderFactories() {
        return factories;
    }

    public void clearProviders() {
        factories.clear();
    }

    public void setExecutorService(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    /** Does nothing: the analytics backend can't be had. */
    public void trackEvent(ActionEvent event) {
    }

    /** Does nothing: the analytics backend can't be had. */
    public void trackAction(Category category, String action, String... params) {
    }
}
