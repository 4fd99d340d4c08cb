package com.welvitro.readyapi.integrations.vcs.git.provider;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.Logging;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.OAuth2;
import com.welvitro.readyapi.integrations.vcs.git.ui.GitLabEnterpriseAuthDialog;

/**
 * Provider implementation to authorize in GitLab Enterprise service
 */
public class GitLabEnterpriseProvider extends GitLabProvider {
    /**
     * Enterprise credentials come from a dialog; a failed account lookup below is logged and the
     * dialog's credentials are kept as entered.
     */
    @Override
    protected Credentials obtainNewCredentials(Credentials old) {
        GitLabEnterpriseAuthDialog dialog = new GitLabEnterpriseAuthDialog(old);
        UISupport.showDialog(dialog);

        Credentials credentials = dialog.getCredentials();
        if(credentials == null){
            return null;
        }

        try {
            credentials = updateAccountData(credentials);
        } catch (GitException e){
            Logging.logError(e);
        }
        return credentials;
    }

    @Override
    protected OAuth2 createOAuth2() {
        // Enterprise sign-in never goes through OAuth2, since obtainNewCredentials is overridden.
        throw new UnsupportedOperationException();
    }
}
