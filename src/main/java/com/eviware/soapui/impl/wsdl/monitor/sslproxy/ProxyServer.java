package com.eviware.soapui.impl.wsdl.monitor.sslproxy;

import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProject;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxyServer implements Runnable {
    private ProxyEngine engine = null;
    private Logger logger = LoggerFactory.getLogger(ProxyServer.class);

    public ProxyServer(int port, ModelBuilder modelBuilder, WsdlProject wsdlProject) {
        try {
            // On failure the error is logged and engine stays null, so isRunning reports false and
            // getPort returns -1.
            engine = new HTTPSProxyEngine(modelBuilder, new PlainSocketFactory(), new SSLSocketFactory(), port, wsdlProject);
        } catch (Exception e) {
            logger.error("Could not initialize HTTPS proxy.", e);
        }
    }

    @Override
    public void run() {
        engine.run();
    }

    public void stop() {
        if (!isRunning()) {
            return;
        }

        try {
            // Closing the listening socket makes the blocked accept throw a SocketException, which
            // ends the engine's loop.
            engine.getServerSocket().close();
        } catch (IOException e) {
        }
        engine = null;
    }

    public boolean isRunning() {
        if (engine != null) {
            return true;
        }
        return false;
    }

    public int getPort() {
        if (engine != null) {
            return engine.getConnectionDetails().getLocalPort();
        } else {
            // -1 signals that no engine is running.
            return -1;
        }
    }
}
