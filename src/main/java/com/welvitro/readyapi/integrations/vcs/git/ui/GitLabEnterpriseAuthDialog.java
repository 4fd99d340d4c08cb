/*
 * Gives TokenAuthDialog the GitLab Enterprise specifics: the personal access token page path, and
 * credentials built from the entered server address and token.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitLabEnterpriseProviderCredentials;

import javax.annotation.Nullable;

public class GitLabEnterpriseAuthDialog extends TokenAuthDialog {

    /**
     * Relative path to the personal access token page.
     */
    private static final String GENERATE_TOKEN_RESOURCES_PATH = "profile/personal_access_tokens";

    public GitLabEnterpriseAuthDialog() {
        this(null);
    }

    public GitLabEnterpriseAuthDialog(@Nullable Credentials credentials) {
        super("GitLab Enterprise Authentication", credentials);
    }


    @Override
    protected String getGenerateTokenUrl() {
        return GENERATE_TOKEN_RESOURCES_PATH;
    }

    @Override
    protected Credentials createCredentials(String serverAddress, String token) {
        // Only the token and server address are passed; the remaining constructor arguments are
        // null.
        return new GitLabEnterpriseProviderCredentials(null, null, token, serverAddress, null);
    }
}
