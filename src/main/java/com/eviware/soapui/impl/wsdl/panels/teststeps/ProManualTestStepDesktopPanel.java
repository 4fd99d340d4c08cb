/*
 * Manual test step panel that attaches a get-data menu item from PropertyExpansionUI to the
 * description and expected result fields; closing defers entirely to the base panel.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.ManualTestStep;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;

public class ProManualTestStepDesktopPanel extends ManualTestStepDesktopPanel
{
	public ProManualTestStepDesktopPanel(ManualTestStep modelItem)
	{
		super( modelItem );

		// The fields are created by the base constructor, so these calls must come after super.
		PropertyExpansionUI.addGetDataMenuItem( getDescriptionField(), modelItem );
		PropertyExpansionUI.addGetDataMenuItem( getExpectedResultField(), modelItem );
	}

	@Override
	public boolean onClose(boolean canCancel)
	{
		return super.onClose( canCancel );
	}
}
