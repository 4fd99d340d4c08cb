package com.welvitro.readyapi.integrations.vcs.git.provider.gitlab;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a GitLab project's
 * visibility as the GitLab API names it.
 */
public enum Visibility {
    PRIVATE("private"),
    INTERNAL("internal"),
    PUBLIC("public");

    private final String name;

    Visibility(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
