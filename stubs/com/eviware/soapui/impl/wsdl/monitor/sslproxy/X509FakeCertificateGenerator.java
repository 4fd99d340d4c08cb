package com.eviware.soapui.impl.wsdl.monitor.sslproxy;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Loads the CA key store the recording proxy signs with. Signing certificates for the hosts it
 * intercepts is the host's work and is not here.
 */
public class X509FakeCertificateGenerator {
    public static final char[] KEYSTORE_PASSWORD = "password".toCharArray();
    private final KeyStore caKeyStore;
    private final String caAlias;

    public X509FakeCertificateGenerator(InputStream caKeyStoreStream, String caKeyStorePassword, String caAlias)
            throws IOException, GeneralSecurityException {
        caKeyStore = KeyStore.getInstance("JKS");
        caKeyStore.load(caKeyStoreStream, caKeyStorePassword == null ? null : caKeyStorePassword.toCharArray());
        this.caAlias = caAlias;
    }

    public KeyStore getCaKeyStore() {
        return caKeyStore;
    }

    public String getCaAlias() {
        return caAlias;
    }

    /** A key store with a certificate for the given host, signed by the CA. */
    public KeyStore createDomainCertificate(String commonName, byte[] subjectAlternativeName) throws CertificateException {
        throw new CertificateException("Cannot issue a certificate for " + commonName + ": no certificate authority in this build");
    }
}
