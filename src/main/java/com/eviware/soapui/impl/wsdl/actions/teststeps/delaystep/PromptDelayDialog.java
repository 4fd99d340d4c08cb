/*
 * Dialog that asks for a delay in milliseconds as free text. The text field is created in the
 * constructor, so a caller can prefill it and decorate it through getTextField before showing the
 * dialog. buildContent places the label and field in a one-column MigLayout and adds the default
 * and cancel buttons. getValue hands back the typed text only after approval.
 */
package com.eviware.soapui.impl.wsdl.actions.teststeps.delaystep;

import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class PromptDelayDialog extends ReadyApiBaseDialog {

    private static final String PROMPT_QUESTION = "Specify a delay in milliseconds:";
    private static final int COLUMNS_FOR_INPUT_FIELD = 30;

    protected JLabel label;
    private TextField textField;
    protected JPanel panel;
    protected JButton okButton;
    /**
     * One row and zero columns to start; addButton adds a column per button, so the row grows by
     * one cell for each button.
     */
    private GridLayout buttonsLayout = new GridLayout(1, 0, GlobalStyles.Gap.BASE, 0);

    public PromptDelayDialog() {
        super("Set Delay", null);

        buildTextField();
    }

    public JComponent buildContent() {
        label = new JLabel(PROMPT_QUESTION);

        panel = new JPanel(new MigLayout("wrap",
                GlobalStyles.Gap.DOUBLE_AND_HALF + "[fill]" + GlobalStyles.Gap.DOUBLE_AND_HALF,
                GlobalStyles.Gap.BASE + "[fill]" + GlobalStyles.Gap.BASE + "[fill]" + GlobalStyles.Gap.BASE));

        panel.add(label);
        panel.add(textField);

        okButton = addDefaultButton();
        addCancelButton();
        return panel;
    }

    private void buildTextField() {
        textField = TextFieldFactory.createTextField(COLUMNS_FOR_INPUT_FIELD);
    }

    /**
     * Null signals a cancelled dialog, which lets callers tell a cancel apart from an empty entry.
     */
    public String getValue() {
        if (isApproved()) {
            return textField.getText();
        } else {
            return null;
        }
    }

    /**
     * Replaces the base buttons panel with one that uses the shared grid layout, with a right
     * inset of the base gap.
     */
    protected void buildButtonsPanel() {
        buttonsPanel = new JPanel(buttonsLayout);
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, GlobalStyles.Gap.BASE));
    }

    @Override
    public void addButton(JButton button) {
        // The column count grows before the button is added, so the single row has a cell for it;
        // grid cells are equal in size, so the buttons come out equally wide.
        buttonsLayout.setColumns(buttonsLayout.getColumns() + 1);
        buttonsPanel.add(button);
    }

    public TextField getTextField() {
        return textField;
    }
}
