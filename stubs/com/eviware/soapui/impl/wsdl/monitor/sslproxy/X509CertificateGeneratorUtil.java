package com.eviware.soapui.impl.wsdl.monitor.sslproxy;

import org.bouncycastle.cert.X509v3CertificateBuilder;

import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Key and certificate making for the recording proxy's certificate authority; like
 * X509FakeCertificateGenerator it issues nothing in this build.
 */
public final class X509CertificateGeneratorUtil {
    private X509CertificateGeneratorUtil() {
    }

    public static KeyPair generateKeyPair(SecureRandom random) throws NoSuchAlgorithmException {
        throw new NoSuchAlgorithmException("No certificate generator in this build");
    }

    /** Nothing to prepare without a certificate generator. */
    public static X509v3CertificateBuilder prepareSelfSignedCertificateBuilder(PublicKey publicKey, String commonName,
                                                                               int validityDays) {
        return null;
    }

    public static X509Certificate generateSelfSignedCertificate(X509v3CertificateBuilder builder, PrivateKey privateKey)
            throws CertificateException {
        throw new CertificateException("No certificate generator in this build");
    }
}
