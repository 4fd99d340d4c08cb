/*
 * Deletes the environment selected in the environments panel once the user confirms. The selected
 * name goes through EnvironmentsPanel.removeEnvironmentSuffix both for the comparison with the
 * active environment and for the removal itself. The action is created disabled.
 */
package com.eviware.soapui.impl.wsdl.actions.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.EnvironmentsPanel;
import com.eviware.soapui.impl.wsdl.panels.project.EnvironmentsPanelSelectionProvider;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.awt.event.ActionEvent;

import javax.annotation.CheckForNull;
import javax.swing.AbstractAction;

public class RemoveEnvironmentAction extends AbstractAction {

	/**
	 * May be null, in which case actionPerformed does nothing.
	 */
	@CheckForNull
	WsdlProjectPro project;
	EnvironmentsPanelSelectionProvider environmentsPanelSelection;

	private final static MessageSupport messages = MessageSupport.getMessages(RemoveEnvironmentAction.class);

	public RemoveEnvironmentAction(WsdlProjectPro project, EnvironmentsPanelSelectionProvider selectionProvider) {
		putValue(SMALL_ICON, SVGCollectionManager.getOrCreateImage("/remove.svg", SVGIconState.DEFAULT));
		putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/remove.svg", SVGIconState.HOVERED));
		putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/remove.svg", SVGIconState.DISABLED));
		putValue(SHORT_DESCRIPTION, messages.get("RemoveEnvironmentAction.Button.Delete.Hint"));
		this.project = project;
		this.environmentsPanelSelection = selectionProvider;
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		if (project != null) {
			String name = environmentsPanelSelection.getSelectedEnvironment();

			// Removing the active environment is blocked only while tests are running. An inactive
			// environment, or the active one with no tests running, goes on to the confirmation
			// dialog.
			if (ApplicationEnvironment.getTestMonitor().hasRunningTests()
					&& EnvironmentsPanel.removeEnvironmentSuffix(name).equals(project.getActiveEnvironment().getName())) {
				// The message text is a format string filled with the project's name.
				UISupport.showErrorMessage(
						String.format(messages.get("RemoveEnvironmentAction.ErrorMessage.CurrentlyInTest"), project.getName()));
				return;
			}

			// Removal happens only when the user confirms this dialog.
			if (UISupport.confirm(messages.get("RemoveEnvironmentAction.DialogWindow.Label"),
					messages.get("RemoveEnvironmentAction.DialogWindow.Title"))) {

				project.removeEnvironmentByName(EnvironmentsPanel.removeEnvironmentSuffix(name));

			}
		}
	}

}
