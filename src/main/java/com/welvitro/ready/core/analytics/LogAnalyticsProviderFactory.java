/*
 * Supplies an analytics provider factory whose providers write each tracked action to an SLF4J
 * logger instead of sending it anywhere. The logger is created once per factory from the category
 * given to the constructor. Every provider from allocateProvider shares that logger through the
 * inner class.
 */
package com.welvitro.ready.core.analytics;

import com.welvitro.analytics.ActionDescription;
import com.welvitro.analytics.api.AnalyticsProvider;
import com.welvitro.analytics.api.AnalyticsProviderFactory;
import com.welvitro.analytics.impl.BaseAnalyticsProvider;
import com.welvitro.analytics.impl.EmptyProductInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogAnalyticsProviderFactory implements AnalyticsProviderFactory {
    private final Logger logger;

    public LogAnalyticsProviderFactory(String logCategory) {
        logger = LoggerFactory.getLogger(logCategory);
    }

    @Override
    public String getName() {
        return "Log Analytics";
    }

    @Override
    public String getDescription() {
        return "Logs analytics events to a dedicated logger tab in SoapUI - for debugging - enable with -Dreadyapi.analytics.log=true";
    }

    @Override
    public AnalyticsProvider allocateProvider() {
        return new LogAnalyticsProvider();
    }

    /**
     * Inner, non-static class so it can reach the enclosing factory's logger; it is built with
     * empty product info.
     */
    public class LogAnalyticsProvider extends BaseAnalyticsProvider {
        public LogAnalyticsProvider() {
            super(new EmptyProductInfo());
        }

        @Override
        public void trackAction(ActionDescription actionDescription) {
            // Logged at info level, so the category must be enabled for info to show entries.
            logger.info("Analytics: " + actionDescription.toString());
        }
    }
}
