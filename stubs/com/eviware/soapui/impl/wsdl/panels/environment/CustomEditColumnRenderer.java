package com.eviware.soapui.impl.wsdl.panels.environment;

import com.eviware.soapui.support.components.EditColumnRenderer;

import javax.swing.JTable;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class CustomEditColumnRenderer extends EditColumnRenderer {
    public CustomEditColumnRenderer(JTable table, int editColumnIndex, String editColumnText) {
        super(table, editColumnIndex, editColumnText);
    }
}
