package com.welvitro.analytics.impl;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ReadyApiMixpanelProviderFactory {
}
