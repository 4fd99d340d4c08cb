package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.environment.ConfigurableEnvironment;

import javax.swing.JComponent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A property table for the selected environment that shows an empty state while none is chosen.
 */
public class PropertyHolderTableWithEmptyState extends PropertyHolderTable {
    private ConfigurableEnvironment selectedEnvironment;

    public PropertyHolderTableWithEmptyState(TestPropertyHolder holder, DefaultPropertyHolderTableModel model,
                                             String helpUrl) {
        super(holder, model, helpUrl);
    }

    public void setSelectedEnvironment(ConfigurableEnvironment environment) {
        this.selectedEnvironment = environment;
    }

    public ConfigurableEnvironment getSelectedEnvironment() {
        return selectedEnvironment;
    }

    /** Shows the table when there are rows and nothing but the toolbar when there are none. */
    public void switchEmptyState() {
        getPropertiesScrollPane().setVisible(getPropertiesModel().getRowCount() > 0);
        revalidate();
    }

    public JComponent getPropertiesComponent() {
        return this;
    }
}
