package com.welvitro.readyapi.integrations.vcs.git.provider;

import java.util.Date;

/**
 * Repository meant to be used in UI.
 *
 */
public interface Repository {

    /**
     * Name shown in the UI.
     */
    String getName();

    /**
     * Returns short description
     */
    String getDescription();

    /**
     * Returns time stamp when repository was updated last time
     */
    Date getLastUpdated();

    /**
     * Returns whether repository has public or private visibility
     */
    boolean isPrivate();

    /**
     * Returns git url for cloning repository
     */
    String getCloneUrl();

}
