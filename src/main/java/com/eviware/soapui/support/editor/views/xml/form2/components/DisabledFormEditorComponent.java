/*
 * Stands in for the form when the document is large. It offers two ways on: switch the editor to
 * its XML view, or rebuild the form with the ONLY_FIRST_NODE view type. It holds no editable
 * values, ignores enabling, and always reports that it has data.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.form2.EditorComponentFactory;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DisabledFormEditorComponent extends AbstractEditorComponent {
	private JPanel mainPanel;
	private static final MessageSupport message = MessageSupport.getMessages(DisabledFormEditorComponent.class);
	/**
	 * The fixed-width div makes the JLabel wrap the localized message at 300 pixels instead of
	 * drawing it as one long line.
	 */
	public static final String MESSAGE = "<html><div style='width: 300px;'>"
			+ message.get("DisabledFormEditorComponent.largeDocument.message") + "</div><html>";

	public DisabledFormEditorComponent(FormEditorParticle particle, FormEditorComponent parent,
			EditorComponentFactory factory) {
		super(particle, parent, factory);
		buildContent();
	}

	private void buildContent() {
		// Single-column layout: each added component starts a new row, everything is centered, and
		// the column has 32 pixels of padding on each side.
		mainPanel = new JPanel(new MigLayout("wrap,center", "32[]32", "32[]16[]"));
		JLabel messageLabel = new JLabel(MESSAGE);
		messageLabel.setFont(GlobalStyles.titleFont());
		mainPanel.add(messageLabel, "center");
		JButton openXmlEditorButton = new JButton(
				message.get("DisabledFormEditorComponent.largeDocument.ButtonView"));
		openXmlEditorButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Switches the surrounding editor to its view named "XML".
				getFormEditorView().getEditor().selectView("XML");
			}
		});
		mainPanel.add(openXmlEditorButton, "center");
		mainPanel.add(new JLabel("or"), "center");
		JButton showInFormButton = new JButton(message.get("DisabledFormEditorComponent.largeDocument.ButtonForm"));
		showInFormButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UISupport.setHourglassCursor();
				FormEditorView formEditorView = getFormEditorView();
				try {
					// Saving is turned off while the editor is rebuilt; the finally block turns it
					// back on and resets the cursor even if the rebuild throws.
					formEditorView.disableSave();
					formEditorView.setViewTypeValue(FormEditorView.ViewType.ONLY_FIRST_NODE);
					formEditorView.rebuildEditor();
				} finally {
					formEditorView.enableSave();
					UISupport.resetCursor();
				}
			}
		});
		mainPanel.add(showInFormButton, "center");
	}

	@Override
	public JComponent getComponent() {
		return mainPanel;
	}

	/**
	 * Nothing here can be edited, so enabling has no effect.
	 */
	@Override
	public void setEnabled(boolean enabled) {
	}

	@Override
	public boolean hasData() {
		return true;
	}

}
