package com.welvitro.analytics.impl.events.multiconfig;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public enum ApiConnectionSource {
    API("API"),
    TEST_STEP("Test Step");

    private final String name;

    ApiConnectionSource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
