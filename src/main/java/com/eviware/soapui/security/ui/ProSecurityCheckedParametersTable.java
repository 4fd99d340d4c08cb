/*
 * Builds the parameter table panel of a security scan's configuration: a toolbar of add, remove,
 * copy, clone and extract actions above a JXTable over the parameters model, plus a path editor
 * with its own toolbar for picking a node path from a test-step property's content. init lays out
 * the table and creates the path text area, while buildPathSelector wraps the component from
 * getPathPane and creates the source toolbar and its select button. enablePathField later toggles
 * that button, so buildPathSelector must run before enablePathField. A chosen path goes into the
 * path pane and, when the label is empty, also yields a label.
 */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.model.security.SecurityParametersTableModel;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.security.actions.CloneParametersAction;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.security.scan.BoundarySecurityScan;
import com.eviware.soapui.security.scan.InvalidTypesSecurityScan;
import com.eviware.soapui.security.support.ExtractedParameter;
import com.eviware.soapui.security.support.ParameterExtractor;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.xml.XmlObjectTreeModel;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.ui.swing.style.textarea.SimpleTextAreaStyle;
import com.welvitro.soapui.ui.components.toolbar.CustomJXToolbar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;

public class ProSecurityCheckedParametersTable extends SecurityCheckedParametersTablePanel {
    /**
     * Created in createSourceToolbar, so it stays null until buildPathSelector has run;
     * enablePathField depends on that order.
     */
    private JButton selectButton;
    /**
     * Kept so the source panel's background override can pass its colour on to this toolbar.
     */
    private JXToolBar sourceToolbar;

    public ProSecurityCheckedParametersTable(SecurityParametersTableModel model,
                                             Map<String, TestProperty> properties, AbstractSecurityScanWithProperties securityScan) {
        super(model, properties, securityScan);
    }

    protected JPanel buildPathSelector() {
        // create path selection panel
        JPanel sourcePanel = new JPanel(new BorderLayout()) {
            // Forwards every background change to the source toolbar when it is a CustomJXToolbar,
            // keeping both colours matched. Swing sets a background while the JPanel is still
            // being constructed, before sourceToolbar exists, hence the null check.
            @Override
            public void setBackground(Color color) {
                super.setBackground(color);
                if (ProSecurityCheckedParametersTable.this.sourceToolbar != null
                        && ProSecurityCheckedParametersTable.this.sourceToolbar instanceof CustomJXToolbar) {
                    ((CustomJXToolbar) ProSecurityCheckedParametersTable.this.sourceToolbar).setBackgroundColor(color);
                }
            }
        };

        sourcePanel.add(new CommonJScrollPane(getPathPane()), BorderLayout.CENTER);
        // Besides returning the toolbar, this assigns the sourceToolbar and selectButton fields.
        JXToolBar toolbar = createSourceToolbar();
        sourcePanel.add(toolbar, BorderLayout.NORTH);
        sourcePanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));
        return sourcePanel;
    }

    /**
     * Lays out the main toolbar and the table; String columns are edited with whatever
     * getDefaultCellEditor returns, so overriding that method changes the editor.
     */
    protected void init() {
        setLayout(new BorderLayout());
        toolbar = UISupport.createToolbar();
        toolbar.add(UISupport.createToolbarButton(new AddNewParameterAction(this)));
        toolbar.add(UISupport.createToolbarButton(new RemoveParameterAction(this)));
        toolbar.add(UISupport.createToolbarButton(new CopyParameterAction(this)));
        toolbar.add(UISupport.createToolbarButton(new CloneParametersAction(securityScan)));
        toolbar.add(UISupport.createToolbarButton(new ExtractParameterAction()));
        toolbar.addGlue();
        add(toolbar, BorderLayout.NORTH);

        table = JTableFactory.getInstance().makeJXTable(model);
        table.getSelectionModel().addListSelectionListener(this);
        table.setDefaultEditor(String.class, getDefaultCellEditor());

        // The call-to-action state is refreshed only once its helper exists, and again after each
        // extracted parameter.
        callToActionPanelHelper = initCallToActionPanelHelper(new CommonJScrollPane(table));
        updateCallToActionState();
        add(callToActionPanelHelper.getComponent(), BorderLayout.CENTER);

        // pathPane is created here, not in buildPathSelector.
        pathPane = new JUndoableTextArea();
        pathPane.setBackground(SimpleTextAreaStyle.BACKGROUND_COLOR);

        // Only boundary and invalid-types scans get their restriction label refreshed, each with
        // -1 passed as is.
        if (securityScan instanceof BoundarySecurityScan) {
            ((BoundarySecurityScan) securityScan).refreshRestrictionLabel(-1);
        }

        if (securityScan instanceof InvalidTypesSecurityScan) {
            ((InvalidTypesSecurityScan) securityScan).refreshRestrictionLabel(-1);
        }

    }

    /**
     * addFixed returns the added component, which is cast back to JButton so enablePathField can
     * toggle it.
     */
    private JXToolBar createSourceToolbar() {
        sourceToolbar = UISupport.createToolbar();
        sourceToolbar.addRelatedGap();

        SelectSourceXPathAction selectSourceXPathAction = new SelectSourceXPathAction();
        selectButton = (JButton) sourceToolbar.addFixed(UISupport.createToolbarButton(selectSourceXPathAction));

        return sourceToolbar;
    }

    /**
     * Opens a node-path picker on the value of the property named in the dialog's Parameter field;
     * a name with no matching property does nothing.
     */
    private class SelectSourceXPathAction extends AbstractAction {
        public SelectSourceXPathAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/select_xpath.gif"));
            putValue(SHORT_DESCRIPTION,
                    "Prompts to select the source XPath expression if the specified property holds an XML Value");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            String propertyName = getDialog().getValue("Parameter");
            if (properties.get(propertyName) != null) {
                TestProperty sourceProperty = properties.get(propertyName);
                String value = sourceProperty.getValue();

                // An empty current value falls back to the property's default value, but only if
                // the user confirms; with no default either, an error is shown and nothing
                // changes.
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
                    // The path language is chosen from the content itself; when forContent returns
                    // null no dialog opens.
                    PathLanguage pathLanguage = PathLanguage.forContent(value);
                    if (pathLanguage != null) {
                        Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SECURE_MODULE_FROM_INSPECTOR,
                                "PathLanguage", pathLanguage.toString(), "Source",
                                "SecurityCheckedParametersTable");
                        String path = NodePathSelectDialog.selectNodePath("Select " + pathLanguage,
                                "Select nodes to insert mutations into", value, null, pathLanguage);

                        // A cancelled dialog returns null and leaves path and label as they were.
                        if (path != null) {
                            getPathPane().setText(path);

                            // The label is filled only when it has no content, so a label the user
                            // typed is never overwritten.
                            if (!StringUtils.hasContent(getLabel().getText())) {
                                String name = "";

                                // For XPath the label becomes the local name of the first node the
                                // path selects, e.g. ns1:City becomes City; if nothing matches,
                                // the name stays empty.
                                if (pathLanguage == PathLanguage.XPATH) {
                                    XmlObjectTreeModel model = new XmlObjectTreeModel(XmlUtils.createXmlObject(value));
                                    XmlObjectTreeModel.XmlTreeNode[] node = model.selectTreeNodes(path);
                                    if (node.length > 0) {
                                        name = node[0].getNodeName();

                                        if (name.contains(":")) {
                                            name = node[0].getNodeName().substring(name.indexOf(":") + 1);
                                        }
                                        if (getLabel().getText() == null || getLabel().getText().trim().length() == 0) {
                                            getLabel().setText(name);
                                        }
                                    }
                                } else {
                                    // For other languages the label joins property name and path
                                    // with a space, e.g. Request and $.id give Request $.id.
                                    name = propertyName + " " + path;
                                }
                                getLabel().setText(name);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any failure, including content that does not parse, ends here, with the raw
                    // value shown in the message.
                    UISupport.showErrorMessage("Failed to select XPath for source property value [" + value + "]");
                }
            }
        }
    }


    /**
     * Keeps the select button's enabled state in step with the path field; selectButton must
     * already be set by buildPathSelector.
     */
    @Override
    protected void enablePathField(boolean enable) {
        super.enablePathField(enable);
        selectButton.setEnabled(enable);
    }

    /**
     * Each call returns a new editor bound to this panel's properties map.
     */
    protected TableCellEditor getDefaultCellEditor() {
        return new ProXPathCellEditor(properties);
    }

    /**
     * Adds every parameter ParameterExtractor finds in the scan's test step, with JSON content
     * included when the scan supports it.
     */
    class ExtractParameterAction extends AbstractAction {
        public ExtractParameterAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/extract-parameters.gif"));
            putValue(SHORT_DESCRIPTION, "Extract all parameters");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            List<ExtractedParameter> extractedParameters = ParameterExtractor.extract(securityScan.getTestStep(), securityScan.supportsJson());

            if (!extractedParameters.isEmpty()) {
                for (ExtractedParameter extractedParameter : extractedParameters) {
                    model.addParameter(extractedParameter.getLabel(), extractedParameter.getName(), extractedParameter.getXPath());
                    updateCallToActionState();
                }
            } else {
                // With nothing found, the first option button (index 0) opens the source test
                // step; Cancel or closing the dialog does nothing.
                if (UISupport.showOptionButtons(getWarning(securityScan.getName()), "No parameters found",
                        new String[]{messages.get("ProSecurityCheckedParametersTablePanel.Button.OpenInSoapUI"), "Cancel"})
                        == 0) {
                    UISupport.selectAndShow(getSourceTestStep());
                }
            }
        }
    }

    /**
     * Returns three sentences separated by line breaks and naming the scan, e.g. for a scan named
     * Fuzzing: The Fuzzing security scan requires parameters.
     */
    private static String getWarning(String scanName) {
        return String.format("No parameter values found.%s" +
                "The %s security scan requires parameters.%s" +
                "Specify parameter values in the Test Step or update the request definition. " +
                "Then add or extract the parameters here.", "\n", scanName, "\n");
    }

}
