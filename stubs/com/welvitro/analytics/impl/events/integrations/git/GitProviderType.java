package com.welvitro.analytics.impl.events.integrations.git;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public enum GitProviderType {
    GIT_HUB("GitHub"),
    GIT_HUB_ENTERPRISE("GitHub Enterprise"),
    BIT_BUCKET("Bitbucket"),
    BIT_BUCKET_ENTERPRISE("Bitbucket Server"),
    GIT_LAB("GitLab"),
    GIT_LAB_ENTERPRISE("GitLab Enterprise"),
    GENERIC_GIT("Git");

    private final String name;

    GitProviderType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
