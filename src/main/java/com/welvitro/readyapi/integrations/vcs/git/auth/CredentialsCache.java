/*
 * Links credentials to repositories through the two singleton stores: GitCredentialStorage holds
 * credentials by UUID, and GitRepositoryStorage maps each repository URL to one UUID. Lookups go
 * from URL to UUID to credentials. getActualisedGitCredentials instead asks the provider for that
 * UUID to produce the git credentials.
 */
package com.welvitro.readyapi.integrations.vcs.git.auth;

import com.welvitro.readyapi.integrations.vcs.git.GitRepositoryStorage;
import com.welvitro.readyapi.integrations.vcs.git.provider.ProviderFactory;

import java.util.UUID;

public class CredentialsCache {
    private static CredentialsCache instance = new CredentialsCache();
    /**
     * These fields are static but assigned in the constructor, which runs once when instance is
     * created at class load.
     */
    private static GitCredentialStorage credentialStorage;
    private static GitRepositoryStorage repositoryStorage;

    private CredentialsCache() {
        credentialStorage = GitCredentialStorage.instance();
        repositoryStorage = GitRepositoryStorage.instance();
    }

    public static CredentialsCache instance() {
        return instance;
    }

    /**
     * Picks the ID in three steps: first the ID of this very object if it is already stored
     * (compared with ==, not equals); else the ID of stored credentials with the same name and
     * type, whose entry is overwritten; else a new ID from addCredentials. It then binds gitRepo
     * to that ID, replacing any earlier binding, and saves; null credentials change nothing.
     */
    public void addCredentials(com.welvitro.readyapi.integrations.vcs.git.auth.Credentials credentials, String gitRepo) {
        if (credentials != null) {
            UUID credentialId = null;
            for (UUID credsId : credentialStorage.getCredentialsIdList()) {
                if(credentialStorage.getCredentials(credsId) == credentials){
                    credentialId = credsId;
                    break;
                }
            }
            if (credentialId == null) {
                credentialId = credentialStorage.getCredentialsId(credentials.getName(), credentials.getType());
            }

            if (credentialId == null) {
                credentialId = credentialStorage.addCredentials(credentials);
            } else {
                credentialStorage.setCredentials(credentialId, credentials);
            }
            repositoryStorage.addRepository(gitRepo, credentialId);
        }
    }

    public com.welvitro.readyapi.integrations.vcs.git.auth.Credentials getCredentials(String gitRepo) {
        UUID credentialId = repositoryStorage.getCredentialId(gitRepo);
        return credentialId != null ? credentialStorage.getCredentials(credentialId) : null;
    }

    public static com.welvitro.readyapi.integrations.vcs.git.auth.Credentials findCredentials(String gitRepo) {
        return instance().getCredentials(gitRepo);
    }

    public UUID getCredentialsId(String gitRepo) {
        return repositoryStorage.getCredentialId(gitRepo);
    }

    public static UUID findCredentialsId(String gitRepo) {
        return instance().getCredentialsId(gitRepo);
    }

    // Returns git credentials for the repository as provided by its credentials' provider
    public static Credentials getActualisedGitCredentials(String gitRepo) {
        final UUID credentialsId = findCredentialsId(gitRepo);
        if (credentialsId == null) {
            return null;
        }
        return ProviderFactory.createProvider(credentialsId).getGitCredentials(credentialsId);
    }
}
