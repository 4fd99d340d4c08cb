/*
 * Shows the particle's name as a single row with no label in a read-only form. It is built without
 * a factory, ignores enabling and reports no data.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class MessageEditorComponent extends AbstractEditorComponent<FormEditorParticle> {
	private SimpleForm form;

	public MessageEditorComponent(FormEditorParticle particle, FormEditorComponent parent) {
		super(particle, parent, null);

		SimpleForm form = startForm();
		this.form = form;
		JLabel label = new JLabel(particle.getName());
		label.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
		this.form.append(label);
	}

	@Override
	public JComponent getComponent() {
		return form.getPanel();
	}

	@Override
	public void setEnabled(boolean enabled) {
	}

	/**
	 * Displays only text, so it never counts as having data.
	 */
	@Override
	public boolean hasData() {
		return false;
	}

}
