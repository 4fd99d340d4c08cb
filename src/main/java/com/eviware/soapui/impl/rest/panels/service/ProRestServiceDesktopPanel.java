/*
 * Service panel variant whose endpoints tab is an endpoint overview panel built over the service
 * itself.
 */
package com.eviware.soapui.impl.rest.panels.service;

import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.endpoint.ProApiEndpointOverviewPanel;
import com.eviware.soapui.model.iface.Interface;

public class ProRestServiceDesktopPanel extends RestServiceDesktopPanel{
    public ProRestServiceDesktopPanel (RestService service){
        super(service);
    }

    @Override
    protected ProApiEndpointOverviewPanel buildEndpointsTab(RestService service) {
        // The cast relies on the REST service also being an Interface; otherwise it fails with
        // ClassCastException.
        return new ProApiEndpointOverviewPanel((Interface) service);
    }
}
