package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.Component;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The desktop panel of a WsdlRunTestCaseTestStep: the test case it runs, chosen among the
 * project's others, and the properties handed to it.
 */
public class WsdlRunTestCaseStepDesktopPanel extends ModelItemDesktopPanel<WsdlRunTestCaseTestStep> {
    public WsdlRunTestCaseStepDesktopPanel(WsdlRunTestCaseTestStep modelItem) {
        super(modelItem);
        JPanel header = new JPanel(new BorderLayout(5, 0));
        header.add(new JLabel(modelItem == null ? "" : modelItem.getName() + " runs:"), BorderLayout.WEST);
        if (modelItem != null && modelItem.getProject() != null) {
            JComboBox<WsdlTestCase> targets = new JComboBox<>();
            targets.addItem(null);
            for (WsdlTestSuite testSuite : modelItem.getProject().getTestSuiteList()) {
                for (WsdlTestCase testCase : testSuite.getTestCaseList()) {
                    if (testCase != modelItem.getTestCase()) {
                        targets.addItem(testCase);
                    }
                }
            }
            targets.setSelectedItem(modelItem.getTargetTestCase());
            targets.setRenderer(new DefaultListCellRenderer() {
                @Override
                public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
                                                              boolean focus) {
                    String text = value == null ? "-" : ((WsdlTestCase) value).getTestSuite().getName() + ": "
                            + ((WsdlTestCase) value).getName();
                    return super.getListCellRendererComponent(list, text, index, selected, focus);
                }
            });
            targets.addActionListener(e -> modelItem.setTargetTestCase((WsdlTestCase) targets.getSelectedItem()));
            header.add(targets, BorderLayout.CENTER);
        }
        add(header, BorderLayout.NORTH);
        buildUI();
    }


    private PropertyHolderTable propertiesTable;

    /** Builds the panel's content; the constructor calls it. */
    protected void buildUI() {
        propertiesTable = createPropertiesTable();
        add(propertiesTable, BorderLayout.CENTER);
    }

    protected PropertyHolderTable createPropertiesTable() {
        return new PropertyHolderTable(getModelItem());
    }

    @Override
    protected boolean release() {
        if (propertiesTable != null) {
            propertiesTable.release();
        }
        return super.release();
    }
}
