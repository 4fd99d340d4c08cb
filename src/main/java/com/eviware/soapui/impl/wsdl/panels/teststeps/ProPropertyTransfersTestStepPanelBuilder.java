/*
 * Builder that gives property transfer steps a ProPropertyTransfersDesktopPanel, the variant with
 * path selection buttons.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ProPropertyTransfersTestStepPanelBuilder extends PropertyTransfersTestStepPanelBuilder
{
	@Override
	public DesktopPanel buildDesktopPanel(PropertyTransfersTestStep propertyTransferTestStep)
	{
		return new ProPropertyTransfersDesktopPanel(propertyTransferTestStep);
    }
}
