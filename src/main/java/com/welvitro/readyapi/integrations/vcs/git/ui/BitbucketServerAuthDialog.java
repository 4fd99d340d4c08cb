/*
 * Specializes the token authentication dialog for Bitbucket Data Center and Server by supplying
 * its title, the relative path of the token page, and how the entered address and token become
 * credentials.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.welvitro.readyapi.integrations.vcs.git.auth.BitbucketServerProviderCredentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;

import javax.annotation.Nullable;

public class BitbucketServerAuthDialog extends TokenAuthDialog {
    private static final String TITLE = "Bitbucket Data Center / Server Authentication";
    private static final String GENERATE_TOKEN_URL = "plugins/servlet/access-tokens/add";

    public BitbucketServerAuthDialog() {
        this(null);
    }

    public BitbucketServerAuthDialog(@Nullable Credentials credentials) {
        super(TITLE, credentials);
    }

    @Override
    protected String getGenerateTokenUrl() {
        return GENERATE_TOKEN_URL;
    }

    @Override
    protected Credentials createCredentials(String serverAddress, String token) {
        // Only the token and server address are passed; the other three constructor arguments are
        // null.
        return new BitbucketServerProviderCredentials(null, null, token, serverAddress, null);
    }
}
