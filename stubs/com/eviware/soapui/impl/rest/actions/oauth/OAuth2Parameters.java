package com.eviware.soapui.impl.rest.actions.oauth;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class OAuth2Parameters {
}
