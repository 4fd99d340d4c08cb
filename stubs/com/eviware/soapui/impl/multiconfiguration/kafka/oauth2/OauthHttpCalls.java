package com.eviware.soapui.impl.multiconfiguration.kafka.oauth2;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Hands an OAuth 2 access token to the Kafka login callback handler.
 */
public class OauthHttpCalls {
    private static volatile String token;

    private OauthHttpCalls() {
    }

    public static void writeTokenToFile(String accessToken) {
        token = accessToken;
    }

    public static String readToken() {
        return token;
    }
}
