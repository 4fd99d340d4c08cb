package com.eviware.soapui.impl.wsdl.monitor;

import com.eviware.soapui.impl.wsdl.WsdlProject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The proxy engine behind the HTTP monitor.
 */
public interface SoapMonitorEngine {
    boolean isRunning();

    void stop();

    void start(WsdlProject project, int localPort, SoapMonitorListenerCallBack listenerCallBack);

    int getPort();

    void setIncludedContentTypes(ContentTypes includedContentTypes);
}
