package com.eviware.soapui.impl.wsdl.monitor.sslproxy;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Key and certificate making for the recording proxy's certificate authority, done by
 * BouncyCastle: 2048-bit RSA keys, SHA256withRSA signatures.
 */
public final class X509CertificateGeneratorUtil {
    static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    private X509CertificateGeneratorUtil() {
    }

    public static KeyPair generateKeyPair(SecureRandom random) throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048, random);
        return generator.generateKeyPair();
    }

    /** A builder whose issuer and subject are both CN=commonName, valid from now for validityDays. */
    public static X509v3CertificateBuilder prepareSelfSignedCertificateBuilder(PublicKey publicKey, String commonName,
                                                                               int validityDays) {
        X500Name name = new X500Name("CN=" + commonName);
        long now = System.currentTimeMillis();
        return new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - TimeUnit.DAYS.toMillis(1)),
                new Date(now + TimeUnit.DAYS.toMillis(validityDays)), name, publicKey);
    }

    public static X509Certificate generateSelfSignedCertificate(X509v3CertificateBuilder builder, PrivateKey privateKey)
            throws CertificateException {
        return sign(builder, privateKey);
    }

    static X509Certificate sign(X509v3CertificateBuilder builder, PrivateKey signingKey) throws CertificateException {
        try {
            ContentSigner signer = new JcaContentSignerBuilder(SIGNATURE_ALGORITHM).build(signingKey);
            return new JcaX509CertificateConverter().getCertificate(builder.build(signer));
        } catch (OperatorCreationException e) {
            throw new CertificateException(e);
        }
    }
}
