package com.eviware.soapui.support.editor.inspectors.auth;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The get-ID-token dialog of an OAuth 2 (OpenID Connect) profile.
 */
public class OAuth2GetIdTokenForm extends OAuth2GetAccessTokenForm {
    public OAuth2GetIdTokenForm(AuthEntries.OAuth20AuthEntry profile) {
        super(profile);
    }

    @Override
    protected TokenType getTokenType() {
        return TokenType.ID;
    }

    @Override
    protected String getFormDialogTitle() {
        return "Get ID Token";
    }

    @Override
    protected String getFormDialogDescription() {
        return "Get an ID token from the authorization server";
    }
}
