/*
 * Builder whose only change is to open WSDL mock response steps in a
 * ProWsdlMockResponseStepDesktopPanel.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ProMockResponseStepPanelBuilder extends MockResponseStepPanelBuilder
{
	@Override
	public DesktopPanel buildDesktopPanel(WsdlMockResponseTestStep mockResponseStep)
	{
		return new ProWsdlMockResponseStepDesktopPanel( mockResponseStep );

	}
}
