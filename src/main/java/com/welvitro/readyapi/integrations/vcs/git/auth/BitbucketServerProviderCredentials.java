/*
 * Credentials fixed to the BITBUCKET_SERVER type; every argument passes unchanged to
 * EnterpriseProviderCredentials.
 */
package com.welvitro.readyapi.integrations.vcs.git.auth;

public class BitbucketServerProviderCredentials extends EnterpriseProviderCredentials {
    public BitbucketServerProviderCredentials(String name, String userName, String accessToken, String endpoint, String email) {
        super(CredentialsType.BITBUCKET_SERVER, name, userName, accessToken, endpoint, email);
    }
}
