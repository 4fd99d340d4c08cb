/*
 * Creates unencrypted sockets: a listening socket bound only to the loopback address, and plain
 * client connections to a given host and port.
 */
package com.eviware.soapui.impl.wsdl.monitor.sslproxy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.HttpException;

/**
 * A plain socket factory helper.
 */

public final class PlainSocketFactory implements SocketFactoryHelper {
    @Override
    public final ServerSocket createServerSocket(int port) throws IOException {

        ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        // A timeout of 0 makes accept wait with no time limit.
        ss.setSoTimeout(0);
        return ss;
    }

    @Override
    public final Socket createClientSocket(String host, int port) throws IOException,
            HttpException {
        return new Socket(host, port);
    }
}
