/*
 * Adds a notification area as the first row of a panel. It shows a success or warning message for
 * a connection test result and hides it on null. Callers add content below; the constructor
 * argument appends row constraints after the notification row.
 */
package com.welvitro.readyapi.integrations.common.ui.manage.account;

import com.welvitro.ready.ui.AccountNotificationArea;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class PanelWithNotificationArea extends JPanel {
	private final AccountNotificationArea notificationPanel = new AccountNotificationArea();

	public PanelWithNotificationArea(String layoutRowConstraint) {
		// hidemode 3 takes hidden components out of the layout, so a hidden notification area
		// leaves no empty row.
		super(new MigLayout("wrap, hidemode 3", "0[grow,fill]0", "0[]" + layoutRowConstraint));
		setOpaque(false);

		add(notificationPanel, "gapy 0 8");
	}

	public void showNotification(TestConnectionResult connectionResult) {
		if (connectionResult == null) {
			notificationPanel.hideInfo();
			return;
		}

		if (connectionResult == TestConnectionResult.SUCCESS) {
			notificationPanel.showSuccessInfo(connectionResult.getMessage());
		} else {
			notificationPanel.showWarningInfo(connectionResult.getMessage());
		}
	}
}
