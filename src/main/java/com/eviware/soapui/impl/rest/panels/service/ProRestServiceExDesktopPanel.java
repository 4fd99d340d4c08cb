/*
 * Extended service panel variant whose endpoints tab is an endpoint overview panel built over the
 * service itself.
 */
package com.eviware.soapui.impl.rest.panels.service;

import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.wsdl.endpoint.ProApiEndpointOverviewPanel;
import com.eviware.soapui.model.iface.Interface;

public class ProRestServiceExDesktopPanel extends RestServiceExDesktopPanel {
    public ProRestServiceExDesktopPanel (RestServiceEx service){
        super(service);
    }
    @Override
    protected ProApiEndpointOverviewPanel buildEndpointsTab(RestServiceEx service) {
        // The cast relies on the extended service also being an Interface; otherwise it fails with
        // ClassCastException.
        return new ProApiEndpointOverviewPanel((Interface) service);
    }

}
