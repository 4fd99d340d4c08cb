package com.eviware.soapui.impl.rest.actions.oauth;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Gets tokens for an OAuth 2 profile.
 */
public interface OAuth2ClientFacade {
    void requestAccessToken(AuthEntries.OAuth20AuthEntry profile);
}
