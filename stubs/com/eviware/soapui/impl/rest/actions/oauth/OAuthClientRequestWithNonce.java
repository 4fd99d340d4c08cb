package com.eviware.soapui.impl.rest.actions.oauth;

import org.apache.oltu.oauth2.client.request.OAuthClientRequest;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Hands out the builder that can carry a nonce.
 */
public class OAuthClientRequestWithNonce extends OAuthClientRequest {
    protected OAuthClientRequestWithNonce(String url) {
        super(url);
    }

    public static AuthenticationRequestWithNonceBuilder authorizationLocation(String url) {
        return new AuthenticationRequestWithNonceBuilder(url);
    }
}
