package com.eviware.soapui.impl.rest.actions.oauth;

import com.eviware.soapui.support.editor.inspectors.auth.TokenType;
import org.apache.oltu.oauth2.common.exception.OAuthSystemException;

import java.net.MalformedURLException;
import java.net.URISyntaxException;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Gets OAuth 2 tokens for a profile. Talking to an authorization server through the host's
 * browser is not part of this build: the flows do nothing here.
 */
public class OAuth2TokenExtractor {
    protected final TokenType tokenType;
    protected final boolean consoleMode;

    public OAuth2TokenExtractor(TokenType tokenType) {
        this(tokenType, false);
    }

    public OAuth2TokenExtractor(TokenType tokenType, boolean consoleMode) {
        this.tokenType = tokenType;
        this.consoleMode = consoleMode;
    }

    public TokenType getTokenType() {
        return tokenType;
    }

    public boolean isConsoleMode() {
        return consoleMode;
    }

    void extractAccessTokenForAuthorizationCodeGrantFlow(OAuth2Parameters parameters)
            throws URISyntaxException, MalformedURLException, OAuthSystemException {
    }

    void extractAccessTokenForImplicitGrantFlow(OAuth2Parameters parameters)
            throws OAuthSystemException, URISyntaxException, MalformedURLException {
    }
}
