package com.eviware.soapui.impl.wsdl.teststeps.datasource.propertiesheader;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A table of the prepared properties of a database data source.
 */
public class PreparedPropertiesHeadersInspector {
    private final PreparedPropertiesHeadersInspectorFactory.PreparedPropertiesHeadersModel model;
    private JPanel component;

    public PreparedPropertiesHeadersInspector(PreparedPropertiesHeadersInspectorFactory.PreparedPropertiesHeadersModel model) {
        this.model = model;
    }

    public PreparedPropertiesHeadersInspectorFactory.PreparedPropertiesHeadersModel getModel() {
        return model;
    }

    public JComponent getComponent() {
        if (component == null) {
            component = new JPanel(new BorderLayout());
            component.add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        }
        return component;
    }

    public void release() {
        component = null;
    }
}
