/*
 * Generates a fresh key pair, builds a self-signed root certificate for it and writes two files
 * into the working directory. One file is a JKS keystore holding the private key with the
 * certificate as its chain, and the other holds the certificate alone. main runs the steps in
 * order: register the BouncyCastle provider, create the keys, prepare a builder and add
 * extensions, sign, then save. prepareCertificateBuilder leaves the base fields to
 * X509CertificateGeneratorUtil and then adds the extensions, so the extensions are always in place
 * before signing.
 */
package com.eviware.soapui.impl.wsdl.monitor.sslproxy;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.cert.CertIOException;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.OperatorCreationException;

public class X509RootCertificateGenerator {

    public static void main(String[] args) throws GeneralSecurityException, IOException, OperatorCreationException {
        // Registers the provider before any key or signing work, so that lookups made later in
        // this run can find it.
        Security.addProvider(new BouncyCastleProvider());

        final KeyPair keyPair = X509CertificateGeneratorUtil.generateKeyPair(new SecureRandom());

        X509v3CertificateBuilder certificateBuilder = prepareCertificateBuilder(keyPair.getPublic());

        X509Certificate x509Certificate = X509CertificateGeneratorUtil.generateSelfSignedCertificate(certificateBuilder, keyPair.getPrivate());

        saveKeystoreFile(x509Certificate, keyPair.getPrivate());

        saveCertFile(x509Certificate);
    }

    private static X509v3CertificateBuilder prepareCertificateBuilder(PublicKey publicKey) throws NoSuchAlgorithmException, CertIOException {
        // The subject string and 10 * 365 = 3650 are passed as they are to the utility; the
        // extensions must be added before this builder is signed.
        X509v3CertificateBuilder builder = X509CertificateGeneratorUtil.prepareSelfSignedCertificateBuilder(publicKey, "DO_NOT_TRUST_SoapUIRoot", 10 * 365);
        addExtensions(builder, publicKey);
        return builder;
    }

    private static void saveKeystoreFile(X509Certificate x509Certificate, PrivateKey privateKey) throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        // A KeyStore must be loaded before use; loading from null creates an empty store, and
        // without it setKeyEntry throws KeyStoreException.
        keyStore.load(null, null);
        // The chain holds only the self-signed certificate, since a root has no issuer above it.
        keyStore.setKeyEntry("soapuiroot", privateKey, "secret".toCharArray(), new Certificate[]{x509Certificate});
        keyStore.store(new FileOutputStream("soapuiroot.keystore"), "secret".toCharArray());
    }

    private static void saveCertFile(X509Certificate x509Certificate) throws IOException, CertificateEncodingException {
        try (FileOutputStream certOutputStream = new FileOutputStream("soapuiroot.cer")) {
            // getEncoded yields the DER form, so the .cer file is binary, not PEM.
            certOutputStream.write(x509Certificate.getEncoded());
        }
    }

    private static void addExtensions(X509v3CertificateBuilder certificateBuilder, PublicKey publicKey) throws NoSuchAlgorithmException, CertIOException {
        // The subject key identifier is derived from the public key and added as non-critical, so
        // certificates issued under this root can reference the key.
        SubjectKeyIdentifier subjectKeyIdentifier = new JcaX509ExtensionUtils().createSubjectKeyIdentifier(publicKey);
        certificateBuilder.addExtension(Extension.subjectKeyIdentifier, false, subjectKeyIdentifier);
        // BasicConstraints(1) marks the certificate as a CA that allows at most one further CA
        // certificate below it; it is marked critical, so verifiers that don't understand it must
        // reject the certificate.
        certificateBuilder.addExtension(Extension.basicConstraints, true, new BasicConstraints(1));
        ExtendedKeyUsage extendedKeyUsage = new ExtendedKeyUsage(KeyPurposeId.id_kp_serverAuth);
        // The critical extended key usage restricts this certificate to TLS server authentication.
        certificateBuilder.addExtension(Extension.extendedKeyUsage, true, extendedKeyUsage);
    }

}
