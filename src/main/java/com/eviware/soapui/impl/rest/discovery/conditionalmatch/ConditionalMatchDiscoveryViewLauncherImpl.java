/*
 * Opens the conditional-match discovery view for a REST mock action in a modal dialog sized to 80
 * percent of the main window.
 */
package com.eviware.soapui.impl.rest.discovery.conditionalmatch;

import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.wsdl.actions.project.DesktopPanelModalDialog;
import com.eviware.soapui.impl.wsdl.mock.dispatch.conditionalmatch.recordFromTrafficEditor.ConditionalMatchDiscoveryViewLauncher;
import com.eviware.soapui.support.UISupport;

import java.awt.Dimension;

import javax.swing.JDialog;

public class ConditionalMatchDiscoveryViewLauncherImpl implements ConditionalMatchDiscoveryViewLauncher
{
	private static final double PREFERRED_SIZE_RATIO = 0.8;

	@Override
	public void showConditionalMatchDiscoveryView( RestMockAction restMockAction )
	{
		ConditionalMatchDiscoveryView view = new ConditionalMatchDiscoveryView(
				new ConditionalMatchDiscoveryProvider( restMockAction ) );

		JDialog discoveryDialog = new DesktopPanelModalDialog( view );
		// Registering the dialog lets the view's onClose hide it and drop the reference.
		view.setContainingView( discoveryDialog );

		Dimension mainWindowSize = UISupport.getMainFrame().getSize();
		discoveryDialog.setPreferredSize( buildPreferredSize( mainWindowSize ) );

		UISupport.showDialog( discoveryDialog );
	}

	private Dimension buildPreferredSize( Dimension mainWindowSize )
	{
		// Casting truncates: a 1600 by 1001 window gives 1280 by 800, since 1001 × 0.8 = 800.8.
		return new Dimension( (int)( mainWindowSize.width * PREFERRED_SIZE_RATIO ),
				(int)( mainWindowSize.height * PREFERRED_SIZE_RATIO ) );
	}
}
