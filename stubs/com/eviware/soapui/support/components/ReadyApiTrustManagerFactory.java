package com.eviware.soapui.support.components;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ReadyApiTrustManagerFactory {
    private ReadyApiTrustManagerFactory() {
    }

    /** The platform's default trust managers. */
    public static TrustManager[] getTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (GeneralSecurityException e) {
            return new TrustManager[0];
        }
    }
}
