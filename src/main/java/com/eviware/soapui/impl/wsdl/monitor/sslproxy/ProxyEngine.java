package com.eviware.soapui.impl.wsdl.monitor.sslproxy;

import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProject;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Incoming connection processing class used by the Proxy Engine.
 */

public abstract class ProxyEngine implements Runnable {

    private final ModelBuilder modelBuilder;
    private final ConnectionInformation connectionDetails;
    public final SocketFactoryHelper socketFactory;
    /**
     * Left non-final and protected so SSLBridgeBuilder can swap it for each connection.
     */
    protected ServerSocket serverSocket;

    /**
     * Create the Proxy Engine *
     *
     * @param modelBuilder      a {@link com.eviware.soapui.impl.rest.discovery.ModelBuilder} object.
     * @param sf                a {@link com.eviware.soapui.impl.wsdl.monitor.sslproxy.SocketFactoryHelper} object.
     * @param connectionDetails a {@link com.eviware.soapui.impl.wsdl.monitor.sslproxy.ConnectionInformation} object.
     * @throws java.io.IOException if any.
     */
    public ProxyEngine(ModelBuilder modelBuilder, SocketFactoryHelper sf,
                       ConnectionInformation connectionDetails) throws IOException {

        this.modelBuilder = modelBuilder;
        this.socketFactory = sf;
        this.connectionDetails = connectionDetails;
        // The listening socket is opened during construction, so a bind failure surfaces as an
        // IOException from the constructor.
        this.serverSocket = socketFactory.createServerSocket(connectionDetails.getLocalPort());
    }

    /**
     * <p>getServerSocket.</p>
     *
     * @return a {@link java.net.ServerSocket} object.
     */
    public final ServerSocket getServerSocket() {
        return serverSocket;
    }

    /**
     * <p>Getter for the field <code>socketFactory</code>.</p>
     *
     * @return a {@link com.eviware.soapui.impl.wsdl.monitor.sslproxy.SocketFactoryHelper} object.
     */
    protected final SocketFactoryHelper getSocketFactory() {
        return socketFactory;
    }

    /**
     * <p>Getter for the field <code>connectionDetails</code>.</p>
     *
     * @return a {@link com.eviware.soapui.impl.wsdl.monitor.sslproxy.ConnectionInformation} object.
     */
    public final ConnectionInformation getConnectionDetails() {
        return connectionDetails;
    }

    /**
     * <p>launchThreadPair.</p>
     *
     * @param clientSocket1 a {@link java.net.Socket} object.
     * @param clientSocket2 a {@link java.net.Socket} object.
     * @param targetHost    the host of the target connection.
     * @param wsdlProject   the project the exchanges belong to.
     */
    protected final void launchThreadPair(Socket clientSocket1,
                                          Socket clientSocket2, String targetHost, WsdlProject wsdlProject) throws IOException {
        // toProxy describes the accepted client side and toTarget the real server side. Both take
        // the secure flag from this engine.
        ConnectionInformation toProxy = new ConnectionInformation(
                connectionDetails.getLocalHost(), clientSocket1.getPort(), connectionDetails.isSecure());
        ConnectionInformation toTarget = new ConnectionInformation(targetHost,
                clientSocket2.getPort(), connectionDetails.isSecure());

        // Shared by both directions so each request and its response reach the same parser.
        ProxyDataFilter inTransit = new ProxyDataFilter(modelBuilder, toProxy, toTarget, wsdlProject);

        // Request direction: bytes from clientSocket1 go to clientSocket2, tagged with toProxy.
        new StreamThread("[HTTPSProxyEngine] - Request processing thread",
                toProxy,
                clientSocket1.getInputStream(),
                clientSocket2.getOutputStream(),
                inTransit);

        // Response direction: bytes from clientSocket2 go back to clientSocket1, tagged with
        // toTarget.
        new StreamThread("[HTTPSProxyEngine] - Response processing thread",
                toTarget,
                clientSocket2.getInputStream(),
                clientSocket1.getOutputStream(),
                inTransit);

    }
}
