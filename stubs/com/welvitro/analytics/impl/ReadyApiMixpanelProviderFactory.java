/*
 * Stores a token, product info, user info and a handle type but uses only the product info; every
 * provider it allocates ignores each tracked action.
 */
package com.welvitro.analytics.impl;

import com.welvitro.analytics.ActionDescription;
import com.welvitro.analytics.api.AnalyticsProvider;
import com.welvitro.analytics.api.AnalyticsProviderFactory;
import com.welvitro.analytics.api.ProductInfo;
import com.welvitro.analytics.api.UserIdentificationInformation;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ReadyApiMixpanelProviderFactory implements AnalyticsProviderFactory {
    private final String token;
    private final ProductInfo productInfo;
    private final UserIdentificationInformation userInfo;
    private final HandleType handleType;

    public ReadyApiMixpanelProviderFactory(String token, ProductInfo productInfo,
                                           UserIdentificationInformation userInfo, HandleType handleType) {
        this.token = token;
        this.productInfo = productInfo;
        this.userInfo = userInfo;
        this.handleType = handleType;
    }

    @Override
    public String getName() {
        return "Mixpanel";
    }

    @Override
    public String getDescription() {
        return "Sends nothing: the analytics backend can't be had";
    }

    /** A provider that drops every action. */
    @Override
    public AnalyticsProvider allocateProvider() {
        return new BaseAnalyticsProvider(productInfo) {
            @Override
            public void trackAction(ActionDescription actionDescription) {
            }
        };
    }
}
