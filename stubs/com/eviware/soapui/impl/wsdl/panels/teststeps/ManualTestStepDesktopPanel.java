package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.ManualTestStep;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import java.awt.GridLayout;
import javax.swing.JLabel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The desktop panel of a ManualTestStep.
 */
public class ManualTestStepDesktopPanel extends ModelItemDesktopPanel<ManualTestStep> {
    public ManualTestStepDesktopPanel(ManualTestStep modelItem) {
        super(modelItem);
        add(new JLabel(modelItem == null ? "" : modelItem.getName()), BorderLayout.NORTH);
        buildUI();
    }


    private JTextArea descriptionField;
    private JTextArea expectedResultField;

    /** Builds the panel's content; the constructor calls it. */
    protected void buildUI() {
        descriptionField = new JTextArea(getModelItem().getDescription());
        // Empty and not tied to the step here; the platform's panel edits the step's expected
        // result.
        expectedResultField = new JTextArea();
        JPanel fields = new JPanel(new GridLayout(2, 1));
        fields.add(new JScrollPane(descriptionField));
        fields.add(new JScrollPane(expectedResultField));
        add(fields, BorderLayout.CENTER);
    }

    public JTextArea getDescriptionField() {
        return descriptionField;
    }

    public JTextArea getExpectedResultField() {
        return expectedResultField;
    }
}
