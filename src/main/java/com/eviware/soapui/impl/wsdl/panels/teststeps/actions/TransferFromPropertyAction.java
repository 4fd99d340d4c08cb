/*
 * Lets the user set up a property transfer from the selected node of an XML outline editor to a
 * property of another test step, and then creates or updates that transfer. Each entry point
 * resolves the selected tree node and calls createTransfer, which builds the options dialog once,
 * prefills it through initValues and, on OK, writes the result into a transfer step. The dialog,
 * the source and target path languages and the target value are kept as shared state, so one
 * call's detection carries into the dialog's path buttons and into the transfer that is written.
 * Option lists are read from the source step's test case each time they are needed.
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
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.welvitro.ready.core.Logging;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;

public class TransferFromPropertyAction extends AbstractPropertyTransferAction {

    /**
     * Option shown first in the Property Transfer combo; when it is chosen, a new transfer step is
     * inserted instead of looking one up by name.
     */
    private static final String CREATE_PROPERTY_TRANSFER_OPTION = "<create>";

    private final static String TARGET_PROPERTY = "Target Property";
    private final static String SOURCE_PROPERTY = "Source Property";
    private final static String TARGET_STEP = "Target Step";
    /**
     * Step whose default source property is read. It can be replaced through setSourceStep, and
     * every option list and listener reads it again at call time.
     */
    private WsdlTestStep sourceStep;
    /**
     * Node chosen in the current createTransfer call; initValues takes the default transfer name
     * and source path from it.
     */
    private OutlineTreeNode treeNode;
    /**
     * Value of the chosen target property, reloaded each time createTransfer runs or the target
     * path button is pressed.
     */
    private String targetValue;

    public TransferFromPropertyAction(WsdlTestStep sourceStep, XmlOutlineEditorView outlineEditor) {
        super(outlineEditor);
        this.sourceStep = sourceStep;
    }

    /**
     * The dialog is built only once, but its option lists come from the current step each time it
     * is shown, so it follows the new step.
     */
    public void setSourceStep(WsdlTestStep sourceStep) {
        this.sourceStep = sourceStep;
    }

    public void actionPerformed(ActionEvent e) {
        // Does nothing when no outline node is selected. The target step and property are left
        // null, so no target path is detected in advance.
        OutlineTreeNode tn = getSelectedNode();
        if (tn == null) {
            return;
        }

        createTransfer(tn, null, null);
    }

    @Override
    public boolean createTransfer(String targetStepName, String targetProperty) {
        OutlineTreeNode tn = getSelectedNode();
        if (tn == null) {
            return false;
        }
        return createTransfer(tn, targetStepName, targetProperty);
    }

    protected boolean createTransfer(OutlineTreeNode tn, String targetStepName, String sourceProperty) {
        // The dialog is built lazily on first use and then reused for every later transfer from
        // this action.
        if (dialog == null) {
            buildDialog();
        }

        treeNode = tn;
        String targetPath = null;
        // Resets the per-call state so that path languages and values from an earlier dialog
        // session do not leak into this one.
        sourcePathLanguage = tn.getDefaultPathLanguage();
        targetPathLanguage = null;
        targetValue = null;

        // sourceProperty is read as a property of the named target step. Its content decides which
        // path language the target path picker uses.
        if (sourceStep != null && sourceProperty != null) {
            WsdlTestStep targetStep = sourceStep.getTestCase().getTestStepByName(targetStepName);
            try {

                // Any exception thrown while looking up the step, reading the value or picking a
                // path is logged and ends the call with false before the dialog opens.
                targetValue = targetStep.getPropertyValue(sourceProperty);
                targetPathLanguage = PathLanguage.forContent(targetValue);
                if (targetPathLanguage != null) {
                    Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SOAPUI_MODULE, "PathLanguage",
                            targetPathLanguage.toString(), "Source", "TransferToProperty");
                    // Returns null if the user cancels. The Target Path field then stays empty but
                    // the dialog still opens.
                    targetPath = NodePathSelectDialog.selectNodePath("Select " + targetPathLanguage,
                            "Select target " + targetPathLanguage + " for property transfer", targetValue, null,
                            targetPathLanguage, false);
                }
            } catch (Exception e) {
                Logging.logError(e);
                UISupport.showErrorMessage("Could not select path");
                return false;
            }
        }

        // The target step and property passed in prefill the dialog, so a caller can open it
        // already aimed at a specific property.
        StringToStringMap values = initValues(targetStepName, sourceProperty, targetPath);

        values = dialog.show(values);
        // 1 is the OK return value of the dialog
        if (dialog.getReturnValue() == 1) {
            return createTransfer(values);
        } else {
            return false;
        }
    }

    protected boolean createTransfer(StringToStringMap values) {
        // The combo holds either the create option or the name of an existing transfer step.
        String propertyTransfer = values.get("Property Transfer");
        WsdlTestCase testCase = sourceStep.getTestCase();
        PropertyTransfersTestStep transferStep = CREATE_PROPERTY_TRANSFER_OPTION.equals(propertyTransfer) ? null
                : (PropertyTransfersTestStep) testCase.getTestStepByName(propertyTransfer);

        // A null step here means the create option was picked or no step has that name. In both
        // cases a new step is inserted.
        if (transferStep == null) {
            String name = "PropertyTransfer 1";
            int cnt = 1;
            // Finds the first free name. For example, if PropertyTransfer 1 and PropertyTransfer 2
            // exist, cnt rises to 3 and the step is named PropertyTransfer 3.
            while (testCase.getTestStepByName(name) != null)
                name = "PropertyTransfer " + (++cnt);

            // The new transfer step goes right after the source step, so it runs once the source
            // value exists.
            int index = testCase.getIndexOfTestStep(sourceStep) + 1;
            transferStep = (PropertyTransfersTestStep) testCase.insertTestStep("transfer", name, index);
        }

        // Covers the case where inserting the step gave nothing back.
        if (transferStep == null) {
            UISupport.showErrorMessage("Missing transfer step [" + propertyTransfer + "]");
            return false;
        }

        String transferName = values.get("Transfer Name");
        // A transfer with the same name is reused and overwritten rather than duplicated.
        PropertyTransfer transfer = transferStep.getTransferByName(transferName);
        if (transfer == null)
            transfer = transferStep.addTransfer(transferName);

        transfer.setSourceStepName(sourceStep.getName());
        // The source property is always the step's default source property. The dialog has no
        // field for it.
        transfer.setSourcePropertyName(getSourcePropertyName());
        transfer.setSourcePath(values.get("Source Path"));
        transfer.setSourcePathLanguage(sourcePathLanguage);

        String targetStepName = values.get(TARGET_STEP);
        transfer.setTargetStepName(targetStepName);
        // The target language is only set when one was detected or picked, so otherwise the
        // transfer keeps whatever language it already had.
        if (targetPathLanguage != null) {
            transfer.setTargetPathLanguage(targetPathLanguage);
        }

        TestStep targetStep = testCase.getTestStepByName(targetStepName);
        // A target step name typed into the dialog that matches no step creates a new properties
        // step at the start of the test case.
        if (targetStep == null)
            targetStep = testCase.insertTestStep("properties", targetStepName, 0);

        String targetPropertyName = values.get(TARGET_PROPERTY);
        // A missing target property is only created on a properties step. For any other step type
        // the name is stored unchanged.
        if (targetStep.getProperty(targetPropertyName) == null && targetStep instanceof WsdlPropertiesTestStep)
            ((WsdlPropertiesTestStep) targetStep).addProperty(targetPropertyName);

        transfer.setTargetPropertyName(targetPropertyName);
        transfer.setTargetPath(values.get("Target Path"));
        if (targetPathLanguage != null) {
            transfer.setTargetPathLanguage(targetPathLanguage);
        }

        // Opens the transfer step's editor with the new transfer selected when the Open Editor box
        // is ticked.
        if (values.getBoolean("Open Editor")) {
            PropertyTransfersDesktopPanel panel = (PropertyTransfersDesktopPanel) UISupport.showDesktopPanel(transferStep);
            panel.selectTransfer(transfer);
        }

        return true;
    }

    private String getSourcePropertyName() {
        return sourceStep.getDefaultSourcePropertyName();
    }

    private StringToStringMap initValues(String targetStep, String sourceProperty, String targetPath) {
        StringToStringMap values = new StringToStringMap();

        // Options are refreshed on every show because steps may have been added, removed or
        // renamed since the dialog was built.
        dialog.setOptions(TARGET_STEP, getTargetSteps());
        dialog.setOptions(TARGET_PROPERTY, getTargetProperties());
        dialog.setOptions("Property Transfer", getPropertyTransferSteps());

        values.put(TARGET_STEP, targetStep);

        values.put(TARGET_PROPERTY, sourceProperty);
        values.put("Target Path", targetPath);
        // Prefers the first transfer step after the source step. If there is none, the create
        // option is preselected.
        String transfer = findPropertyTransfer();
        values.put("Property Transfer", transfer == null ? CREATE_PROPERTY_TRANSFER_OPTION : transfer);
        values.put("Transfer Name", treeNode.getNodeName());

        // The source path is the selected node's own path expression, so by default the transfer
        // reads exactly that node.
        String xpath = treeNode.getPathExpression();
        values.put("Source Path", xpath);

        return values;
    }

    private String findPropertyTransfer() {
        WsdlTestCase testCase = sourceStep.getTestCase();
        // Scanning starts at the step after the source. For example, with the source at index 2 in
        // five steps, only indexes 3 and 4 are checked.
        int ix = testCase.getIndexOfTestStep(sourceStep);
        while (++ix < testCase.getTestStepCount()) {
            if (testCase.getTestStepAt(ix) instanceof PropertyTransfersTestStep)
                return testCase.getTestStepAt(ix).getName();
        }

        return null;
    }

    public XmlOutlineEditorView getOutlineEditor() {
        return outlineEditor;
    }

    private void buildDialog() {
        XFormDialogBuilder builder = XFormFactory.createDialogBuilder("Transfer to Property");
        XForm form = builder.createForm("Basic");

        // Changing the target step reloads the target property list so that it lists that step's
        // properties.
        form.addComboBox(TARGET_STEP, getTargetSteps(), "Target step").addFormFieldListener(new XFormFieldListener() {

            @Override
            public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
                // The form does not exist yet when buildDialog makes the first option lists. At
                // that point dialog is null and these lists hold a single blank entry.
                dialog.setOptions(TARGET_PROPERTY, getTargetProperties());
            }
        });

        form.addComboBox(TARGET_PROPERTY, getTargetProperties(), "Target property");

        form.addComboBox("Transfer Name", getPropertyTransfers(), "Name of transfer");
        // Changing the transfer step reloads the Transfer Name list with that step's existing
        // transfers.
        form.addComboBox("Property Transfer", getPropertyTransferSteps(), "Property Transfer step to use")
                .addFormFieldListener(new XFormFieldListener() {

                    @Override
                    public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
                        dialog.setOptions("Transfer Name", getPropertyTransfers());
                    }
                });

        form.addCheckBox("Open Editor", "Opens Property Transfer editor after finish");

        // The target and source paths each get their own form page with a text area and a button
        // that opens a node path picker.
        XForm targetXPathForm = builder.createForm("Target Path");
        targetXPathForm.addTextField("Target Path", "The target xpath expression", XForm.FieldType.TEXTAREA);
        targetXPathForm.addComponent(null, new JComponentFormField(new JButton(new SelectTargetPathAction())));

        XForm sourceXPathForm = builder.createForm("Source Path");
        sourceXPathForm.addTextField("Source Path", "The source xpath expression", XForm.FieldType.TEXTAREA);
        sourceXPathForm.addComponent(null, new JComponentFormField(new JButton(new SelectSourcePathAction())));

        ActionList actions = builder.buildOkCancelHelpActions("/soapui/steps/property-transfer.html");
        dialog = builder.buildDialog(actions, "Specify options for property transfer", UISupport.OPTIONS_ICON);
    }

    private Object[] getPropertyTransfers() {
        if (dialog == null) {
            return new Object[1];
        }

        // Reads the transfer step currently chosen in the dialog. The create option matches no
        // step, so the list holds only a blank entry.
        String targetStep = dialog.getValues().get("Property Transfer");
        PropertyTransfersTestStep testStep = (PropertyTransfersTestStep) sourceStep.getTestCase().getTestStepByName(
                targetStep);
        if (testStep == null) {
            return new Object[1];
        } else {
            StringList result = new StringList();
            // The blank first entry lets the name be left unchosen or typed in, next to the names
            // of the transfers that already exist.
            result.add(null);
            for (int c = 0; c < testStep.getTransferCount(); c++) {
                result.add(testStep.getTransferAt(c).getName());
            }
            return result.toArray();
        }
    }

    private Object[] getTargetProperties() {
        if (dialog == null) {
            return new Object[1];
        }

        TestStep testStep = getTargetStep();
        if (testStep == null) {
            return new Object[1];
        } else {
            StringList result = new StringList();
            result.addAll(testStep.getPropertyNames());
            // A blank first entry is added only for properties steps, the only step type whose
            // missing properties createTransfer adds.
            if (testStep instanceof WsdlPropertiesTestStep)
                result.add(0, null);
            return result.toArray();
        }
    }

    private TestStep getTargetStep() {
        String targetStep = dialog.getValues().get(TARGET_STEP);
        return sourceStep.getTestCase().getTestStepByName(targetStep);
    }

    /**
     * Transfer steps and the source step itself are left out as targets. A blank first entry
     * leaves the target step unset by default.
     */
    private Object[] getTargetSteps() {
        List<TestStep> steps = sourceStep.getTestCase().getTestStepList();
        List<String> result = new ArrayList<>();
        result.add(null);

        for (TestStep step : steps) {
            if (!(step instanceof PropertyTransfersTestStep) && step != sourceStep)
                result.add(step.getName());
        }

        return result.toArray();
    }

    private Object[] getPropertyTransferSteps() {
        List<TestStep> steps = sourceStep.getTestCase().getTestStepList();
        List<String> result = new ArrayList<>();
        // The create option always comes first, followed by every transfer step in test case
        // order.
        result.add(CREATE_PROPERTY_TRANSFER_OPTION);

        for (TestStep step : steps) {
            if (step instanceof PropertyTransfersTestStep) {
                result.add(step.getName());
            }
        }

        return result.toArray();
    }

    protected class SelectSourcePathAction extends AbstractAction {
        public SelectSourcePathAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/select_xpath.gif"));
            putValue(SHORT_DESCRIPTION, "Select the source xpath to transfer from");
        }

        public void actionPerformed(ActionEvent e) {
            // The language is detected from the raw document shown in the outline editor. If no
            // language is found, pressing the button does nothing.
            String content = outlineEditor.getDocument().getDocumentContent(EditorDocument.Format.RAW).getContentAsString();
            PathLanguage languageToUse = PathLanguage.forContent(content);
            if (languageToUse != null) {
                Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SOAPUI_MODULE, "PathLanguage",
                        languageToUse.toString(), "Source", "TransferToProperty");
                // The current Source Path is passed as the starting selection, so the picker opens
                // on the path already entered.
                String path = NodePathSelectDialog.selectNodePath("Select Source " + languageToUse, "Select the source "
                        + languageToUse + " to transfer from", content, dialog.getValue("Source Path"), languageToUse);

                // On cancel the picker returns null, and both the field and the source language
                // keep their earlier values.
                if (path != null) {
                    dialog.setValue("Source Path", path);
                    sourcePathLanguage = languageToUse;
                }
            }
        }
    }

    protected class SelectTargetPathAction extends AbstractAction {
        public SelectTargetPathAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/select_xpath.gif"));
            putValue(SHORT_DESCRIPTION, "Select the target xpath to transfer to");
        }

        public void actionPerformed(ActionEvent e) {
            // Reads the current value of the target step and property chosen in the dialog.
            TestStep targetStep = getTargetStep();
            String targetPropertyName = dialog.getValue(TARGET_PROPERTY);
            // The value is null when no target step or property is chosen. It is stored in the
            // shared targetValue field.
            targetValue = targetStep == null || targetPropertyName == null ? null
                    : targetStep.getPropertyValue(targetPropertyName);
            PathLanguage languageToUse = PathLanguage.forContent(targetValue);
            if (languageToUse != null) {
                Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SOAPUI_MODULE, "PathLanguage",
                        languageToUse.toString(), "Source", "TransferToProperty");
                String path = NodePathSelectDialog.selectNodePath("Select Target " + languageToUse, "Select the target "
                        + languageToUse + " to transfer to", targetValue, dialog.getValue("Target Path"), languageToUse);

                // The target language changes only when a path is actually picked, and
                // createTransfer later stores it on the transfer.
                if (path != null) {
                    dialog.setValue("Target Path", path);
                    targetPathLanguage = languageToUse;
                }
            }
        }
    }
}
