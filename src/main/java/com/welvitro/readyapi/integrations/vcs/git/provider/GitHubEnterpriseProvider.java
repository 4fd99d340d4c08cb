/*
 * Gets GitHub Enterprise credentials from a dialog instead of the inherited OAuth2 flow, then
 * completes them with account data from the server. Clients, listing and search are inherited from
 * the GitHub provider.
 */
package com.welvitro.readyapi.integrations.vcs.git.provider;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.Logging;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.OAuth2;
import com.welvitro.readyapi.integrations.vcs.git.ui.GitHubEnterpriseAuthDialog;

/**
 * Provider implementation to authorize in GitHub Enterprise service
 */
public class GitHubEnterpriseProvider extends GitHubProvider {

    @Override
    protected Credentials obtainNewCredentials(Credentials old) {
        GitHubEnterpriseAuthDialog dialog = new GitHubEnterpriseAuthDialog(old);
        UISupport.showDialog(dialog);

        Credentials credentials = dialog.getCredentials();
        if(credentials == null){
            return null;
        }

        // If the account lookup fails, the error is logged and the dialog's credentials are
        // returned without account data rather than discarded.
        try {
            credentials = updateAccountData(credentials);
        } catch (GitException e){
            Logging.logError(e);
        }
        return credentials;
    }

    /**
     * Only the base obtainNewCredentials reaches createOAuth2, through obtainAccessTokenParams,
     * and this class overrides that method.
     */
    @Override
    protected OAuth2 createOAuth2() {
        throw new UnsupportedOperationException();
    }
}
