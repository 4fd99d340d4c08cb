package com.eviware.soapui.impl.wsdl.monitor.sslproxy;

import org.apache.http.HttpException;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Opens the listening and the outgoing sockets of the recording proxy.
 */
public interface SocketFactoryHelper {
    ServerSocket createServerSocket(int port) throws IOException;

    Socket createClientSocket(String host, int port) throws IOException, HttpException;
}
