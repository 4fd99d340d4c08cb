/*
 * Shows one read-only form row: the particle's description, labelled with the particle's name. It
 * is built without a factory, ignores enabling and reports no data.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class LabelEditorComponent extends AbstractEditorComponent<FormEditorParticle> {
	private SimpleForm form;

	public LabelEditorComponent(FormEditorParticle particle, FormEditorComponent parent) {
		super(particle, parent, null);
		SimpleForm form = startForm();
		this.form = form;

		JLabel label = new JLabel(particle.getDescription());
		// Adds 3 pixels of space above and below the text so that rows sit apart.
		label.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
		this.form.append(particle.getName(), label);
	}

	@Override
	public JComponent getComponent() {
		return form.getPanel();
	}

	@Override
	public void setEnabled(boolean enabled) {
	}

	/**
	 * Holds only fixed text, so it never counts as having data.
	 */
	@Override
	public boolean hasData() {
		return false;
	}

}
