/*
 * Immutable value holding the repository fields a provider has mapped for the UI. The getters
 * return exactly what the constructor received.
 */
package com.welvitro.readyapi.integrations.vcs.git.provider;

import java.util.Date;

public class RepositoryImpl implements Repository {
    private final String displayName;
    private final String description;
    /**
     * The Date is stored as given, so getLastUpdated returns the same object the caller passed in.
     */
    private final Date lastUpdated;
    private final boolean isPrivate;
    private final String cloneUrl;

    public RepositoryImpl(String displayName, String description, Date lastUpdated, boolean isPrivate, String cloneUrl) {
        this.displayName = displayName;
        this.description = description;
        this.lastUpdated = lastUpdated;
        this.isPrivate = isPrivate;
        this.cloneUrl = cloneUrl;
    }

    @Override
    public String getName() {
        return displayName;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Date getLastUpdated() {
        return lastUpdated;
    }

    @Override
    public boolean isPrivate() {
        return isPrivate;
    }

    @Override
    public String getCloneUrl() {
        return cloneUrl;
    }
}
