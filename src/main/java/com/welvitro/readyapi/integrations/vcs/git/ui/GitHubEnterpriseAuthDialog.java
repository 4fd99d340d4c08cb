/*
 * Gives TokenAuthDialog the GitHub Enterprise specifics: the relative path for creating a token,
 * and credentials built from the entered server address and token.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitHubEnterpriseProviderCredentials;

import javax.annotation.Nullable;

public class GitHubEnterpriseAuthDialog extends TokenAuthDialog {
    private static final String TITLE = "GitHub Enterprise Authentication";
    /**
     * Relative path whose query asks for the repo scope and a token description.
     */
    private static final String GENERATE_TOKEN_URL = "settings/tokens/new?scopes=repo&description=ReadyApi";

    public GitHubEnterpriseAuthDialog() {
        this(null);
    }

    public GitHubEnterpriseAuthDialog(@Nullable Credentials credentials) {
        super(TITLE, credentials);
    }

    @Override
    protected String getGenerateTokenUrl() {
        return GENERATE_TOKEN_URL;
    }

    @Override
    protected Credentials createCredentials(String serverAddress, String token) {
        // Only the token and server address are supplied; the other constructor arguments are
        // null.
        return new GitHubEnterpriseProviderCredentials(null, token, serverAddress, null);
    }

}
