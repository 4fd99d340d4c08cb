/*
 * Builds the shared actions bar for discovery providers: an optional help link and a save button
 * whose behaviour comes from the subclass's action.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.support.MessageSupport;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class AbstractDiscoveryProvider {
	protected static final MessageSupport messages = MessageSupport.getMessages(DiscoveryProvider.class);

	protected JPanel internalMakeActionsPanel(JLabel helpLink, String saveDiscoveredRequestsCaption) {
		// Columns "8[]push[]8" leave 8-pixel margins and push the second cell right. With no help
		// link, the button is the only component and sits in the left column.
		final JPanel actionsPanel = new JPanel(new MigLayout("", "8[]push[]8", "8[]8"));
		actionsPanel.setBackground(GlobalStyles.defaultPanelBackgroundColor());
		if (helpLink != null) {
			actionsPanel.add(helpLink);
		}
		JButton createNewButton = ButtonFactory.createDesktopWhiteButton(getSaveDiscoveredRequestsAction());
		// Set after creation, so this caption replaces any text the action would give the button.
		createNewButton.setText(saveDiscoveredRequestsCaption);
		actionsPanel.add(createNewButton);
		return actionsPanel;
	}

	protected abstract Action getSaveDiscoveredRequestsAction();
}
