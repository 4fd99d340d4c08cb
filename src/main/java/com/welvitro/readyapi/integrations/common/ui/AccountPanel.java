/*
 * Provides an abstract Swing card for one stored account. It shows the account name with a status
 * icon, a Forget Account link, an optional info panel, and Edit Account and Test Connection
 * buttons. Each button calls an abstract hook with the panel's credentials id. A test result goes
 * to the shared notification panel and also sets the warning icon. Subclasses supply credential
 * lookup, editing, testing and forgetting.
 */
package com.welvitro.readyapi.integrations.common.ui;

import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.common.credentials.HasCredentialsName;
import com.welvitro.readyapi.integrations.common.ui.manage.account.PanelWithNotificationArea;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.event.ActionEvent;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class AccountPanel<T extends HasCredentialsName> extends JPanel {
	private static final String EDIT_ACCOUNT_BUTTON = "Edit Account";
	private static final String TEST_CONNECTION_BUTTON = "Test Connection";
	private static final String FORGET_ACCOUNT_LINK_BUTTON = "Forget Account";

	private final UUID credentialsId;
	/**
	 * May be null; applyTestConnectionResult then shows neither a notification nor a status icon.
	 */
	private final PanelWithNotificationArea panelWithNotificationArea;

	private final JLabel statusIcon;
	/**
	 * Not final because buildUI assigns it rather than the constructor; setUserName relies on it
	 * being set.
	 */
	private JLabel userNameLabel;

	public AccountPanel(UUID credentialsId, PanelWithNotificationArea panelWithNotificationArea) {
		this.credentialsId = credentialsId;
		this.panelWithNotificationArea = panelWithNotificationArea;
		this.statusIcon = new JLabel();
		// buildUI calls getCredentials while the object is still being constructed, before a
		// subclass's own field initializers run, so implementations should depend only on the id
		// passed in.
		buildUI();
	}

	private void buildUI() {
		// Two columns, the second pushed to the right edge. With wrap, the name panel and Forget
		// link share row one, the info panel spans row two, and the buttons sit on row three.
		setLayout(new MigLayout("wrap", "16[]push[]16", "12[]4[]12[]16"));
		setBorder(BorderFactory.createLineBorder(GlobalStyles.Common.LIGHT_BORDER_COLOR));
		setBackground(GlobalStyles.Common.BACKGROUND_COLOR);

		JPanel userNameAndStatusIconPanel = new JPanel(new MigLayout("", "0[]8[]0", "0[]0"));
		userNameAndStatusIconPanel.setOpaque(false);
		T credentials = getCredentials(credentialsId);
		userNameLabel = new JLabel(credentials.getName());
		userNameLabel.setFont(FontFactory.createBold(14));
		userNameLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
		// A zero minimum width lets a long name shrink instead of pushing the link out of the row.
		userNameAndStatusIconPanel.add(userNameLabel, "wmin 0");
		userNameAndStatusIconPanel.add(statusIcon);
		add(userNameAndStatusIconPanel);

		JButton forgetAccountButton = ButtonFactory.createLinkButton(new ForgetAccountAction());
		add(forgetAccountButton);
		// hidemode 1 sizes an invisible component to zero, so the hidden default panel takes no
		// space while its row gaps remain.
		add(createAdditionalInfoPanel(credentials), "span, hidemode 1");

		JPanel buttonsPanel = new JPanel(new MigLayout("", "0[]4[]0", "0[]0"));
		Button editAccountButton = ButtonFactory
				.createPreferenceButton()
				.withXSSize()
				.withAction(new EditAccountAction());
		buttonsPanel.add(editAccountButton);
		Button testConnectionButton = ButtonFactory
				.createPreferenceButton()
				.withXSSize()
				.withAction(new TestConnectionAction());
		buttonsPanel.add(testConnectionButton);
		add(buttonsPanel);
	}

	protected abstract T getCredentials(UUID credentialsId);

	protected abstract void editAccount(UUID credentialsId);

	protected abstract TestConnectionResult testConnection(UUID credentialsId);

	protected abstract void forgetAccount(UUID credentialsId);

	/**
	 * The default is an empty, hidden panel; override it to show extra credential details in the
	 * spanning row.
	 */
	protected JPanel createAdditionalInfoPanel(T credentials) {
		JPanel panel = new JPanel();
		panel.setVisible(false);
		return panel;
	}

	/**
	 * A null result hides the notification and clears the icon; the null check on the notification
	 * panel skips both updates.
	 */
	protected void applyTestConnectionResult(TestConnectionResult result) {
		if (panelWithNotificationArea != null) {
			panelWithNotificationArea.showNotification(result);
			setStatusIcon(result);
		}
	}

	public void setStatusIcon(TestConnectionResult result) {
		// Only a non-null failure result shows the warning icon; both null and SUCCESS clear it.
		if (result == null || result == TestConnectionResult.SUCCESS) {
			statusIcon.setIcon(null);
		} else {
			statusIcon.setIcon(SVGCollectionManager.getOrCreateImage("/git_warning.svg", SVGIconState.DEFAULT));
		}
	}

	public void hideAllNotifications() {
		applyTestConnectionResult(null);
	}

	public void setUserName(String userName) {
		userNameLabel.setText(userName);
	}

	private class EditAccountAction extends AbstractAction {
		public EditAccountAction() {
			super(EDIT_ACCOUNT_BUTTON);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			editAccount(credentialsId);
		}
	}

	private class TestConnectionAction extends AbstractAction {
		public TestConnectionAction() {
			super(TEST_CONNECTION_BUTTON);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The test runs synchronously inside the button action, and its result is shown only
			// after it returns.
			final TestConnectionResult result = testConnection(credentialsId);
			applyTestConnectionResult(result);
		}
	}

	private class ForgetAccountAction extends AbstractAction {
		public ForgetAccountAction() {
			super(FORGET_ACCOUNT_LINK_BUTTON);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			forgetAccount(credentialsId);
		}
	}
}
