package com.eviware.soapui.impl.rest.actions.oauth;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.support.editor.inspectors.auth.TokenType;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the parameters and the token extractor for a profile and lets the extractor run the flow.
 */
public class OltuOAuth2ClientFacade implements OAuth2ClientFacade {
    protected TokenType tokenType;

    public OltuOAuth2ClientFacade() {
    }

    public OltuOAuth2ClientFacade(TokenType tokenType) {
        this.tokenType = tokenType;
    }

    @Override
    public void requestAccessToken(AuthEntries.OAuth20AuthEntry profile) {
        OAuth2Parameters parameters = buildParametersFrom(profile);
        OAuth2TokenExtractor extractor = getOAuth2TokenExtractor(false, profile.getUseNonce());
        extractor.extractAccessToken(parameters);
    }

    protected OAuth2Parameters buildParametersFrom(AuthEntries.OAuth20AuthEntry authEntry) {
        return new OAuth2Parameters(authEntry);
    }

    protected OAuth2TokenExtractor getOAuth2TokenExtractor(boolean popupModal, boolean useNonce) {
        OAuth2TokenExtractor extractor = new OAuth2TokenExtractor(tokenType, useNonce);
        extractor.setModalMode(popupModal);
        return extractor;
    }
}
