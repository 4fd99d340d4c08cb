/*
 * Builder that opens each properties test step in a ProPropertiesStepDesktopPanel instead of the
 * base panel.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ProPropertiesStepPanelBuilder extends PropertiesStepPanelBuilder
{
	public DesktopPanel buildDesktopPanel(WsdlPropertiesTestStep testStep)
	{
		return new ProPropertiesStepDesktopPanel(testStep);
	}
}
