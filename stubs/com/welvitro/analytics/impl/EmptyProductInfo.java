package com.welvitro.analytics.impl;

import com.welvitro.analytics.api.ProductInfo;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class EmptyProductInfo implements ProductInfo {
    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getVersion() {
        return "";
    }
}
