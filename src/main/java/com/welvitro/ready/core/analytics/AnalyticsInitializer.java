/*
 * Sets up the analytics manager once injection has built this object. The constructor captures the
 * product info and subscribes to the event bus, then the injected initializeAnalytics method gives
 * the manager a pool of named worker threads and registers provider factories. License updates
 * arrive on the bus and can later clear every provider registered with the manager.
 * initializeAnalytics does nothing when LicenseUtil.hasActivationWithSBemail() is true.
 */
package com.welvitro.ready.core.analytics;

import com.eviware.soapui.analytics.AnalyticsUtils;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.StringUtils;
import com.google.inject.Inject;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.AnalyticsManager;
import com.welvitro.analytics.api.AnalyticsProviderFactory;
import com.welvitro.analytics.api.ProductInfo;
import com.welvitro.analytics.api.UserIdentificationInformation;
import com.welvitro.analytics.impl.ReadyApiMixpanelProviderFactory;
import com.welvitro.ready.core.UniqueUserIdentifier;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.state.LicenseState;
import com.welvitro.ready.license.util.LicenseUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.engio.mbassy.listener.Handler;

public class AnalyticsInitializer {
    public static final String READYAPI_DISABLE_ANALYTICS = "readyapi.disableAnalytics";
    private final AnalyticsManager manager;
    private final ProductInfo readyApiProductInfo;
    private final String readyApiVersion;
    private final LicenseState licenseState;

    @Inject
    public AnalyticsInitializer(ProductInfo productInfo, ReadyApiEventBus eventBus,
                                LicenseState licenseState) {
        this.licenseState = licenseState;
        // Fetched from the static Analytics accessor rather than injected; this same reference
        // receives the executor, the factories and the clearProviders call.
        manager = Analytics.getAnalyticsManager();
        readyApiProductInfo = productInfo;
        readyApiVersion = productInfo.getVersion();

        // Registering here lets the bus deliver LicenseUpdatedMessage to handleLicenseUpdate.
        eventBus.register(this);
    }

    @Inject
    public void initializeAnalytics() {
        if(LicenseUtil.hasActivationWithSBemail()) {
            return;
        }
        manager.setExecutorService(Executors.newFixedThreadPool(5, new ThreadFactory() {
            final private ThreadFactory defaultThreadFactory = Executors.defaultThreadFactory();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = defaultThreadFactory.newThread(r);
                // The default factory names threads like pool-3-thread-1; the regex swaps the
                // pool-N- part for a fixed analytics prefix and keeps the thread-1 suffix.
                thread.setName(thread.getName().replaceAll("pool-\\d+-", "smartbear-analytics-"));
                return thread;
            }
        }));

        // Providers are skipped only when analytics is disabled and at least one pro license is
        // present; if either of those is false, applyAnalytics runs.
        if (!AnalyticsUtils.isDisabledAnalytics() || !LicenseCheckUtils.hasAtLeastOneProLicense(licenseState.getLicenseManagers())) {
            applyAnalytics();
        }
    }

    @Handler
    public void handleLicenseUpdate(LicenseUpdatedMessage updateMessage) {
        // Re-checks the same condition that makes initializeAnalytics return early, removing
        // providers already registered if it has become true since start-up.
        if(LicenseUtil.hasActivationWithSBemail()) {
            manager.clearProviders();
        }
    }

    private void applyAnalytics() {
        UserIdentificationInformation userIdentifier = UniqueUserIdentifier.getInstance();

        manager.registerAnalyticsProviderFactory(
                new ReadyApiMixpanelProviderFactory("YOUR_MIXPANEL_TOKEN",
                        readyApiProductInfo, userIdentifier,
                        AnalyticsProviderFactory.HandleType.USER_ALLOWED)
        );

        // The property value doubles as the logger category name for LogAnalyticsProviderFactory;
        // an unset or blank value adds no log provider.
        String analyticsLogger = System.getProperty("readyapi.analytics.log");
        if (StringUtils.hasContent(analyticsLogger)) {
            manager.registerAnalyticsProviderFactory(new LogAnalyticsProviderFactory(analyticsLogger));
        }
    }
}
