package com.eviware.soapui.impl.rest.actions.oauth;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.support.editor.inspectors.auth.TokenType;

import javax.swing.AbstractAction;
import java.awt.event.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Button action that asks the client facade for a token of the profile.
 */
public class GetOAuth2AccessTokenAction extends AbstractAction {
    protected final AuthEntries.OAuth20AuthEntry authEntry;
    protected final TokenType tokenType;

    public GetOAuth2AccessTokenAction(AuthEntries.OAuth20AuthEntry authEntry, String name) {
        this(authEntry, name, null);
    }

    public GetOAuth2AccessTokenAction(AuthEntries.OAuth20AuthEntry authEntry, String name, TokenType tokenType) {
        super(name);
        this.authEntry = authEntry;
        this.tokenType = tokenType;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getOAuthClientFacade().requestAccessToken(authEntry);
    }

    protected OAuth2ClientFacade getOAuthClientFacade() {
        return new OltuOAuth2ClientFacade(tokenType);
    }
}
