package com.eviware.soapui.impl.rest.actions.oauth;

import org.apache.oltu.oauth2.client.request.OAuthClientRequest;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An authentication request builder that can also carry an OpenID nonce.
 */
public class AuthenticationRequestWithNonceBuilder extends OAuthClientRequest.AuthenticationRequestBuilder {
    public AuthenticationRequestWithNonceBuilder(String url) {
        super(url);
    }

    public AuthenticationRequestWithNonceBuilder setNonce(String nonce) {
        if (nonce != null && !nonce.isEmpty()) {
            parameters.put("nonce", nonce);
        }
        return this;
    }
}
