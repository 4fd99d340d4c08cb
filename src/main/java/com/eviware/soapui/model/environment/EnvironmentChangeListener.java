/*
 * Keeps environment UI controls in step with project environment events. One constructor wires a
 * combo-box holder, whose list is rebuilt when environments are added, removed, renamed, reordered
 * or switched. The other constructor wires a set-endpoint button, which is enabled or disabled
 * when the environment is switched. Only the field set by the chosen constructor is non-null, and
 * each handler checks for null before use.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.support.EnvironmentComboBoxHolder;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.welvitro.soapui.ui.components.combobox.PinnableItem;

import javax.annotation.CheckForNull;
import javax.swing.JButton;

public class EnvironmentChangeListener extends ProjectListenerAdapter {

	@CheckForNull
	private WsdlProjectPro project;
	@CheckForNull
	private EnvironmentComboBoxHolder comboBoxHolder;
	private JButton setEndpointButton;

	public EnvironmentChangeListener(WsdlProjectPro project, EnvironmentComboBoxHolder comboBoxHolder) {
		this.project = project;
		this.comboBoxHolder = comboBoxHolder;
	}

	public EnvironmentChangeListener(WsdlProjectPro project, JButton setEndpointButton) {
		this.project = project;
		this.setEndpointButton = setEndpointButton;
	}

	public void environmentAdded(Environment env) {
		if (comboBoxHolder != null) {
			// The rebuild resets the selection, so the old index is saved first. An add or a
			// rename leaves the positions unchanged, so the same index still points to the same
			// environment.
			int index = comboBoxHolder.getComboBox().getSelectedIndex();
			comboBoxHolder.updateComboBox();
			comboBoxHolder.getComboBox().setSelectedIndex(index);
		}
	}

	public void environmentRemoved(Environment env, int removedIndex) {
		if (comboBoxHolder != null) {
			comboBoxHolder.updateComboBox();
		}
	}

	public void environmentRenamed(Environment environment, String oldName, String newName) {
		if (comboBoxHolder != null) {
			int index = comboBoxHolder.getComboBox().getSelectedIndex();
			comboBoxHolder.updateComboBox();
			comboBoxHolder.getComboBox().setSelectedIndex(index);
		}
	}

	public void environmentsReordered() {
		if (comboBoxHolder != null) {
			// After a reorder, the old index may point to a different environment. The selection
			// is therefore restored by item rather than by position.
			PinnableItem selectedItem = comboBoxHolder.getComboBox().getSelectedItem();
			comboBoxHolder.updateComboBox();
			comboBoxHolder.getComboBox().setSelectedItem(selectedItem);
		}
	}

	public void environmentSwitched(Environment environment) {
		if (environment != null && project != null) {
			if (comboBoxHolder != null) {
				comboBoxHolder.updateComboBox(environment.getName());
			}
		}
		if (setEndpointButton != null) {
			// The button is disabled only while the project is in environment mode. When the
			// project is null, the button stays enabled.
			if (null != project && project.isEnvironmentMode()) {
				setEndpointButton.setEnabled(false);
			} else {
				setEndpointButton.setEnabled(true);
			}
		}
	}
}
