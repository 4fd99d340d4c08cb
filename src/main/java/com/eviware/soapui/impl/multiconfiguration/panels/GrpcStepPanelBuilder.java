/*
 * Builds the overview panel for gRPC steps: a properties table titled for API connection steps,
 * with one boolean option shown as "Include default value fields" and bound to the step's
 * addDefaultValuesToResponse property.
 */
package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcStep;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.support.components.JPropertiesTableFactory;

import java.awt.Component;

public class GrpcStepPanelBuilder extends MultiConfigurationTestStepPanelBuilder<GrpcStep> {
    @Override
    public Component buildOverviewPanel(GrpcStep modelItem) {
        JPropertiesTable<GrpcStep> table = JPropertiesTableFactory.createDefaultJPropertiesTable(
                "API Connection Test Step Properties", modelItem);

        table.addProperty("Include default value fields", "addDefaultValuesToResponse",
                JPropertiesTable.BOOLEAN_OPTIONS);

        return table;
    }
}
