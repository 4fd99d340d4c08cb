/*
 * Supplies a name together with a Swing component to display.
 */
package com.welvitro.readyapi.integrations.common.ui.manage.account;

import javax.swing.JComponent;

public interface ManageAccountPanel {
	String getName();

	JComponent getComponent();
}
