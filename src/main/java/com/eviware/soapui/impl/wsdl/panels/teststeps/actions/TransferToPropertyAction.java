/*
 * Binds a node selected in a test step's XML outline editor to a property of another step, either
 * as a saved property transfer or as a property-expansion expression written into the node.
 * createTransfer(node, step, property) builds a reusable options dialog on first use, reads the
 * source property's content, optionally asks for a source path, prefills the dialog, and on
 * confirmation dispatches on the expansion checkbox. The transfer branch finds or inserts a
 * transfer step, finds or adds the named transfer, and can create the source properties step and
 * property. Field listeners recompute combo options from the test case, and two button actions
 * pick paths and record the path languages in shared fields.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.panels.teststeps.PropertyTransfersDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfer;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.JComponentFormField;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlUtils;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;

/**
 * The dialog, outlineEditor and both path-language fields are used here but declared in the
 * superclass; the path languages are set while the dialog is open and read when the transfer is
 * saved.
 */
public class TransferToPropertyAction extends AbstractPropertyTransferAction {
    public static final String REQUEST_PROPERTY_NAME = "Request";
    public static final String RESPONSE_PROPERTY_NAME = "Response";

    private static final String CREATE_PROPERTY_TRANSFER_OPTION = "<create>";
    private static final String CREATE_PROPERTY_EXPANSION = "Create Property-Expansion";
    private static final String SOURCE_PROPERTY = "Source Property";
    private static final String SOURCE_STEP = "Source Step";

    /**
     * Step that receives the transfer; its test case is the scope for every step lookup, insertion
     * and option list in this class.
     */
    private WsdlTestStep targetStep;
    /**
     * Node passed to the latest createTransfer call; initValues reads its name and path
     * expression, and the expansion branch writes into it.
     */
    private OutlineTreeNode treeNode;
    private XForm form;
    /**
     * Kept so the expansion checkbox listener can enable or disable the Target Path field, which
     * sits on a separate form from the Basic fields.
     */
    private XForm targetPathForm;
    /**
     * Content of the source property as read when the dialog was opened; SelectSourcePathAction
     * picks source paths inside this text.
     */
    private String sourcePropertyValue;

    public TransferToPropertyAction(WsdlTestStep targetStep, XmlOutlineEditorView outlineEditor) {
        super(outlineEditor);
        this.targetStep = targetStep;
    }

    public void setTargetStep(WsdlTestStep targetStep) {
        this.targetStep = targetStep;
    }

    /**
     * Order matters: the dialog must exist and treeNode must be set before initValues, which calls
     * dialog.setOptions and reads the node. The dialog is built once and reused, so the source
     * path language and property value are reset here to keep a previous invocation's values out
     * of this one.
     */
    protected boolean createTransfer(OutlineTreeNode node, String sourceStep, String sourceProperty) {
        if (dialog == null) {
            buildDialog();
        }

        treeNode = node;
        targetPathLanguage = node.getDefaultPathLanguage();
        String sourcePath = null;
        sourcePathLanguage = null;
        sourcePropertyValue = null;

        // Any exception while reading the source property or choosing a path is swallowed, leaving
        // sourcePath null; the dialog still opens with the step and property prefilled.
        try {
            sourcePropertyValue = targetStep.getTestCase().getTestStepByName(sourceStep).getPropertyValue(sourceProperty);
            if (sourcePropertyValue != null && sourcePropertyValue.trim().length() > 0) {
                // A null language means the content was not recognised, so no path picker is shown
                // and the Source Path field starts empty.
                sourcePathLanguage = PathLanguage.forContent(sourcePropertyValue);

                if (sourcePathLanguage != null) {
                    Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SOAPUI_MODULE, new String[]{"PathLanguage", sourcePathLanguage.toString(),
                            "Source", "TransferFromProperty"});
                    sourcePath = NodePathSelectDialog.selectNodePath("Select " + sourcePathLanguage, "Select source " + sourcePathLanguage
                            + " for property transfer", sourcePropertyValue, null, sourcePathLanguage, false);
                }
            }
        } catch (Exception e) {
        }

        StringToStringMap transferValues = initValues(sourceStep, sourceProperty, sourcePath);

        StringToStringMap values = dialog.show(transferValues);
        // The transfer is created only when the dialog reports a return value of 1; any other
        // return leaves the test case unchanged and yields false.
        if (dialog.getReturnValue() == 1) {
            if (createTransfer(values)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The expansion branch always reports success; only the transfer branch can fail.
     */
    protected boolean createTransfer(StringToStringMap values) {
        if (values.getBoolean(CREATE_PROPERTY_EXPANSION)) {
            createPropertyExpansionTransfer(values);
            return true;
        } else {
            return createPropertyTransferTransfer(values);
        }
    }

    private boolean createPropertyTransferTransfer(StringToStringMap values) {
        String propertyTransfer = (String) values.get("Property Transfer");
        WsdlTestCase testCase = targetStep.getTestCase();
        // The "<create>" option, or a name that no longer resolves to a step, leaves step null and
        // triggers creation of a new transfer step below.
        PropertyTransfersTestStep step = CREATE_PROPERTY_TRANSFER_OPTION.equals(propertyTransfer) ? null
                : (PropertyTransfersTestStep) testCase.getTestStepByName(propertyTransfer);

        if (step == null) {
            String name = "PropertyTransfer 1";
            // Finds the first free name: if "PropertyTransfer 1" and "PropertyTransfer 2" exist,
            // the loop tries 1 (taken, name stays 1, cnt 2), 2 (taken), then settles on
            // "PropertyTransfer 3".
            for (int cnt = 1; testCase.getTestStepByName(name) != null; cnt++) {
                name = "PropertyTransfer " + cnt;
            }

            // Inserting at the target step's current index places the new transfer step in front
            // of the target step.
            int index = testCase.getIndexOfTestStep(targetStep);
            step = (PropertyTransfersTestStep) testCase.insertTestStep("transfer", name, index);
        }

        if (step == null) {
            UISupport.showErrorMessage("Missing transfer step [" + propertyTransfer + "]");
            return false;
        }

        // A transfer with the same name in the chosen step is reused and overwritten rather than
        // duplicated.
        PropertyTransfer transfer = step.getTransferByName((String) values.get("Transfer Name"));
        if (transfer == null) {
            transfer = step.addTransfer((String) values.get("Transfer Name"));
        }

        transfer.setTargetStepName(targetStep.getName());
        transfer.setTargetPropertyName(getTargetPropertyName());
        transfer.setTargetPath((String) values.get("Target Path"));
        // targetPathLanguage starts as the node's default language and is replaced only when the
        // target path picker returns a path.
        transfer.setTargetPathLanguage(targetPathLanguage);

        String sourceStepName = (String) values.get(SOURCE_STEP);
        transfer.setSourceStepName(sourceStepName);
        transfer.setSourcePath((String) values.get("Source Path"));
        transfer.setSourcePathLanguage(sourcePathLanguage);

        TestStep sourceStep = testCase.getTestStepByName(sourceStepName);
        // A source step name typed into the combo that matches no step gets a new properties step
        // with that name at the top of the test case.
        if (sourceStep == null) {
            // create properties-step
            sourceStep = testCase.insertTestStep("properties", sourceStepName, 0);
        }

        String sourcePropertyName = (String) values.get(SOURCE_PROPERTY);
        // A missing property is added only for properties steps; for other step kinds the transfer
        // still records the name as given.
        if (sourceStep.getProperty(sourcePropertyName) == null && sourceStep instanceof WsdlPropertiesTestStep) {
            // create missing property
            ((WsdlPropertiesTestStep) sourceStep).addProperty(sourcePropertyName);
        }

        transfer.setSourcePropertyName(sourcePropertyName);

        if (values.getBoolean("Open Editor")) {
            // The cast assumes the desktop panel shown for a transfer step is a
            // PropertyTransfersDesktopPanel.
            PropertyTransfersDesktopPanel panel = (PropertyTransfersDesktopPanel) UISupport.showDesktopPanel(step);
            panel.selectTransfer(transfer);
        }

        return true;
    }

    /**
     * The step's own default target property wins; otherwise the outline editor's mode picks
     * "Request" in request mode and "Response" in every other mode.
     */
    private String getTargetPropertyName() {
        String defaultName = targetStep.getDefaultTargetPropertyName();

        if (defaultName != null) {
            return defaultName;
        } else {
            return outlineEditor.getMode() == XmlOutlineEditorView.Mode.REQUEST ? REQUEST_PROPERTY_NAME
                    : RESPONSE_PROPERTY_NAME;
        }
    }

    /**
     * Writes a property-expansion expression into the node instead of creating a transfer. For
     * step "Props", property "Value" and source path "//a", the node gets "${Props#Value#//a}";
     * with an empty path it gets "${Props#Value}".
     */
    private void createPropertyExpansionTransfer(StringToStringMap values) {
        String sourceStepName = (String) values.get(SOURCE_STEP);
        String sourcePropertyName = (String) values.get(SOURCE_PROPERTY);
        String sourceXPath = ((String) values.get("Source Path")).trim();

        if (sourceXPath.length() > 0) {
            // Namespace declarations are stripped and newlines flattened to spaces so the path
            // fits on one line inside the expansion; if stripping leaves nothing, no "#" separator
            // is added.
            sourceXPath = XmlUtils.removeXPathNamespaceDeclarations(sourceXPath);

            if (sourceXPath.length() > 0) {
                sourceXPath = "#" + sourceXPath.replace('\n', ' ');
            }
        }

        treeNode
                .setValue(1, "${" + sourceStepName + "#" + sourcePropertyName + sourceXPath
                        + "}");
    }

    /**
     * Refreshes the step and property option lists before prefilling, because the reused dialog
     * may hold options from an earlier test-case state.
     */
    private StringToStringMap initValues(String sourceStep, String sourceProperty, String sourcePath) {
        StringToStringMap values = new StringToStringMap();
        dialog.setOptions(SOURCE_STEP, getSourceSteps());
        dialog.setOptions(SOURCE_PROPERTY, getSourceProperties());
        values.put(SOURCE_STEP, sourceStep);
        values.put(SOURCE_PROPERTY, sourceProperty);
        values.put("Source Path", sourcePath);
        String transfer = findPropertyTransfer();
        // Defaults to the transfer step found by findPropertyTransfer, or to "<create>" when none
        // is found.
        values.put("Property Transfer", transfer == null ? CREATE_PROPERTY_TRANSFER_OPTION : transfer);
        // The transfer is named after the node, so reopening on the same node with the same
        // transfer step updates the earlier transfer.
        values.put("Transfer Name", treeNode.getNodeName());

        String searchPath = treeNode.getPathExpression();
        values.put("Target Path", searchPath);

        return values;
    }

    /**
     * Walks backward from the position just before the target step and returns the first
     * PropertyTransfersTestStep found; the loop stops before index 0, and null means none was
     * found.
     */
    private String findPropertyTransfer() {
        WsdlTestCase testCase = targetStep.getTestCase();
        int ix = testCase.getIndexOfTestStep(targetStep);
        for (ix--; ix > 0; ix--) {
            if (testCase.getTestStepAt(ix) instanceof PropertyTransfersTestStep) {
                return testCase.getTestStepAt(ix).getName();
            }
        }

        return null;
    }

    private void buildDialog() {
        XFormDialogBuilder builder = XFormFactory.createDialogBuilder("Transfer from Property");

        form = builder.createForm("Basic");

        XFormField sourceStepBox = form.addComboBox(SOURCE_STEP, getSourceSteps(), "Source step");

        // Changing the source step reloads the property list, since each step has its own property
        // names.
        sourceStepBox.addFormFieldListener(new XFormFieldListener() {
            public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
                dialog.setOptions(SOURCE_PROPERTY, getSourceProperties());
            }
        });

        form.addComboBox(SOURCE_PROPERTY, getSourceProperties(), "Source property");

        form.addCheckBox(CREATE_PROPERTY_EXPANSION, "Creates property-expansion syntax instead of transfer")
                .addFormFieldListener(new XFormFieldListener() {
                    public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
                        form.getComponent("Transfer Name").setEnabled(newValue.equals("false"));
                        form.getComponent("Property Transfer").setEnabled(newValue.equals("false"));
                        form.getComponent("Open Editor").setEnabled(newValue.equals("false"));
                        targetPathForm.getComponent("Target Path").setEnabled(newValue.equals("false"));
                    }
                });

        XFormField tfBox = form.addComboBox("Transfer Name", getPropertyTransfers(), "Name of transfer");
        tfBox.setRequired(true, "Transfer is required");

        XFormField pbox = form.addComboBox("Property Transfer", getPropertyTransferSteps(),
                "Property Transfer step to use");
        // Selecting a different transfer step reloads the transfer names from that step.
        pbox.addFormFieldListener(new XFormFieldListener() {
            public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
                dialog.setOptions("Transfer Name", getPropertyTransfers());
            }
        });
        form.addCheckBox("Open Editor", "Opens Property Transfer editor after finish");

        XForm sourceXPathForm = builder.createForm("Source Path");

        sourceXPathForm.addTextField("Source Path", "The source xpath expression", XForm.FieldType.TEXTAREA);
        sourceXPathForm
                .addComponent(null, new JComponentFormField(new JButton(new SelectSourcePathAction())));

        targetPathForm = builder.createForm("Target Path");

        targetPathForm.addTextField("Target Path", "The target xpath expression", XForm.FieldType.TEXTAREA);
        targetPathForm.addComponent(null, new JComponentFormField(new JButton(new SelectTargetPathAction())));

        ActionList actions = builder.buildOkCancelHelpActions("/soapui/steps/property-transfer.html");
        dialog = builder.buildDialog(actions, "Specify options for property transfer", UISupport.OPTIONS_ICON);
    }

    /**
     * While the dialog is still being built or the chosen transfer step is not found, a
     * one-element array holding null gives the combo a single empty option. Otherwise a leading
     * null precedes the existing transfer names so the field can start blank.
     */
    private Object[] getPropertyTransfers() {
        if (dialog == null) {
            return new Object[1];
        }

        String transferStep = (String) dialog.getValues().get("Property Transfer");
        PropertyTransfersTestStep step = (PropertyTransfersTestStep) targetStep.getTestCase().getTestStepByName(
                transferStep);

        if (step == null) {
            return new Object[1];
        }

        StringList result = new StringList();
        result.add(null);

        for (int c = 0; c < step.getTransferCount(); c++) {
            result.add(step.getTransferAt(c).getName());
        }

        return result.toArray();
    }

    private Object[] getSourceProperties() {
        if (dialog == null)
            return new Object[1];

        String sourceStep = (String) dialog.getValues().get(SOURCE_STEP);
        TestStep step = targetStep.getTestCase().getTestStepByName(sourceStep);
        if (step == null) {
            return new Object[1];
        }

        StringList result = new StringList();
        result.addAll(step.getPropertyNames());
        if (step instanceof WsdlPropertiesTestStep) {
            // empty entry so a new property name can be entered
            result.add(0, null);
        }

        return result.toArray();
    }

    /**
     * Lists candidate source steps: a leading null entry, then every step except transfer steps
     * and the target step itself.
     */
    private Object[] getSourceSteps() {
        List<TestStep> steps = targetStep.getTestCase().getTestStepList();
        List<String> result = new ArrayList<String>();
        result.add(null);

        for (TestStep step : steps) {
            if (step instanceof PropertyTransfersTestStep || step == targetStep) {
                continue;
            }

            result.add(step.getName());
        }

        return result.toArray();
    }

    /**
     * "<create>" comes first so a new transfer step can be requested, followed by the names of
     * existing transfer steps in test-case order.
     */
    private Object[] getPropertyTransferSteps() {
        List<TestStep> steps = targetStep.getTestCase().getTestStepList();
        List<String> result = new ArrayList<String>();
        result.add(CREATE_PROPERTY_TRANSFER_OPTION);

        for (TestStep step : steps) {
            if (step instanceof PropertyTransfersTestStep) {
                result.add(step.getName());
            }
        }

        return result.toArray();
    }

    private class SelectSourcePathAction extends AbstractAction {
        public SelectSourcePathAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/select_xpath.gif"));
            putValue(SHORT_DESCRIPTION, "Select the source xpath to transfer from");
        }

        public void actionPerformed(ActionEvent e) {
            // The language is detected from the property content read when the dialog opened, not
            // from the step currently chosen in the dialog.
            PathLanguage languageToUse = PathLanguage.forContent(sourcePropertyValue);

            if (languageToUse != null) {
                Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SOAPUI_MODULE, new String[]{"PathLanguage", languageToUse.toString(),
                        "Source", "TransferFromProperty"});
                String path = NodePathSelectDialog.selectNodePath("Select Source " + languageToUse,
                        "Select the source " + languageToUse + " to transfer from", sourcePropertyValue,
                        dialog.getValue("Source Path"), languageToUse);
                // A cancelled picker returns null and leaves both the field and sourcePathLanguage
                // unchanged; a chosen path also fixes the language saved with the transfer.
                if (path != null) {
                    dialog.setValue("Source Path", path);
                    sourcePathLanguage = languageToUse;
                }
            }
        }
    }

    private class SelectTargetPathAction extends AbstractAction {
        public SelectTargetPathAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/select_xpath.gif"));
            putValue(SHORT_DESCRIPTION, "Select the target xpath to transfer to");
        }

        public void actionPerformed(ActionEvent e) {
            // Target paths are picked in the raw content of the document currently shown in the
            // outline editor.
            String content = outlineEditor.getDocument().getDocumentContent(EditorDocument.Format.RAW)
                    .getContentAsString();

            PathLanguage languageToUse = PathLanguage.forContent(content);

            if (languageToUse != null) {
                Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SOAPUI_MODULE, new String[]{"PathLanguage", languageToUse.toString(),
                        "Source", "TransferFromProperty"});
                String path = NodePathSelectDialog.selectNodePath("Select Target " + languageToUse,
                        "Select the target " + languageToUse + " to transfer to", content,
                        dialog.getValue("Target Path"), languageToUse);
                // Only a chosen path replaces the Target Path field and targetPathLanguage; a
                // cancelled picker keeps the node's default language.
                if (path != null) {
                    dialog.setValue("Target Path", path);
                    targetPathLanguage = languageToUse;
                }
            }
        }
    }
}
