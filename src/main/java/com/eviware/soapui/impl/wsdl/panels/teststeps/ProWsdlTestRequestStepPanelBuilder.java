/*
 * Creates the desktop panel for a WSDL test request step and picks the initial request and
 * response editor views from application settings. It falls back to "XML" for requests and
 * "Outline" for responses when no setting is stored.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.SoapUIProSettings;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.welvitro.ready.core.ApplicationEnvironment;

public class ProWsdlTestRequestStepPanelBuilder extends WsdlTestRequestPanelBuilder {
    @Override
    public WsdlTestRequestDesktopPanel buildDesktopPanel(WsdlTestRequestStep testStep) {
        ProWsdlTestRequestDesktopPanel desktopPanel = new ProWsdlTestRequestDesktopPanel(testStep);
        String view = ApplicationEnvironment.getSettings().getString(SoapUIProSettings.DEFAULT_REQUEST_EDITOR, "XML");
        // Views are selected after construction, so the panel's editors must already exist when
        // its constructor returns.
        desktopPanel.getRequestEditor().selectView(view);
        view = ApplicationEnvironment.getSettings().getString(SoapUIProSettings.DEFAULT_RESPONSE_EDITOR, "Outline");
        desktopPanel.getResponseEditor().selectView(view);
        return desktopPanel;
    }
}
