/*
 * Exercises the HTTPS recording proxy in three ways. The first test builds a trust store holding
 * the shipped CA certificate and initialises the proxy engine while the platform trust store
 * points at it. It then starts a local HTTPS server whose certificate is signed by that CA,
 * tunnels a TLS request through the proxy with CONNECT, and checks the certificate, the answer and
 * the recorded URL. The second test drives the message parser directly, writing a 200 KiB request
 * body before any response. The third hands the filter a request without a Host header and expects
 * it to be recorded.
 */
package com.eviware.soapui.impl.wsdl.monitor.sslproxy;

import com.eviware.soapui.Program;
import com.eviware.soapui.SoapUICore;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.jupiter.api.Test;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Discover APIs HTTPS proxy (behind its licence gate, so run through its classes) signs with the
 * CA store it ships: a client that trusts that CA completes the TLS handshake through a CONNECT,
 * gets the local server's answer, and the proxy records the request.
 */
class HTTPSProxyEngineTest {
    @Test
    void clientTrustingTheShippedCaTalksThroughTheProxy() throws Exception {
        Program.start();
        KeyStore caStore = KeyStore.getInstance("JKS");
        // The CA store is read from the classpath, and its certificate under alias "1" is the CA
        // used throughout.
        try (InputStream in = SoapUICore.class.getResourceAsStream("/com/eviware/soapui/resources/https/SmartBearCAStore.jks")) {
            caStore.load(in, "SmartBearPass".toCharArray());
        }
        KeyStore trusted = KeyStore.getInstance("JKS");
        // Loading with nulls creates an empty store, which is then given only the CA certificate.
        trusted.load(null, null);
        trusted.setCertificateEntry("ca", caStore.getCertificate("1"));

        // The proxy's own client trusts the platform's store: here, a store holding the CA that
        // signed the local server's certificate.
        File trustFile = File.createTempFile("trusted", ".jks");
        try (OutputStream out = new FileOutputStream(trustFile)) {
            trusted.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        try {
            // With true, Class.forName runs the engine's static initialisation now, while the
            // property names the temporary store; the property is cleared right after so later
            // code does not see it.
            Class.forName(HTTPSProxyEngine.class.getName(), true, HTTPSProxyEngine.class.getClassLoader());
        } finally {
            System.clearProperty("javax.net.ssl.trustStore");
        }

        KeyStore serverKeys;
        try (InputStream in = SoapUICore.class.getResourceAsStream("/com/eviware/soapui/resources/https/SmartBearCAStore.jks")) {
            // Issues a localhost certificate and key signed by the CA; the server presents it.
            serverKeys = new X509FakeCertificateGenerator(in, "SmartBearPass", "1").createDomainCertificate("localhost", null);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(serverKeys, X509FakeCertificateGenerator.KEYSTORE_PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keys.getKeyManagers(), null, null);
        // Port 0 binds an ephemeral port, and a backlog of 0 takes the system default.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        // Every path gets a 200 with the fixed body and its exact length.
        server.createContext("/", exchange -> {
            byte[] body = "secret pets".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();

        int proxyPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            proxyPort = socket.getLocalPort();
        }
        ModelBuilder modelBuilder = new ModelBuilder();
        // Recording is switched on; the final assertion reads the requests this builder
        // discovered.
        modelBuilder.setRecording(true);
        ProxyServer proxy = new ProxyServer(proxyPort, modelBuilder, Program.newProject("Recorded"));
        proxy.run();
        String target = "127.0.0.1:" + server.getAddress().getPort();
        try (Socket socket = new Socket("127.0.0.1", proxyPort)) {
            socket.setSoTimeout(10000);
            // Asks the proxy to open a tunnel to the server's host:port.
            socket.getOutputStream().write(("CONNECT " + target + " HTTP/1.1\r\nHost: " + target + "\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            // The head is read up to the blank line, and a tunnel that opened answers with
            // "HTTP/1.0 200".
            assertTrue(readHead(socket.getInputStream()).startsWith("HTTP/1.0 200"));

            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);
            SSLContext clientContext = SSLContext.getInstance("TLS");
            clientContext.init(null, trust.getTrustManagers(), null);
            // TLS is layered over the existing tunnel socket, and autoClose true makes closing the
            // TLS socket close the tunnel as well; the client trusts only the CA.
            SSLSocket tls = (SSLSocket) clientContext.getSocketFactory().createSocket(socket, "127.0.0.1",
                    server.getAddress().getPort(), true);
            tls.startHandshake();
            Certificate[] chain = tls.getSession().getPeerCertificates();
            // verify throws unless the certificate the client received was signed by the CA's key.
            chain[0].verify(caStore.getCertificate("1").getPublicKey());

            // Connection: close makes the server end the stream, so readAllBytes returns.
            tls.getOutputStream().write(("GET /pets HTTP/1.1\r\nHost: " + target + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            assertTrue(new String(tls.getInputStream().readAllBytes(), StandardCharsets.UTF_8).endsWith("secret pets"));
            // Recording happens asynchronously, so this polls up to 100 times at 50 ms intervals,
            // about five seconds.
            for (int i = 0; i < 100 && modelBuilder.getNumberOfDiscoveredRequests() == 0; i++) {
                Thread.sleep(50);
            }
            // The recorded URL is rebuilt with the https scheme, the tunnel target and the path.
            assertEquals("https://" + target + "/pets", modelBuilder.getDiscoveredRequests().get(0).getUrl());
        } finally {
            proxy.stop();
            server.stop(0);
        }
    }

    @Test
    void requestBodyLargerThanThePipeIsTakenInWhole() throws Exception {
        List<byte[]> recorded = new CopyOnWriteArrayList<>();
        // Nulls are enough here because handle is overridden to record only the request body
        // bytes.
        ProxyDataFilter filter = new ProxyDataFilter(null, null, null, null) {
            @Override
            public void handle(HttpRequest request, HttpResponse response) throws IOException {
                recorded.add(EntityUtils.toByteArray(((HttpEntityEnclosingRequest) request).getEntity()));
            }
        };
        HttpMessageParser parser = new HttpMessageParser(filter);
        // The parser runs on its own daemon thread, reading what the two output streams receive.
        Thread parserThread = new Thread(parser);
        parserThread.setDaemon(true);
        parserThread.start();

        // 200 × 1024 = 204800 bytes of 'a'.
        byte[] body = new byte[200 * 1024];
        Arrays.fill(body, (byte) 'a');
        // The request side is written as the proxy's request thread does, before any response.
        Thread requestWriter = new Thread(() -> {
            try {
                OutputStream out = parser.getRequestOutputStream();
                out.write(("POST /orders HTTP/1.1\r\nHost: localhost\r\nContent-Length: " + body.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        requestWriter.setDaemon(true);
        requestWriter.start();
        // If the writer is still alive after ten seconds, its write is blocked because the parser
        // did not take in the request before a response arrived.
        requestWriter.join(10000);
        assertFalse(requestWriter.isAlive(), "the request writer is stuck on the full pipe");

        // The response comes only after the whole request has been written; Content-Length 2
        // covers "ok".
        parser.getResponseOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok"
                .getBytes(StandardCharsets.US_ASCII));
        parser.getResponseOutputStream().flush();
        // Waits up to about five seconds for the filter to be called.
        for (int i = 0; i < 100 && recorded.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, recorded.size());
        // The recorded body must equal all 204800 bytes sent.
        assertArrayEquals(body, recorded.get(0));
    }

    @Test
    void requestWithoutHostHeaderIsRecorded() throws Exception {
        Program.start();
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.setRecording(true);
        ProxyDataFilter filter = new ProxyDataFilter(modelBuilder, null, null, Program.newProject("Recorded"));
        // An HTTP/1.0 request built without any headers, so it has no Host header.
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_0, 200, "OK");
        response.setEntity(new StringEntity("pets"));

        // Calls the filter directly, with no socket or parser involved; exactly one discovered
        // request is expected.
        filter.handle(new BasicHttpRequest("GET", "/pets", HttpVersion.HTTP_1_0), response);

        assertEquals(1, modelBuilder.getNumberOfDiscoveredRequests());
    }

    private static String readHead(InputStream in) throws Exception {
        StringBuilder head = new StringBuilder();
        // Reads one byte at a time, casting each byte to a char, until CRLF CRLF or end of stream;
        // at end of stream it returns what was read.
        while (!head.toString().endsWith("\r\n\r\n")) {
            int c = in.read();
            if (c < 0) {
                break;
            }
            head.append((char) c);
        }
        return head.toString();
    }
}
