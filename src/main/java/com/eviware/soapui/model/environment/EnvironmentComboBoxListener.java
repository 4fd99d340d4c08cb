/*
 * Turns combo-box selections into a change of the project's active environment. It also opens the
 * environments dialog when an event-bus message asks for it. The object registers itself with the
 * event bus when it is built. `release` must be called to unregister it; otherwise the bus keeps
 * sending it messages.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.ready.actions.EnvironmentsActionFromGlobalBar;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.EventBus;
import com.welvitro.soapui.ui.components.combobox.PinnableComboBox;
import com.welvitro.soapui.ui.components.combobox.events.ConfigureEnvironmentsMessage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.CheckForNull;

import net.engio.mbassy.listener.Handler;

public class EnvironmentComboBoxListener implements ActionListener, Releasable {

	@CheckForNull
	private WsdlProjectPro project;

	public EnvironmentComboBoxListener(WsdlProjectPro project) {
		this.project = project;
		EventBus.getEventBus().register(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		PinnableComboBox comboBox = (PinnableComboBox) e.getSource();

		// The selected item is reduced to text, and the text serves as the environment name.
		String item = StringUtils.toStringOrEmpty(comboBox.getSelectedItem());

		if (project != null) {
			// This literal matches `ProjectDefaultEnvironment.NAME`. Choosing it switches the
			// project to the shared `DefaultEnvironment` instance.
			if ("No Environment".equals(item)) {
				project.setActiveEnvironment(DefaultEnvironment.getInstance());
			} else {
				Environment env = project.getEnvironmentByName(item);
				// An unknown name leaves the active environment unchanged.
				if (env != null) {
					project.setActiveEnvironment(env);
				}
			}
		}
		comboBox.requestFocus();
	}

	@Handler
	public void onConfigureEnvironments(ConfigureEnvironmentsMessage message) {
		// Messages are broadcast on the bus, so only those whose project id equals this project's
		// id are acted on.
		if (project != null && project.getId().equals(message.getProject().getId())) {
			// Deferred to run later on the UI thread, because opening the dialog is UI work.
			UISupport.invokeLater(() -> {
				EnvironmentsActionFromGlobalBar environmentsAction = new EnvironmentsActionFromGlobalBar();
				environmentsAction.perform(project, null);
			});
		}
	}

	@Override
	public void release() {
		EventBus.getEventBus().unregister(this);
	}

}
