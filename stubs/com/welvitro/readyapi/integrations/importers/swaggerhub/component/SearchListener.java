package com.welvitro.readyapi.integrations.importers.swaggerhub.component;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface SearchListener {
    void onSearch(String text);
}
