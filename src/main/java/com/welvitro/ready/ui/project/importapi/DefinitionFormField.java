/*
 * Form row that pairs a growing text field with a fixed-size button running the given action, laid
 * out on this panel by a JGoodies ButtonBarBuilder.
 */
package com.welvitro.ready.ui.project.importapi;

import com.eviware.x.impl.swing.XFormTextFieldStyle;
import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonBuilder;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DefinitionFormField extends JPanel {

	private JTextField textField;

	public DefinitionFormField(String tooltip, String name, final AbstractAction action) {
		setBackground(GlobalStyles.FormDialog.BACKGROUND);
		ButtonBarBuilder builder = new ButtonBarBuilder(this);
		Button selectDirectoryButton = ButtonBuilder.desktopWhiteButton().build().withXSSize().withAction(action);
		textField = TextFieldFactory.createTextField(30).withStyle(new XFormTextFieldStyle());
		// The cast assumes the styled field returned by the factory is a TextField.
		textField = ((TextField) textField).withBorder(true);
		textField.setName(name);
		textField.setToolTipText(tooltip);
		builder.addGrowing(textField);
		builder.addRelatedGap();
		builder.addFixed(selectDirectoryButton);
	}

	public void updateValue(String value) {
		textField.setText(value);
	}

	public String getValue() {
		// Surrounding whitespace is dropped, so a value made only of spaces reads as empty.
		return textField.getText().trim();
	}
}
