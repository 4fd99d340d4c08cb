package com.eviware.soapui.impl.wsdl.monitor;

import com.eviware.soapui.impl.wsdl.WsdlProject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An exchange captured by the monitor's servlet proxy.
 */
public class JProxyServletWsdlMonitorMessageExchange extends WsdlMonitorMessageExchange {
    private final WsdlProject project;

    public JProxyServletWsdlMonitorMessageExchange(WsdlProject project) {
        super(project);
        this.project = project;
    }

    public WsdlProject getProject() {
        return project;
    }
}
