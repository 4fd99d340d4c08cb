package com.eviware.soapui.support.editor.inspectors.auth;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The OAuth 2 profile form of the auth manager.
 */
public class OAuth4FormEx extends OAuth2FormEx {
    public OAuth4FormEx(AuthEntries.OAuth20AuthEntry profile, AbstractXmlInspector inspector) {
        super(profile, inspector);
    }
}
