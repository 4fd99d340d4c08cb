/*
 * Desktop panel for a gRPC service that shows a single Endpoints tab, built from an endpoint
 * overview panel over the service. The constructor stores the service and then builds the UI, and
 * a build failure closes the panel again.
 */
package com.eviware.soapui.impl.grpc.panels.service;

import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.wsdl.endpoint.ProApiEndpointOverviewPanel;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.support.ServiceDesktopPanel;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.awt.Component;

import javax.swing.SwingUtilities;

public class GrpcServiceDesktopPanel extends ServiceDesktopPanel<GrpcService> {

    private static final String ENDPOINTS_VIEW = "Endpoints";
    private final GrpcService grpcService;

    public GrpcServiceDesktopPanel(GrpcService grpcService) {
        super((Interface) grpcService);
        setBorder(createLeftMatteBorder());
        // The field is assigned before buildDesktopPanelUI runs, so the service is already set if
        // that build reaches addTabs.
        this.grpcService = grpcService;
        try {
            buildDesktopPanelUI();
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
            // After a failed build the error is shown, and the panel is closed later through
            // invokeLater, once the constructor has returned.
            SwingUtilities.invokeLater(() -> {
                ApplicationEnvironment.getDesktop().closeDesktopPanel(this);
            });
        }
    }

    @Override
    protected void addTabs() {
        addTabView(ENDPOINTS_VIEW, buildEndpointsTab(grpcService));
    }


    @Override
    protected ProApiEndpointOverviewPanel buildEndpointsTab(GrpcService service) {
        return new ProApiEndpointOverviewPanel((Interface) service);
    }

    @Override
    protected Component buildToolbar() {
        // Returning null gives this panel no toolbar.
        return null;
    }
}
