/*
 * Registers a module-specific panel builder that shows run-test-case steps in the pro desktop
 * panel.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.plugins.auto.PluginPanelBuilder;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * The annotation ties this builder to WsdlRunTestCaseTestStep and restricts it to its module.
 */
@PluginPanelBuilder(targetModelItem = WsdlRunTestCaseTestStep.class, moduleSpecific = true)
public class ProWsdlRunTestCasePanelBuilder extends WsdlRunTestCaseTestStepPanelBuilder {
    public DesktopPanel buildDesktopPanel(WsdlRunTestCaseTestStep testStep) {
        return new ProWsdlRunTestCaseStepDesktopPanel( testStep );
    }
}
