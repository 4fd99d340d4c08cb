package com.eviware.soapui.impl.wsdl.monitor;

import com.eviware.soapui.impl.wsdl.WsdlProject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An exchange captured by the HTTPS recording proxy of the tree.
 */
public class JProxyWsdlMonitorMessageExchange extends WsdlMonitorMessageExchange {
    private final WsdlProject project;
    private final String requestWss;

    public JProxyWsdlMonitorMessageExchange(WsdlProject project, String requestWss) {
        super(project);
        this.project = project;
        this.requestWss = requestWss;
    }

    public WsdlProject getProject() {
        return project;
    }

    public String getRequestWss() {
        return requestWss;
    }
}
