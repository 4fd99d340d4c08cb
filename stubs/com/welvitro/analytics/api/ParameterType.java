package com.welvitro.analytics.api;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class ParameterType {
    private ParameterType() {
    }

    public enum ProductArea {
        MENU, TOOLBAR, PROJECT_OVERVIEW, UNKNOWN
    }

    public enum GitProfileDialogOpenedFrom {
        INTEGRATIONS, PREFERENCES, PROJECT
    }

    public enum EnvironmentSetupOptions {
        EMPTY, COPY
    }
}
