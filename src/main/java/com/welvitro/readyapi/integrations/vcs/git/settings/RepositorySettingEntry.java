/*
 * Links a repository URL to a saved credential by its UUID and converts that link to and from a
 * RepositorySettingConfig, storing the URL encrypted with AESCipher and the id as its string form.
 */
package com.welvitro.readyapi.integrations.vcs.git.settings;

import com.eviware.soapui.config.RepositorySettingConfig;
import com.eviware.soapui.settings.AESCipher;

import java.util.UUID;

public class RepositorySettingEntry {
    private final String repoUrl;
    private final UUID credentialId;

    public RepositorySettingEntry(String repoUrl, UUID credentialId) {
        this.repoUrl = repoUrl;
        this.credentialId = credentialId;
    }

    public RepositorySettingEntry(RepositorySettingConfig repositorySettingConfig) throws Exception {
        var encryptedRepoUrl = repositorySettingConfig.getRepoUrl();
        // A missing URL stays null, but the credential id is required: a null or malformed string
        // makes UUID.fromString throw.
        this.repoUrl = encryptedRepoUrl == null ? null : AESCipher.decrypt(encryptedRepoUrl);
        this.credentialId = UUID.fromString(repositorySettingConfig.getCredentialId());
    }

    public String getRepoUrl() {
        return repoUrl;
    }

    public UUID getCredentialId() {
        return credentialId;
    }

    public void toConfig(RepositorySettingConfig repositorySettingConfig) throws Exception {
        // A null URL is not written, leaving the config's existing URL in place, while the id is
        // always written.
        if (repoUrl != null) {
            repositorySettingConfig.setRepoUrl(AESCipher.encrypt(repoUrl));
        }
        repositorySettingConfig.setCredentialId(credentialId.toString());
    }
}
