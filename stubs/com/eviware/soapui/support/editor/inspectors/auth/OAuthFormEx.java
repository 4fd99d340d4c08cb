package com.eviware.soapui.support.editor.inspectors.auth;

import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The OAuth profile form of the auth manager (tabs of profile parameters).
 */
public abstract class OAuthFormEx extends OAuthForm {
    protected OAuthFormEx(AbstractXmlInspector inspector) {
        super(inspector);
    }
}
