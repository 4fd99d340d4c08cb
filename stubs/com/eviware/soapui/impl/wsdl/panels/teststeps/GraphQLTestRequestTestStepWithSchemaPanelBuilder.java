package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestTestStepWithSchema;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the desktop panel of the GraphQL query and mutation steps.
 */
public class GraphQLTestRequestTestStepWithSchemaPanelBuilder<T extends GraphQLTestRequestTestStepWithSchema>
        extends EmptyPanelBuilder<T> {
    @Override
    public DesktopPanel buildDesktopPanel(T testStep) {
        return new GraphQLTestRequestTestStepWithSchemaDesktopPanel(testStep);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
