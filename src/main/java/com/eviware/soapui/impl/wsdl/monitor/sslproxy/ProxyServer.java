/*
 * Wraps one HTTPSProxyEngine, built for a port, project and model builder, so that it can run on a
 * thread and be stopped. If construction fails, the error is logged and the engine stays null,
 * which isRunning reports as not running and getPort as -1.
 */
package com.eviware.soapui.impl.wsdl.monitor.sslproxy;

import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxyServer implements Runnable {
    private HTTPSProxyEngine engine = null;
    private Logger logger = LoggerFactory.getLogger(ProxyServer.class);

    public ProxyServer(int port, ModelBuilder modelBuilder, WsdlProject wsdlProject) {
        try {
            engine = new HTTPSProxyEngine(modelBuilder, port, wsdlProject);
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

        engine.stop();
        // Dropping the engine makes isRunning false, so any later call to stop returns at once.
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
            return engine.getLocalPort();
        } else {
            return -1;
        }
    }
}
