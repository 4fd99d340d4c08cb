/*
 * Runs the root certificate generator's main in a child JVM whose working directory is a temp
 * directory, so its output files are written there. It then reads soapuiroot.cer and checks the
 * subject, the self-signature and the CA constraint. Finally it opens soapuiroot.keystore and
 * checks that it holds a key entry whose certificate equals the one in the file.
 */
package com.eviware.soapui.impl.wsdl.monitor.sslproxy;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The root certificate generator's main writes a self-signed CA certificate and its key store. */
class X509RootCertificateGeneratorTest {

    @Test
    void mainWritesAReadableRootCertificate(@TempDir Path dir) throws Exception {
        // The child uses the java executable under java.home and the current class path; inheritIO
        // passes its output to the test's console.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), X509RootCertificateGenerator.class.getName())
                .directory(dir.toFile()).inheritIO().start();
        // A nonzero exit code means main failed.
        assertEquals(0, process.waitFor());

        X509Certificate certificate;
        try (InputStream in = new FileInputStream(dir.resolve("soapuiroot.cer").toFile())) {
            certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        assertEquals("CN=DO_NOT_TRUST_SoapUIRoot", certificate.getSubjectX500Principal().getName());
        // verify throws unless the certificate was signed with its own public key, which makes it
        // self-signed.
        certificate.verify(certificate.getPublicKey());
        // getBasicConstraints gives the path length for a CA certificate and -1 otherwise, so 1
        // means a CA with a path length of 1.
        assertEquals(1, certificate.getBasicConstraints());

        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(dir.resolve("soapuiroot.keystore").toFile())) {
            // Loaded with the store password that the generator writes.
            keyStore.load(in, "secret".toCharArray());
        }
        assertTrue(keyStore.isKeyEntry("soapuiroot"));
        // The key entry's certificate must be the same one written to the .cer file.
        assertEquals(certificate, keyStore.getCertificate("soapuiroot"));
    }
}
