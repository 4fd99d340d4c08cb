/*
 * Builder that gives every manual test step a ProManualTestStepDesktopPanel in place of the base
 * panel.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.ManualTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ProManualTestStepPanelBuilder extends ManualTestStepPanelBuilder
{
	public DesktopPanel buildDesktopPanel(ManualTestStep testStep)
	{
		return new ProManualTestStepDesktopPanel( testStep );
	}
}
