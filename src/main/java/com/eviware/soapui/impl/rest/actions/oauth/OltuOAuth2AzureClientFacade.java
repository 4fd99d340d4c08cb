/*
 * Plugs Azure-specific parts into the inherited Oltu OAuth 2 flow: Azure parameters built from the
 * auth entry, and an Azure token extractor configured for modality and nonce use.
 */
package com.eviware.soapui.impl.rest.actions.oauth;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.support.editor.inspectors.auth.TokenType;

public class OltuOAuth2AzureClientFacade extends OltuOAuth2ClientFacade {

	public OltuOAuth2AzureClientFacade() {
		super();
	}

	public OltuOAuth2AzureClientFacade(TokenType tokenType) {
		super(tokenType);
	}

	@Override
	protected OAuth2Parameters buildParametersFrom(AuthEntries.OAuth20AuthEntry authEntry) {
		// The cast requires an OAuth20AzureAuthEntry; any other entry type fails with
		// ClassCastException.
		return new OAuth2AzureParameters((AuthEntries.OAuth20AzureAuthEntry) authEntry);
	}

	@Override
	protected OAuth2TokenExtractor getOAuth2TokenExtractor(boolean popupModal, boolean useNonce) {
		OAuth2AzureTokenExtractor oAuth2AzureTokenExtractor = new OAuth2AzureTokenExtractor(tokenType, useNonce);
		// Modal mode is applied before the extractor is handed back, so the popup follows the
		// caller's choice.
		oAuth2AzureTokenExtractor.setModalMode(popupModal);
		return oAuth2AzureTokenExtractor;
	}
}
