/*
 * Builds concrete credentials objects from three sources: a saved settings entry, a token exchange
 * after provider sign-in, or existing credentials combined with account details. Each method
 * branches on CredentialsType and throws IllegalArgumentException for any type it does not handle,
 * so a new type has to be added to each method that should support it.
 */
package com.welvitro.readyapi.integrations.vcs.git.auth;

import com.welvitro.readyapi.integrations.vcs.git.providers.model.Account;
import com.welvitro.readyapi.integrations.vcs.git.settings.CredentialsSettingEntry;

import javax.annotation.Nullable;

@Nullable
public class CredentialsFactory {

    /**
     * creation of credentials from a saved setting
     */
    public static Credentials createCredentials(CredentialsSettingEntry setting) {
        // The shared getUserNameOrKeyPath field holds the key path for GIT_SSH, which is passed
        // after the password. For GIT_HTTPS and the two server types it holds the user name.
        if (setting.getType() == CredentialsType.GIT_SSH) {
            return new SshPassphraseCredentials(setting.getName(),
                    setting.getPassword(),
                    setting.getUserNameOrKeyPath());
        } else if (setting.getType() == CredentialsType.GIT_HTTPS) {
            return new HttpCredentials(setting.getName(),
                    setting.getUserNameOrKeyPath(),
                    setting.getPassword());
        } else if (setting.getType() == CredentialsType.GITHUB) {
            // The GitHub and GitLab cloud types need only a name, a token and an email. The
            // enterprise types add an endpoint, and Bitbucket adds a refresh token and an expiry.
            return new GitHubProviderCredentials(setting.getName(),
                    setting.getAccessToken(), setting.getEmail());
        } else if (setting.getType() == CredentialsType.GITHUB_ENTERPRISE) {
            return new GitHubEnterpriseProviderCredentials(setting.getName(),
                    setting.getAccessToken(),
                    setting.getEndpoint(),
                    setting.getEmail());
        } else if (setting.getType() == CredentialsType.BITBUCKET) {
            return new BitbucketProviderCredentials(setting.getName(),
                    setting.getAccessToken(),
                    setting.getRefreshToken(),
                    setting.getAccessTokenExpirationTime(),
                    setting.getEmail());
        } else if (setting.getType() == CredentialsType.BITBUCKET_SERVER) {
            return new BitbucketServerProviderCredentials(setting.getName(),
                    setting.getUserNameOrKeyPath(),
                    setting.getAccessToken(),
                    setting.getEndpoint(),
                    setting.getEmail());
        } else if (setting.getType() == CredentialsType.GITLAB_ENTERPRISE) {
            return new GitLabEnterpriseProviderCredentials(setting.getName(),
                    setting.getUserNameOrKeyPath(),
                    setting.getAccessToken(),
                    setting.getEndpoint(),
                    setting.getEmail());
        } else if (setting.getType() == CredentialsType.GITLAB) {
            return new GitLabProviderCredentials(setting.getName(),
                    setting.getAccessToken(), setting.getEmail());
        } else {
            // An unknown or null type ends here, since == on a null type matches no branch; the
            // exception carries no message.
            throw new IllegalArgumentException();
        }
    }

    /**
     * creation of credentials after auth on the provider
     * without name
     */
    public static Credentials createCredentials(CredentialsType type, AccessTokenParams accessTokenParams) {
        // Only the three cloud types are accepted. Name and email stay null until updateByAccount
        // fills them, so getName shows the placeholder in the meantime.
        if (type == CredentialsType.GITHUB) {
            return new GitHubProviderCredentials(null, accessTokenParams.accessToken, null);
        } else if (type == CredentialsType.GITLAB) {
            return new GitLabProviderCredentials(null, accessTokenParams.accessToken, null);
        } else if (type == CredentialsType.BITBUCKET) {
            // Only Bitbucket keeps the refresh token and expiry; for GitHub and GitLab they are
            // dropped.
            return new BitbucketProviderCredentials(null,
                    accessTokenParams.accessToken,
                    accessTokenParams.refreshToken,
                    accessTokenParams.accessTokenExpirationTime,
                    null);
        } else {
            throw new IllegalArgumentException();
        }
    }

    // Creates credentials of the same type with the account's name and email
    public static Credentials updateByAccount(Credentials credentials, Account account) {
        // Returns a new object that keeps the token, endpoint, refresh token and expiry from the
        // old one and takes the name and email from the account. For the two server types the user
        // name also comes from account.getLogin().
        CredentialsType type = credentials.getType();

        // GIT_SSH and GIT_HTTPS have no branch here, so they reach the IllegalArgumentException.
        if (type == CredentialsType.GITHUB) {
            return new GitHubProviderCredentials(account.getName(),
                    credentials.getAccessToken(), account.getEmail());
        } else if (type == CredentialsType.GITLAB) {
            return new GitLabProviderCredentials(account.getName(),
                    credentials.getAccessToken(), account.getEmail());
        } else if (type == CredentialsType.BITBUCKET) {
            return new BitbucketProviderCredentials(account.getName(),
                    credentials.getAccessToken(),
                    credentials.getRefreshToken(),
                    credentials.getAccessTokenExpirationTime(),
                    account.getEmail());
        } else if (type == CredentialsType.GITHUB_ENTERPRISE) {
            return new GitHubEnterpriseProviderCredentials(account.getName(),
                    credentials.getAccessToken(),
                    credentials.getEndpoint(),
                    account.getEmail());
        } else if (type == CredentialsType.BITBUCKET_SERVER) {
            return new BitbucketServerProviderCredentials(account.getName(),
                    account.getLogin(),
                    credentials.getAccessToken(),
                    credentials.getEndpoint(),
                    account.getEmail());
        } else if (type == CredentialsType.GITLAB_ENTERPRISE) {
            return new GitLabEnterpriseProviderCredentials(account.getName(),
                    account.getLogin(),
                    credentials.getAccessToken(),
                    credentials.getEndpoint(),
                    account.getEmail());
        } else {
            throw new IllegalArgumentException();
        }
    }
}
