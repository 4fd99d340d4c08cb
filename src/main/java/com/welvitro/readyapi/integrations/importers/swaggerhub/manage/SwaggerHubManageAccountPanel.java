/*
 * Builds the SwaggerHub section of the manage-accounts view: a caption, then either a login button
 * when no credentials are stored or one SwaggerHubAccountPanel per stored credentials id inside a
 * notification panel. getComponent creates the outer panel. updateContent rebuilds its contents
 * from the credential storage after a login, edit or forget, and does nothing before getComponent
 * has run. The notification panel made during a build is exposed so each account panel can report
 * into it.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.manage;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.style.PreferenceStyle;
import com.welvitro.readyapi.integrations.common.ui.manage.account.ManageAccountPanel;
import com.welvitro.readyapi.integrations.common.ui.manage.account.PanelWithNotificationArea;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SwaggerHubManageAccountPanel implements ManageAccountPanel {
	private JPanel mainPanel;
	private static final String LOGIN_TO_SH_BUTTON_TEXT = "Log in to SwaggerHub";

	/**
	 * Used both as the section name returned by getName and as the caption text.
	 */
	public static String NAME = "SwaggerHub";
	private PanelWithNotificationArea panelWithNotificationArea;


	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public JComponent getComponent() {
		// The single cell grows and fills in both directions, with 20 px on the sides and bottom
		// and 16 px on top.
		mainPanel = new JPanel(new MigLayout("", "20[grow,fill]20", "16[grow,fill]20"));
		mainPanel.setBackground(PreferenceStyle.MAIN_PANEL_BACKGROUND);
		mainPanel.add(buildContentPanel());
		return mainPanel;
	}

	private JPanel buildContentPanel() {
		Collection<UUID> credentialsIdList = SwaggerHubCredentialsStorage.instance().getCredentialsIdList();
		// gap below the caption depends on whether any accounts are listed
		JPanel contentPanel = new JPanel(new MigLayout("wrap", "0[grow,fill]0", "0[]"
				+ (credentialsIdList.size() != 0 ? "12" : "20") + "[grow,fill]0"));
		contentPanel.setOpaque(false);
		JLabel captionLabel = new JLabel(NAME);
		captionLabel.setFont(FontFactory.createSemibold(16));
		captionLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
		contentPanel.add(captionLabel);
		// An empty id collection gives the login-button panel instead of an account list.
		contentPanel.add(credentialsIdList.size() != 0 ? createPanelWithExistingAccount(credentialsIdList) : createNoAccountPanel());
		return contentPanel;
	}

	private JPanel createNoAccountPanel() {
		JPanel contentPanel = new JPanel(new MigLayout("", "0[]0", "0[]0"));
		contentPanel.setOpaque(false);
		Button loginToSwaggerHubButton = ButtonFactory.screenLevelActionButton(new LoginToSwaggerHubAction(), "").withSSize();
		contentPanel.add(loginToSwaggerHubButton);
		return contentPanel;
	}

	private JPanel createPanelWithExistingAccount(Collection<UUID> credentialsIdList) {
		String layoutRowConstraint = getAccountPanelLayoutRowConstraints(credentialsIdList.size());
		panelWithNotificationArea = new PanelWithNotificationArea(layoutRowConstraint);
		// The notification area starts with a null notification before any account panel is added.
		panelWithNotificationArea.showNotification(null);
		for (UUID id : credentialsIdList) {
			// panelWithNotificationArea must be assigned before this loop, because each account
			// panel's constructor reads it through gePanelWithNotificationArea.
			panelWithNotificationArea.add(new SwaggerHubAccountPanel(id, this));
		}
		return panelWithNotificationArea;
	}

	/**
	 * Gives one row per account with 8 px between rows, one more row at the end, and 0 px at the
	 * outer edges; for example, a count of 2 gives "0[]8[]8[]0".
	 */
	private static String getAccountPanelLayoutRowConstraints(int credentialsCount) {
		String layoutRowConstraint = "0";
		for (int i = 0; i < credentialsCount; i++) {
			layoutRowConstraint += "[]8";
		}
		layoutRowConstraint += "[]0";
		return layoutRowConstraint;
	}

	public void updateContent() {
		// Before getComponent has created the outer panel there is nothing to rebuild.
		if (mainPanel == null) {
			return;
		}
		mainPanel.removeAll();
		mainPanel.add(buildContentPanel());
		// The panel's children were swapped after it may already be on screen, so layout and
		// painting must be refreshed.
		mainPanel.revalidate();
		mainPanel.repaint();
	}

	public PanelWithNotificationArea gePanelWithNotificationArea() {
		return panelWithNotificationArea;
	}

	/**
	 * Opens a ConnectionDialog with no credentials id, and rebuilds the section only if the dialog
	 * is approved.
	 */
	private class LoginToSwaggerHubAction extends AbstractAction {
		public LoginToSwaggerHubAction() {
			super(LOGIN_TO_SH_BUTTON_TEXT);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			ConnectionDialog connectionDialog = new ConnectionDialog();
			UISupport.showDialog(connectionDialog);
			if (connectionDialog.isApproved()) {
				updateContent();
			}
		}
	}
}
