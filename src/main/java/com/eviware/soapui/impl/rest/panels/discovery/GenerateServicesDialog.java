/*
 * Modal dialog that asks which artifacts to generate: a test case, which starts checked, and a
 * load test, which starts unchecked. The load-test box is enabled only while the test-case box is
 * checked. buildContent must run before the isGenerate…Selected getters, because the checkbox
 * fields are created there and stay null until then. OK approves the dialog through OKAction, and
 * callers read the two checkbox states afterwards.
 */
package com.eviware.soapui.impl.rest.panels.discovery;

import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nullable;

public class GenerateServicesDialog extends ReadyApiBaseDialog {
    private JCheckBox generateTestSuite;
    private JCheckBox generateLoadTest;

    public static final String GENERATE_TEST_CASE_CHECKBOX_TEXT = "Generate Test Case";
    public static final String CREATE_LOAD_TEST_CHECKBOX_TEXT = "Create Load Test";
    public static final String GENERATE_LABEL_TEXT = "Generate options:";
    public static final String OK_BUTTON_TEXT = "OK";


    public GenerateServicesDialog(String caption, @Nullable Dimension preferredSize, @Nullable String helpLinkText, @Nullable String helpLinkUrl) {
        super(caption, preferredSize, helpLinkText, helpLinkUrl);
    }

    public boolean isGenerateTestSuiteSelected() {
        return generateTestSuite.isSelected();
    }

    public boolean isGenerateLoadTestSelected() {
        return generateLoadTest.isSelected();
    }

    public JComponent buildContent() {
        // MigLayout puts 20px on the outer left and right, 10px between the label and the options,
        // and 12px above and below.
        JPanel contentPanel = new JPanel(new MigLayout("", "20[]10[]20", "12[]12"));

        contentPanel.add(new JLabel(GENERATE_LABEL_TEXT), "top");

        // A single wrapping column places each checkbox on its own row, with 10px between the
        // rows.
        JPanel optionsPanel = new JPanel(new MigLayout("wrap", "0[]0", "0[]10[]0"));
        optionsPanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);

        generateTestSuite = ButtonFactory.createCheckBox(GENERATE_TEST_CASE_CHECKBOX_TEXT);
        generateTestSuite.setSelected(true);
        optionsPanel.add(generateTestSuite);

        generateLoadTest = ButtonFactory.createCheckBox(CREATE_LOAD_TEST_CHECKBOX_TEXT);
        optionsPanel.add(generateLoadTest);
        contentPanel.add(optionsPanel);

        // Unchecking the test case also clears and disables the load test, so a load test can
        // never be selected without a test case.
        generateTestSuite.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                generateLoadTest.setEnabled(generateTestSuite.isSelected());
                if (!generateTestSuite.isSelected()) {
                    generateLoadTest.setSelected(false);
                }
            }
        });

        Button okButton = ButtonFactory.createModalDialogPrimaryButton().withSSize().withAction(new OKAction(OK_BUTTON_TEXT));
        addButton(okButton);
        // The cancel button must be added before the resize below, because the OK button's width
        // is taken from the cancel button's preferred width so that the two buttons match.
        addCancelButton();

        okButton.setPreferredSize(new Dimension(cancelButton.getPreferredSize().width, okButton.getPreferredSize().height));
        cancelButton.withSSize();

        return contentPanel;
    }

    private class OKAction extends AbstractAction {
        public OKAction(String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Hands approval to the base dialog. The checkbox states are not copied here; callers
            // read them through the getters.
            dialogApproved();
        }
    }
}
