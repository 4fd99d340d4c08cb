/*
 * Obtains an OAuth 2 access token through the inherited token action, but overrides the facade
 * factory so the request goes through the Azure variant of the Oltu client facade.
 */
package com.eviware.soapui.impl.rest.actions.oauth;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.support.editor.inspectors.auth.TokenType;

public class GetOAuth2AzureAccessTokenAction extends GetOAuth2AccessTokenAction {

	public GetOAuth2AzureAccessTokenAction(AuthEntries.OAuth20AuthEntry authEntry, String name) {
		super(authEntry, name);
	}

	public GetOAuth2AzureAccessTokenAction(AuthEntries.OAuth20AuthEntry authEntry, String name, TokenType tokenType) {
		super(authEntry, name, tokenType);
	}

	@Override
	protected OAuth2ClientFacade getOAuthClientFacade() {
		// A fresh facade is built on each call and carries the inherited tokenType field.
		return new OltuOAuth2AzureClientFacade(tokenType);
	}

}
