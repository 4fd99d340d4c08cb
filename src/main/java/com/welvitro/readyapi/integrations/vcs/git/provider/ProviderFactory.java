/*
 * Maps a credentials type, or the credentials or stored id behind it, to a new provider instance.
 * Each call creates a fresh provider, and every case falls back to the type-based overload.
 */
package com.welvitro.readyapi.integrations.vcs.git.provider;

import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;

import jakarta.validation.constraints.NotNull;

import java.util.UUID;

/**
 * Creates provider depending on type
 *
 */
public class ProviderFactory {

    /**
     * The private constructor leaves the static methods as the only entry points.
     */
    private ProviderFactory() {
    }

    public static Provider createProvider(@NotNull UUID credentialsId) {
        // The stored credentials for the id decide the provider.
        return createProvider(GitCredentialStorage.instance().getCredentials(credentialsId));
    }

    public static Provider createProvider(@NotNull Credentials credentials) {
        return createProvider(credentials.getType());
    }

    public static Provider createProvider(CredentialsType type) {

        // A null type makes the switch on the enum throw NullPointerException.
        switch (type) {
            // SSH and HTTPS share one class, which keeps the type so getType reports which one it
            // is.
            case GIT_SSH:
            case GIT_HTTPS:
                return new SimpleGitProvider(type);
            case GITHUB:
                return new GitHubProvider();
            case GITHUB_ENTERPRISE:
                return new GitHubEnterpriseProvider();
            case BITBUCKET:
                return new BitbucketProvider();
            case BITBUCKET_SERVER:
                return new BitbucketServerProvider();
            case GITLAB_ENTERPRISE: return new GitLabEnterpriseProvider();
            case GITLAB:
                return new GitLabProvider();
        }
        // Reached only for a type with no case above.
        throw new IllegalArgumentException();
    }
}
