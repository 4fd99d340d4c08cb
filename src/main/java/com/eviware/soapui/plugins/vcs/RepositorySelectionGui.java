package com.eviware.soapui.plugins.vcs;

import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;

import java.awt.Component;

/**
 * The methods of this interface are invoked by UI to create and configure the project
 */
@Deprecated
public interface RepositorySelectionGui {
    Component getComponent();

    boolean isValidInput();

    /**
     * The identifier of the remote repository the user chose, paired with the credentials from
     * getCredentials.
     */
    String getRemoteRepositoryId();

    Credentials getCredentials();

    VcsIntegration getVcsIntegration();
}
