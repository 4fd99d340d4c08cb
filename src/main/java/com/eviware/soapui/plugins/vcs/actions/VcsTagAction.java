/*
 * Project action that sends two analytics events and then opens the tag dialog for the chosen
 * project; a VcsIntegrationException raised on the way is shown to the user as an error message
 * and not rethrown.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.plugins.vcs.dialogs.VcsTagDialog;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

@ActionConfiguration( targetType = WsdlProjectPro.class )
public class VcsTagAction extends AbstractVcsAction
{
	private final static MessageSupport messages = MessageSupport.getMessages( VcsDiscardAction.class );

	public VcsTagAction()
	{
		super( messages.get( "VcsTagAction.Name" ), messages.get( "VcsTagAction.Description" ) );
	}

	@Override
	public void perform( WsdlProjectPro project, Object param )
	{
		try
		{
			VcsUtils.sendAnalyticsAction( messages.get( "VcsTagAction.Name" ) );
			VcsUtils.sendAnalyticsAction( ReadyApiActions.TAG, project );
			VcsTagDialog tagDialog = new VcsTagDialog( project );
			// The dialog is only built and shown if both analytics calls above return without
			// throwing.
			UISupport.showDialog( tagDialog );
		}
		catch( VcsIntegrationException e )
		{
			// Any integration failure from the calls above ends up here, so no tag dialog appears
			// once one is thrown.
			UISupport.showErrorMessage(e);
		}
	}
}
