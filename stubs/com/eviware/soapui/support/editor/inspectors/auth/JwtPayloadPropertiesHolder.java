package com.eviware.soapui.support.editor.inspectors.auth;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Defaults of the JWT payload of the OAuth 2 JWT grant: issued now, expiring in an hour
 * (seconds since the epoch).
 */
public final class JwtPayloadPropertiesHolder {
    public static final long DEFAULT_LIFETIME_SECONDS = 3600;

    private JwtPayloadPropertiesHolder() {
    }

    public static long getDefaultIssuedAt() {
        return System.currentTimeMillis() / 1000;
    }

    public static long getDefaultExpirationTime() {
        return getDefaultIssuedAt() + DEFAULT_LIFETIME_SECONDS;
    }
}
