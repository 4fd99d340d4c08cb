/*
 * Shared credential handling for the providers. Credentials are read from GitCredentialStorage,
 * passed through refreshTokenIfNeed and written back under the same id before use. New credentials
 * come from an OAuth2 authorization, are turned into Credentials by CredentialsFactory and are
 * completed with account data from the subclass's getAccount. addAccount and editAccount store the
 * result, and a null anywhere in the chain means cancelled or failed.
 */
package com.welvitro.readyapi.integrations.vcs.git.provider;

import com.welvitro.ready.core.Logging;
import com.welvitro.readyapi.integrations.vcs.git.AuthException;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.auth.AccessTokenParams;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsFactory;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;
import com.welvitro.readyapi.integrations.vcs.git.auth.OAuth2;
import com.welvitro.readyapi.integrations.vcs.git.providers.model.Account;

import java.util.UUID;

/**
 * Performs basics repository operations with git provider.
 * Executes common operations
 *
 */
public abstract class ProviderBase implements Provider {

    /**
     * On a refresh failure the error is logged, storage is left untouched and the credentials are
     * returned as stored.
     */
    protected Credentials getActualCredentials(UUID credentialsId){
        Credentials credentials = getCredentials(credentialsId);
        try {
            credentials = refreshTokenIfNeed(credentials);
            GitCredentialStorage.instance().setCredentials(credentialsId, credentials);
        } catch (GitException e){
            Logging.logError(e);
        }
        return credentials;
    }

    /**
     * Treats a successful account lookup with current credentials as a working connection.
     */
    @Override
    public void testConnection(UUID credentialsId) throws GitException {
        getAccount(getActualCredentials(credentialsId));
    }

    @Override
    public Credentials getGitCredentials(UUID credentialsId) {
        return getActualCredentials(credentialsId);
    }

    protected Credentials getCredentials(UUID credentialsId) {
        return GitCredentialStorage.instance().getCredentials(credentialsId);
    }

    protected abstract OAuth2 createOAuth2();

    protected abstract Account getAccount(Credentials credentials) throws GitException;

    /**
     * By default this returns the credentials unchanged, so getActualCredentials just rewrites the
     * same value.
     */
    protected Credentials refreshTokenIfNeed(Credentials credentials) throws GitException {
        return credentials;
    }

    /**
     * Costs one request to the service: the fetched account is merged into the credentials through
     * CredentialsFactory.
     */
    protected Credentials updateAccountData(Credentials credentials) throws GitException {
        Account account = getAccount(credentials);
        return CredentialsFactory.updateByAccount(credentials, account);
    }

    @Override
    public UUID addAccount() {
        Credentials credentials = obtainNewCredentials();
        if (credentials == null) {
            return null;
        }
        return GitCredentialStorage.instance().addCredentials(credentials);
    }

    /**
     * The stored credentials are passed as the old value so that subclass dialogs can show them. A
     * null result leaves storage unchanged.
     */
    @Override
    public boolean editAccount(UUID credentialsId) {
        Credentials credentials = obtainNewCredentials(getCredentials(credentialsId));
        if (credentials == null) {
            return false;
        }
        return GitCredentialStorage.instance().setCredentials(credentialsId, credentials);
    }

    protected Credentials obtainNewCredentials() {
        return obtainNewCredentials(null);
    }

    /**
     * Returns null when authorization yields no token parameters or when building the credentials
     * or fetching the account throws a GitException.
     */
    protected Credentials obtainNewCredentials(Credentials old) {
        try {
            AccessTokenParams accessTokenParams = obtainAccessTokenParams();
            if (accessTokenParams == null) {
                return null;
            }
            Credentials credentials = CredentialsFactory.createCredentials(getType(), accessTokenParams);
            return updateAccountData(credentials);
        } catch (GitException e) {
            Logging.logError(e);
            return null;
        }
    }

    /**
     * release() runs in finally, so the OAuth2 helper is freed after success, after an
     * AuthException and after any other exception.
     */
    protected AccessTokenParams obtainAccessTokenParams() {
        OAuth2 oAuth2 = createOAuth2();
        try {
            oAuth2.authorize();
            return oAuth2.getAccessTokenParams();
        } catch (AuthException e) {
            Logging.logError(e);
            return null;
        } finally {
            oAuth2.release();
        }
    }
}
