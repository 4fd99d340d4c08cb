/*
 * Disconnects a project from its remote Git repository after the user approves a confirmation
 * dialog. The action is enabled only when Git integration is active for the project and a remote
 * is configured. perform checks activation again before disconnecting.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.plugins.vcs.dialogs.DisconnectAccountDialog;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.integrations.git.menu.DisconnectAccountEvent;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;

@ActionConfiguration( targetType = WsdlProjectPro.class )
public class VcsDisconnectAction extends AbstractVcsAction {
	private static final MessageSupport messages = MessageSupport.getMessages( VcsDisconnectAction.class );

	public VcsDisconnectAction() {
		super( messages.get( "VcsDisconnectAction.Name" ), null );
	}

	@Override
	public void perform( WsdlProjectPro projectPro, Object param ) {
		DisconnectAccountDialog disconnectDialog = new DisconnectAccountDialog();
		UISupport.showDialog(disconnectDialog);
		if (disconnectDialog.isApproved()) {
			// The analytics event is recorded as soon as the user approves, even if the activation
			// check below then skips the disconnect.
			Analytics.getAnalyticsManager().trackEvent(new DisconnectAccountEvent());
			VcsIntegration integration = GitIntegration.INSTANCE;
			if ( integration.isActivatedFor( projectPro )) {
				integration.disconnectFromRemoteRepository( projectPro );
			}
		}
	}

	@Override
	public boolean shouldBeEnabledFor( WsdlProjectPro projectPro ) {
		// Both conditions must hold; a project that is activated but has no remote leaves the
		// action disabled.
		if (GitIntegration.INSTANCE.isActivatedFor( projectPro ) && GitIntegration.INSTANCE.hasRemoteRepository( projectPro )) {
			return true;
		}
		return false;
	}
}
