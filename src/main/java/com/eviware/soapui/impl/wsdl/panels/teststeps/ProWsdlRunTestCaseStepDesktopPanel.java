/*
 * Extends the run-test-case step panel so string properties are edited in a text field with a
 * get-data menu for inserting property expansions.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;

import javax.swing.DefaultCellEditor;

public class ProWsdlRunTestCaseStepDesktopPanel extends WsdlRunTestCaseStepDesktopPanel {
    public ProWsdlRunTestCaseStepDesktopPanel(WsdlRunTestCaseTestStep modelItem) {
        super( modelItem );
    }

    @Override
    protected PropertyHolderTable createPropertiesTable() {
        PropertyHolderTable propertiesTable = super.createPropertiesTable();
        // One text field is shared by every string cell, because DefaultCellEditor reuses its
        // component for each edit.
        JUndoableTextField textField = new JUndoableTextField(true);
        PropertyExpansionUI.addGetDataMenuItem(textField, getModelItem());
        // Only String-typed columns use this editor; other column classes keep the table's default
        // editors.
        propertiesTable.getPropertiesTable().setDefaultEditor(String.class, new DefaultCellEditor(textField));
        return propertiesTable;
    }
}
