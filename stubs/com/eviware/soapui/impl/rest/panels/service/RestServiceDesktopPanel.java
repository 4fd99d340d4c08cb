package com.eviware.soapui.impl.rest.panels.service;

import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.endpoint.ApiEndpointOverviewPanel;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import javax.swing.JTabbedPane;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The desktop panel of a service: a tab with the endpoints of the service.
 */
public class RestServiceDesktopPanel extends ModelItemDesktopPanel<RestService> {
    private final ApiEndpointOverviewPanel endpointsTab;

    public RestServiceDesktopPanel(RestService service) {
        super(service);
        JTabbedPane tabs = new JTabbedPane();
        endpointsTab = buildEndpointsTab(service);
        tabs.addTab("Service Endpoints", endpointsTab);
        add(tabs, BorderLayout.CENTER);
    }

    protected ApiEndpointOverviewPanel buildEndpointsTab(RestService service) {
        return new ApiEndpointOverviewPanel((Interface) service);
    }

    @Override
    protected boolean release() {
        if (endpointsTab != null) {
            endpointsTab.release();
        }
        return super.release();
    }
}
