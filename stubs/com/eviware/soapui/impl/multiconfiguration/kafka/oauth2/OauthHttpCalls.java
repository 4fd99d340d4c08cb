package com.eviware.soapui.impl.multiconfiguration.kafka.oauth2;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class OauthHttpCalls {
}
