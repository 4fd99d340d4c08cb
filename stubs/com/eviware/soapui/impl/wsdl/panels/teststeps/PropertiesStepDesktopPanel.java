package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.FlowLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The desktop panel of a WsdlPropertiesTestStep: its properties in a table whose values can be
 * edited, with Add and Remove.
 */
public class PropertiesStepDesktopPanel extends ModelItemDesktopPanel<WsdlPropertiesTestStep> {
    private PropertyHolderTable propertiesTable;

    public PropertiesStepDesktopPanel(WsdlPropertiesTestStep modelItem) {
        super(modelItem);
        add(new JLabel(modelItem == null ? "" : modelItem.getName()), BorderLayout.NORTH);
        buildUI();
    }

    /** Builds the panel's content; the constructor calls it. */
    protected void buildUI() {
        propertiesTable = new PropertyHolderTable(getModelItem());
        JButton addButton = new JButton("Add Property");
        addButton.addActionListener(e -> {
            String name = UISupport.prompt("Specify name of the property", "Add Property", "");
            if (name != null && !name.isEmpty()) {
                getModelItem().addProperty(name);
            }
        });
        JButton removeButton = new JButton("Remove Property");
        removeButton.addActionListener(e -> {
            int row = propertiesTable.getPropertiesTable().getSelectedRow();
            if (row >= 0) {
                getModelItem().removeProperty(propertiesTable.getPropertyNameAtRow(row));
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(addButton);
        buttons.add(removeButton);
        JPanel content = new JPanel(new BorderLayout());
        content.add(buttons, BorderLayout.NORTH);
        content.add(propertiesTable, BorderLayout.CENTER);
        add(content, BorderLayout.CENTER);
    }

    @Override
    protected boolean release() {
        if (propertiesTable != null) {
            propertiesTable.release();
        }
        return super.release();
    }
}
