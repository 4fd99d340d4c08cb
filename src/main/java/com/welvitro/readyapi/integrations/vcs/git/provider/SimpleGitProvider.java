/*
 * Handles plain SSH or HTTPS accounts, where credentials come from a dialog rather than OAuth2 and
 * no hosting service API is available. Only the type, credential entry and the inherited storage
 * methods work: addAccount, editAccount and getGitCredentials. Every service operation throws
 * UnsupportedOperationException.
 */
package com.welvitro.readyapi.integrations.vcs.git.provider;

import com.eviware.soapui.support.UISupport;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;
import com.welvitro.readyapi.integrations.vcs.git.auth.OAuth2;
import com.welvitro.readyapi.integrations.vcs.git.providers.model.Account;
import com.welvitro.readyapi.integrations.vcs.git.ui.SimpleGitAuthenticationDialog;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Provider implementation which uses ssh or https(without oauth2) connection.
 *
 */
public class SimpleGitProvider extends ProviderBase {

    /**
     * Set from the factory to GIT_SSH or GIT_HTTPS and returned by getType.
     */
    private final CredentialsType type;

    public SimpleGitProvider(CredentialsType type) {
        this.type = type;
    }

    @Override
    public CredentialsType getType() {
        return type;
    }

    /**
     * Overridden because the inherited check would call getAccount, which has no implementation
     * here.
     */
    @Override
    public void testConnection(UUID credentialsId) throws GitException {
        throw new UnsupportedOperationException();
    }

    @Override
    protected OAuth2 createOAuth2() {
        throw new UnsupportedOperationException();
    }

    /**
     * Because this throws, the base updateAccountData cannot be used, and the dialog path below
     * does not call it.
     */
    @Override
    protected Account getAccount(Credentials credentials) throws GitException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator<List<Repository>> getRepositoriesPageIterator(UUID credentialsId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Repository> searchRepositories(UUID credentialsId, String keyword) throws GitException {
        throw new UnsupportedOperationException();
    }

    /**
     * The dialog's credentials are returned as entered, with no account lookup. Null is treated by
     * addAccount and editAccount as cancellation.
     */
    @Override
    protected Credentials obtainNewCredentials(Credentials credentials) {
        SimpleGitAuthenticationDialog authenticationDialog = new SimpleGitAuthenticationDialog(credentials);
        UISupport.showDialog(authenticationDialog);
        return authenticationDialog.getCredentials();
    }

    @Override
    public String createPullRequestUrl(Credentials credentials, String repoUrl, String branch) {
        throw new UnsupportedOperationException();
    }
}
