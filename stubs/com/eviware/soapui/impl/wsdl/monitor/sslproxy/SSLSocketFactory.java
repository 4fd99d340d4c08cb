package com.eviware.soapui.impl.wsdl.monitor.sslproxy;

import javax.net.ssl.SSLServerSocketFactory;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Opens TLS sockets with the JVM's default SSL context.
 */
public class SSLSocketFactory implements SocketFactoryHelper {
    @Override
    public ServerSocket createServerSocket(int port) throws IOException {
        return SSLServerSocketFactory.getDefault().createServerSocket(port);
    }

    @Override
    public Socket createClientSocket(String host, int port) throws IOException {
        return javax.net.ssl.SSLSocketFactory.getDefault().createSocket(host, port);
    }
}
