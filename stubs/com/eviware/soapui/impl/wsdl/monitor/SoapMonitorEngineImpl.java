package com.eviware.soapui.impl.wsdl.monitor;

import com.eviware.soapui.impl.wsdl.WsdlProject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The host's servlet proxy is not here: start() keeps the port and listeners it is given but
 * no proxy listens, so the engine never reports itself running.
 */
public class SoapMonitorEngineImpl implements SoapMonitorEngine {
    private static final Logger log = LogManager.getLogger(SoapMonitorEngineImpl.class);
    private final String sslEndpoint;
    private WsdlProject project;
    private int port = -1;
    private SoapMonitorListenerCallBack listenerCallBack;
    private ContentTypes includedContentTypes = ContentTypes.of("*/*");

    public SoapMonitorEngineImpl(String sslEndpoint) {
        this.sslEndpoint = sslEndpoint;
    }

    public String getSslEndpoint() {
        return sslEndpoint;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void stop() {
    }

    @Override
    public void start(WsdlProject project, int localPort, SoapMonitorListenerCallBack listenerCallBack) {
        this.project = project;
        this.port = localPort;
        this.listenerCallBack = listenerCallBack;
        log.warn("The HTTP monitor proxy is not available in this build; port " + localPort + " is not opened");
    }

    @Override
    public int getPort() {
        return port;
    }

    public WsdlProject getProject() {
        return project;
    }

    public SoapMonitorListenerCallBack getListenerCallBack() {
        return listenerCallBack;
    }

    public ContentTypes getIncludedContentTypes() {
        return includedContentTypes;
    }

    @Override
    public void setIncludedContentTypes(ContentTypes includedContentTypes) {
        this.includedContentTypes = includedContentTypes;
    }
}
