package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import javax.swing.JLabel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The desktop panel of a WsdlRunTestCaseTestStep.
 */
public class WsdlRunTestCaseStepDesktopPanel extends ModelItemDesktopPanel<WsdlRunTestCaseTestStep> {
    public WsdlRunTestCaseStepDesktopPanel(WsdlRunTestCaseTestStep modelItem) {
        super(modelItem);
        add(new JLabel(modelItem == null ? "" : modelItem.getName()), BorderLayout.NORTH);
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
