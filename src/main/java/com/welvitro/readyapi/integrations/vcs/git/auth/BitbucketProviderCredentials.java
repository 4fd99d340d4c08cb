/*
 * OAuth credentials of the BITBUCKET type. The name, tokens, expiry and email go to
 * OAuthCredentials, while the user name is always a fixed string rather than the account name.
 */
package com.welvitro.readyapi.integrations.vcs.git.auth;

import java.util.Calendar;

public class BitbucketProviderCredentials extends OAuthCredentials {
    private static final String BITBUCKET_OAUTH_TOKEN_USER_NAME = "x-token-auth";

    public BitbucketProviderCredentials(String name, String accessToken, String refreshToken,
                                        Calendar accessTokenExpirationTime, String email) {
        super(CredentialsType.BITBUCKET, name, accessToken, refreshToken, accessTokenExpirationTime, email);
    }

    public String getUserName() {
        return BITBUCKET_OAUTH_TOKEN_USER_NAME;
    }
}
