/*
 * Cell editor for parameter path cells that adds a toolbar button for picking an XPath from the
 * XML value of the test-step property named in the edited row. The row's property name is captured
 * each time editing starts, and the button's action reads it, so the picker works on the row last
 * opened for editing. The chosen expression replaces the text in the inherited text area.
 */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/**
 * Specific cell editor, with the possibility of selecting source property
 * xpath.
 *
 * @see com.eviware.soapui.security.ui.SecurityCheckedParametersTablePanel
 */
public class ProXPathCellEditor extends XPathCellRender {
    /**
     * Property map from the owning table, looked up by propertyName.
     */
    private Map<String, TestProperty> properties;
    /**
     * Taken from column 1 of the row last opened for editing; null before any editing starts.
     */
    private String propertyName;
    /**
     * True only while the node-path dialog opened by this editor's button is showing.
     */
    public boolean xpathDialog = false;

    public ProXPathCellEditor(Map<String, TestProperty> properties) {
        this.properties = properties;
    }

    @Override
    protected JXToolBar initToolbar(JXToolBar toolbar) {
        // The select button is added ahead of whatever the superclass puts on the toolbar.
        toolbar.addFixed(UISupport.createToolbarButton(new SelectSourceXPathAction()));
        super.initToolbar(toolbar);
        return toolbar;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Component cmp = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        // Column 1 is read as the property name, so the table must hold a String there.
        propertyName = (String) table.getValueAt(row, 1);
        return cmp;
    }

    private class SelectSourceXPathAction extends AbstractAction {
        public SelectSourceXPathAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/select_xpath.gif"));
            putValue(SHORT_DESCRIPTION,
                    "Prompts to select the source XPath expression if the specified property holds an XML Value");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // With no property of that name, the button does nothing.
            if (properties.get(propertyName) != null) {
                TestProperty sourceProperty = properties.get(propertyName);
                String value = sourceProperty.getValue();

                // An empty value falls back to the default value after confirmation; with no
                // default either, an error is shown.
                if (StringUtils.isNullOrEmpty(value)) {
                    value = sourceProperty.getDefaultValue();

                    if (StringUtils.isNullOrEmpty(value)) {
                        UISupport.showErrorMessage("Missing property value to select from");
                        return;
                    } else if (!UISupport.confirm("Use default property value for selection instead?",
                            "Missing Property Value")) {
                        return;
                    }

                }

                try {
                    // Parsing first sends non-XML content into the catch before any dialog opens;
                    // the parsed result itself is discarded.
                    XmlUtils.createXmlObject(value);
                    xpathDialog = true;
                    Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SECURE_MODULE_FROM_INSPECTOR, "PathLanguage",
                            PathLanguage.XPATH.toString(), "Source", "XPathCellEditor");
                    // The cell's current text is passed as the starting expression.
                    String xpath = NodePathSelectDialog.selectNodePath("Select Source XPath",
                            "Select XPath expression for source property", value, textArea.getText(),
                            PathLanguage.XPATH);
                    xpathDialog = false;
                    // The editor frame is shown again after the dialog closes, whether or not a
                    // path was chosen.
                    frame.setVisible(true);
                    // null means the dialog was cancelled, leaving the cell text unchanged.
                    if (xpath != null) {
                        textArea.setText(xpath);
                        textArea.requestFocus();
                    }
                } catch (Exception ex) {
                    UISupport.showErrorMessage("Failed to select XPath for source property value [" + value + "]");
                }
            }
        }
    }
}
