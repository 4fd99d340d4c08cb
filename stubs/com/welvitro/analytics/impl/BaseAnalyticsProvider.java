package com.welvitro.analytics.impl;

import com.welvitro.analytics.api.AnalyticsProvider;
import com.welvitro.analytics.api.ProductInfo;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class BaseAnalyticsProvider implements AnalyticsProvider {
    private final ProductInfo productInfo;

    protected BaseAnalyticsProvider(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }
}
