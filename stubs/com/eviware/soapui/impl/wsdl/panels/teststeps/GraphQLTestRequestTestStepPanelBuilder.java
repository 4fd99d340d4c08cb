package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the desktop panel of a GraphQL test request step.
 */
public class GraphQLTestRequestTestStepPanelBuilder extends EmptyPanelBuilder<GraphQLTestRequestTestStep> {
    @Override
    public DesktopPanel buildDesktopPanel(GraphQLTestRequestTestStep testStep) {
        return new GraphQLTestRequestTestStepDesktopPanel(testStep);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
