/*
 * Properties step panel that adds nothing to its base and only forwards the step to it.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;

public class ProPropertiesStepDesktopPanel extends PropertiesStepDesktopPanel
{
	public ProPropertiesStepDesktopPanel(WsdlPropertiesTestStep testStep)
	{
		super( testStep );
    }
}
