package com.welvitro.soapui.ui.environment.endpoint;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: what the endpoint
 * dialog edits and hands back. The dialog leaves {@link #serviceConfig} null when it is cancelled.
 */
public class ServiceEndpointData {
    public final WsdlProject project;
    public final ServiceConfig.Type.Enum serviceType;
    public ServiceConfig serviceConfig;
    public String environmentName;
    public boolean simpleEndpoint;
    public boolean editing;
    public boolean needApplyAuthProfile;

    public ServiceEndpointData(WsdlProject project, ServiceConfig serviceConfig, ServiceConfig.Type.Enum serviceType) {
        this.project = project;
        this.serviceConfig = serviceConfig;
        this.serviceType = serviceType;
    }
}
