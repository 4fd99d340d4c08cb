/*
 * Panel builder for gRPC services. It reports that both a desktop panel and an overview panel
 * exist. The desktop panel is a GrpcServiceDesktopPanel. The overview is a properties table bound
 * to the service.
 */
package com.eviware.soapui.impl.grpc.panels.service;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.model.ModelItemPropertyDescriptor;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import java.awt.Component;

public class GrpcServicePanelBuilder extends EmptyPanelBuilder<GrpcService> {
    private static final String SECURE_TRANSPORT_PROPERTY = "Transport Security";

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }

    @Override
    public DesktopPanel buildDesktopPanel(GrpcService modelItem) {
        return new GrpcServiceDesktopPanel(modelItem);
    }

    @Override
    public boolean hasOverviewPanel() {
        return true;
    }

    @Override
    public Component buildOverviewPanel(GrpcService modelItem) {
        String title = "Service Properties";
        final JPropertiesTable<GrpcService> table = new JPropertiesTable<>(title, modelItem);
        // Name is added with false and description with true as the third argument; secure
        // transport gets a fixed boolean option list instead.
        table.addProperty(ModelItemPropertyDescriptor.NAME.getCaption(), ModelItemPropertyDescriptor.NAME.getName(), false);
        table.addProperty(ModelItemPropertyDescriptor.DESCRIPTION.getCaption(), ModelItemPropertyDescriptor.DESCRIPTION.getName(), true);
        // The row is captioned Transport Security but reads the secureTransport property of the
        // service.
        table.addProperty(SECURE_TRANSPORT_PROPERTY, "secureTransport", JPropertiesTable.BOOLEAN_OPTIONS);
        // The service becomes the table's property object after all three rows are declared, so
        // each row reads its value from that service.
        table.setPropertyObject(modelItem);

        return table;
    }
}
