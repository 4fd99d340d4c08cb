package com.eviware.soapui.impl.wsdl.monitor.sslproxy;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.CertIOException;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Loads the CA key store the recording proxy signs with, and issues certificates for the hosts it
 * intercepts, signed by that CA through BouncyCastle.
 */
public class X509FakeCertificateGenerator {
    public static final char[] KEYSTORE_PASSWORD = "password".toCharArray();
    private static final int VALIDITY_DAYS = 365;
    private final KeyStore caKeyStore;
    private final String caAlias;
    private final char[] caKeyPassword;
    private final SecureRandom random = new SecureRandom();

    public X509FakeCertificateGenerator(InputStream caKeyStoreStream, String caKeyStorePassword, String caAlias)
            throws IOException, GeneralSecurityException {
        caKeyStore = KeyStore.getInstance("JKS");
        caKeyPassword = caKeyStorePassword == null ? null : caKeyStorePassword.toCharArray();
        caKeyStore.load(caKeyStoreStream, caKeyPassword);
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
        try {
            X509Certificate caCertificate = (X509Certificate) caKeyStore.getCertificate(caAlias);
            PrivateKey caKey = (PrivateKey) caKeyStore.getKey(caAlias, caKeyPassword);
            if (caCertificate == null || caKey == null) {
                throw new CertificateException("No CA key under alias " + caAlias);
            }
            KeyPair keyPair = X509CertificateGeneratorUtil.generateKeyPair(random);
            long now = System.currentTimeMillis();
            X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(
                    new JcaX509CertificateHolder(caCertificate).getSubject(), new BigInteger(64, random),
                    new Date(now - TimeUnit.DAYS.toMillis(1)), new Date(now + TimeUnit.DAYS.toMillis(VALIDITY_DAYS)),
                    new X500Name("CN=" + commonName), keyPair.getPublic());
            builder.addExtension(Extension.basicConstraints, false, new BasicConstraints(false));
            if (subjectAlternativeName != null) {
                builder.addExtension(Extension.subjectAlternativeName, false, GeneralNames.getInstance(subjectAlternativeName));
            }
            X509Certificate certificate = X509CertificateGeneratorUtil.sign(builder, caKey);

            KeyStore keyStore = KeyStore.getInstance("JKS");
            keyStore.load(null, null);
            keyStore.setKeyEntry(commonName, keyPair.getPrivate(), KEYSTORE_PASSWORD,
                    new Certificate[]{certificate, caCertificate});
            return keyStore;
        } catch (CertIOException e) {
            throw new CertificateException(e);
        } catch (IOException | GeneralSecurityException e) {
            if (e instanceof CertificateException) {
                throw (CertificateException) e;
            }
            throw new CertificateException("Cannot issue a certificate for " + commonName, e);
        }
    }
}
