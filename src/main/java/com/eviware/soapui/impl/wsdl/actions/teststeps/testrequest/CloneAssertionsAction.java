/*
 * Copies assertions from one sampler test step into one or more steps of the same class, chosen by
 * project, test suite and test case in a form dialog. perform builds the dialog once and wires
 * listeners that push a project, suite or case change down to the lists below it. It then fills
 * the fields from the source step's own location and shows the dialog; performClone reads the
 * choices and imports each selected assertion into each selected step. When the three-argument
 * constructor is given an assertion, the assertion list is hidden and only that assertion is
 * copied. Message-content assertions copied between two REST requests then get their original-URI
 * text rewritten for the target, and perform must run before performClone since both share the
 * dialog and step fields.
 */
package com.eviware.soapui.impl.wsdl.actions.teststeps.testrequest;

import com.eviware.soapui.config.CompressedStringConfig;
import com.eviware.soapui.config.MessageContentAssertionConfig;
import com.eviware.soapui.config.MessageContentElementConfig;
import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.support.handlers.JsonMediaTypeHandler;
import com.eviware.soapui.impl.wsdl.actions.ButtonAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.MessageContentAssertion;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.eviware.soapui.support.components.ModelItemListDesktopPanel;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.form.support.XFormMultiSelectList;
import com.eviware.x.impl.swing.JFormDialog;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

public class CloneAssertionsAction extends AbstractSoapUIAction<SamplerTestStep> {
    public static final String SOAPUI_ACTION_ID = "CloneAssertionsAction";

    @AForm(name = "CloneAssertionsAction.Form.Name", description = "CloneAssertionsAction.Form.Description", helpUrl = "/testing/assertions/about.html#cloning")
    public interface Form {
        /**
         * This list is read by selected index, and the indexes are later resolved against the
         * source step's assertion list, so its options must stay in that list's order.
         */
        @AField(name = "CloneAssertionsAction.Form.AssertionsField.Name",
                description = "CloneAssertionsAction.Form.AssertionsField.Description",
                type = AField.AFieldType.MULTILIST)
        String ASSERTIONS = "Assertions";

        /**
         * Changing this refills the suite, case and step lists through the listener registered in
         * perform.
         */
        @AField(name = "CloneAssertionsAction.Form.TargetProjectField.Name",
                description = "CloneAssertionsAction.Form.TargetProjectField.Description",
                type = AField.AFieldType.ENUMERATION)
        String PROJECT = "Target Project";

        @AField(name = "CloneAssertionsAction.Form.TargetTestSuiteField.Name",
                description = "CloneAssertionsAction.Form.TargetTestSuiteField.Description",
                type = AField.AFieldType.ENUMERATION)
        String TESTSUITE = "Target Test Suite";

        @AField(name = "CloneAssertionsAction.Form.TargetTestCaseField.Name",
                description = "CloneAssertionsAction.Form.TargetTestCaseField.Description",
                type = AField.AFieldType.ENUMERATION)
        String TESTCASE = "Target Test Case";

        /**
         * Only the names picked here are cloned into; an empty selection aborts performClone with
         * an error message.
         */
        @AField(name = "CloneAssertionsAction.Form.TargetTestStepsField.Name",
                description = "CloneAssertionsAction.Form.TargetTestStepsField.Description",
                type = AField.AFieldType.MULTILIST)
        String TARGET_STEPS = "Target Test Steps";

        /**
         * This is passed straight to importAssertion for every copied assertion.
         */
        @AField(name = "CloneAssertionsAction.Form.OverwriteField.Name",
                description = "CloneAssertionsAction.Form.OverwriteField.Description",
                type = AField.AFieldType.BOOLEAN)
        String OVERWRITE = "Overwrite";

        /**
         * When set, every assertion on each target step is removed before the copies are added,
         * except on the source step itself.
         */
        @AField(name = "CloneAssertionsAction.Form.ClearExistingField.Name",
                description = "CloneAssertionsAction.Form.ClearExistingField.Description",
                type = AField.AFieldType.BOOLEAN)
        String CLEAR_EXISTING = "Clear Existing";

        /**
         * When set and at least one step received a copy, the changed steps are listed in a
         * desktop panel instead of an info message.
         */
        @AField(name = "CloneAssertionsAction.Form.OpenListField.Name",
                description = "CloneAssertionsAction.Form.OpenListField.Description",
                type = AField.AFieldType.BOOLEAN)
        String OPENLIST = "Open List";
    }

    private final static MessageSupport messages = MessageSupport.getMessages(CloneAssertionsAction.class);

    /**
     * These fields hold the state shared by perform, the listeners, performClone and the button
     * actions. dialog is created on the first perform and reused. testStep and testCase are reset
     * on every perform, and selectedAssertion stays fixed for the instance.
     */
    private JFormDialog dialog;
    private SamplerTestStep testStep;
    private WsdlTestCase testCase;
    private WsdlMessageAssertion selectedAssertion;
    protected DefaultActionList actionList;

    /**
     * With no preset assertion, the user picks assertions from the list.
     */
    public CloneAssertionsAction() {
        this(messages.get("CloneAssertionsAction.Name"),
                messages.get("CloneAssertionsAction.Description"),
                null);
        actionList = new DefaultActionList();
    }

    /**
     * A non-null selectedAssertion switches the action to single-assertion mode, with its own
     * dialog title and a hidden assertion list.
     */
    public CloneAssertionsAction(String name, String description, WsdlMessageAssertion selectedAssertion) {
        super(name, description);
        this.selectedAssertion = selectedAssertion;
        actionList = new DefaultActionList();

    }

    public void perform(SamplerTestStep target, Object param) {
        // This is set before the license check, and the listeners read this field, so a reused
        // dialog always filters steps by the current source step's class.
        testStep = target;

        // If the licence prompt returns false, the dialog is never built or shown.
        if (!EnterMissingLicenseAction.promptForLicenseIfNotPresent(LicensedModule.SoapUIPro)) {
            return;
        }

        // The dialog and its listeners are built only once per action instance; later calls only
        // refill the field values below.
        if (dialog == null) {
            actionList = new DefaultActionList();

            ApplyAction applyAction = new ApplyAction();
            // The second argument marks Apply as the default action of the list.
            actionList.addAction(applyAction, true);

            CancelAction cancelAction = new CancelAction();
            actionList.addAction(cancelAction);

            dialog = (JFormDialog) ADialogBuilder.buildDialog(Form.class, actionList, false);

            // Single-assertion mode swaps in a title and description that speak of one assertion.
            if (selectedAssertion != null) {
                dialog.setTitle(messages.get("CloneAssertionsAction.Form.NameForOneAssertion"));
                dialog.setDescription(messages.get("CloneAssertionsAction.Form.DescriptionForOneAssertion"));
            }

            // When the project changes, its first suite is selected and that suite's case list is
            // filled. The first case of that suite is selected, and its matching steps are listed.
            // Where a level has no entries, the lists below it are emptied.
            dialog.getFormField(Form.PROJECT).addFormFieldListener(new XFormFieldListener() {
                public void valueChanged(XFormField XFormField, String newValue, String oldValue) {
                    Project project = ApplicationEnvironment.getWorkspace().getProjectByName(newValue);
                    String[] names = ModelSupport.getNames(project.getTestSuiteList());
                    dialog.setOptions(Form.TESTSUITE, names);

                    if (names.length > 0) {
                        dialog.setValue(Form.TESTSUITE, names[0]);

                        TestSuite testSuite = project.getTestSuiteByName(names[0]);
                        String[] names2 = ModelSupport.getNames(testSuite.getTestCaseList());
                        dialog.setOptions(Form.TESTCASE, names2);

                        if (names2.length > 0) {
                            dialog.setValue(Form.TESTCASE, names2[0]);

                            TestCase firstTestCase = testSuite.getTestCaseByName(names2[0]);
                            // Only steps of the source step's runtime class are offered, because
                            // cloned assertions must fit the target's request type.
                            String[] names1 = ModelSupport.getNames(firstTestCase.getTestStepsOfType(testStep.getClass()));
                            dialog.setOptions(Form.TARGET_STEPS, names1);
                        } else {
                            dialog.setOptions(Form.TARGET_STEPS, new String[0]);
                        }
                    } else {
                        dialog.setOptions(Form.TESTCASE, new String[0]);
                        dialog.setOptions(Form.TARGET_STEPS, new String[0]);
                    }
                }
            });

            // When the suite changes, the case list is refilled and its first case selected, then
            // the step list is refilled for that case.
            dialog.getFormField(Form.TESTSUITE).addFormFieldListener(new XFormFieldListener() {
                public void valueChanged(XFormField XFormField, String newValue, String oldValue) {
                    String prjName = dialog.getValue(Form.PROJECT);
                    Project project = ApplicationEnvironment.getWorkspace().getProjectByName(prjName);
                    TestSuite suite = project.getTestSuiteByName(newValue);
                    // An unknown suite name yields empty lists instead of a lookup on a missing
                    // suite.
                    String[] names = suite == null ? new String[0] : ModelSupport.getNames(suite
                            .getTestCaseList());
                    dialog.setOptions(Form.TESTCASE, names);

                    if (names.length > 0) {
                        dialog.setValue(Form.TESTCASE, names[0]);

                        TestCase testCase = suite.getTestCaseByName(names[0]);
                        String[] names1 = ModelSupport.getNames(testCase.getTestStepsOfType(testStep.getClass()));
                        dialog.setOptions(Form.TARGET_STEPS, names1);
                    } else {
                        dialog.setOptions(Form.TARGET_STEPS, new String[0]);
                    }
                }
            });

            // Changing the case only refreshes the step list, since nothing sits below it.
            dialog.getFormField(Form.TESTCASE).addFormFieldListener(new XFormFieldListener() {
                public void valueChanged(XFormField XFormField, String newValue, String oldValue) {
                    String prjName = dialog.getValue(Form.PROJECT);
                    Project project = ApplicationEnvironment.getWorkspace().getProjectByName(prjName);
                    TestSuite suite = project.getTestSuiteByName(dialog.getValue(Form.TESTSUITE));
                    TestCase testCase = suite.getTestCaseByName(newValue);

                    String[] names = ModelSupport.getNames(testCase.getTestStepsOfType(testStep.getClass()));
                    dialog.setOptions(Form.TARGET_STEPS, names);
                }
            });

        }

        // This is read again on every run because the source step can differ between calls on a
        // reused action.
        testCase = (WsdlTestCase) testStep.getTestCase();

        WorkspaceImpl workspace = testCase.getTestSuite().getProject().getWorkspace();
        // The fields are filled top-down from the source step's own project, suite and case, so
        // the dialog opens on the step's current location. Each list is set directly here rather
        // than left to the change listeners.
        dialog.setOptions(Form.PROJECT, ModelSupport.getNames(workspace.getOpenProjectList()));
        dialog.setValue(Form.PROJECT, testCase.getTestSuite().getProject().getName());

        dialog.setOptions(Form.TESTSUITE, ModelSupport.getNames(testCase.getTestSuite().getProject()
                .getTestSuiteList()));
        dialog.setValue(Form.TESTSUITE, testCase.getTestSuite().getName());

        List<? extends TestCase> list = testCase.getTestSuite().getTestCaseList();

        dialog.setOptions(Form.TESTCASE, ModelSupport.getNames(list));
        dialog.setValue(Form.TESTCASE, testCase.getName());

        dialog.setOptions(Form.TARGET_STEPS, ModelSupport.getNames(testCase.getTestStepsOfType(testStep
                .getClass())));

        // In single-assertion mode the list is hidden because the assertion is fixed and
        // performClone ignores the list.
        if (selectedAssertion != null) {
            dialog.getFormField(Form.ASSERTIONS).setVisible(false);
        } else {
            dialog.setOptions(Form.ASSERTIONS, ModelSupport.getNames(testStep.getTestRequest()
                    .getAssertionList()));
        }

        // The clone runs only when show() returns true.
        if (dialog.show()) {
            List<ModelItem> result = performClone();

            if (dialog.getBooleanValue(Form.OPENLIST) && result.size() > 0) {
                UISupport.showDesktopPanel(new ModelItemListDesktopPanel(
                        messages.get("CloneAssertionsAction.ModelItemListDesktopPanel.Title"),
                        messages.get("CloneAssertionsAction.ModelItemListDesktopPanel.Description"),
                        result.toArray(new ModelItem[result.size()])));
            } else {
                // The count shown is the number of target steps that received a copy, not the
                // number of assertions copied.
                UISupport.showInfoMessage(String.format(messages.get("CloneAssertionsAction.InfoMessage"), result.size()));
            }
        }
    }

    /**
     * This returns each target step that received at least one copy, in the order cloned. It
     * returns an empty list after showing an error when no target step or no assertion is
     * selected.
     */
    public List<ModelItem> performClone() {
        List<ModelItem> result = new ArrayList<ModelItem>();
        String prjName = dialog.getValue(Form.PROJECT);
        String testSuiteName = dialog.getValue(Form.TESTSUITE);
        String testCaseName = dialog.getValue(Form.TESTCASE);
        String[] stepNames = StringUtils.toStringArray(((XFormMultiSelectList) dialog
                .getFormField(Form.TARGET_STEPS)).getSelectedOptions());

        if (stepNames.length == 0) {
            UISupport.showErrorMessage(messages.get("CloneAssertionsAction.ErrorMessage.NoTestStepsSelected"));
            return result;
        }

        // In single-assertion mode new int[1] is {0}, which gives exactly one pass in the loop
        // below, where the index is ignored in favour of selectedAssertion.
        int[] assertionIndexes = selectedAssertion == null ? ((XFormOptionsField) dialog
                .getFormField(Form.ASSERTIONS)).getSelectedIndexes() : new int[1];

        if (assertionIndexes.length == 0) {
            UISupport.showErrorMessage(messages.get("CloneAssertionsAction.ErrorMessage.NoAssertionsSelected"));
            return result;
        }

        // The target project is found by name through the source step's workspace, so it must be
        // among that workspace's projects.
        Project project = testCase.getTestSuite().getProject().getWorkspace()
                .getProjectByName(prjName);
        TestSuite testSuite = project.getTestSuiteByName(testSuiteName);
        TestCase targetTestCase = testSuite.getTestCaseByName(testCaseName);
        boolean overwrite = dialog.getBooleanValue(Form.OVERWRITE);

        // for each selected target test step
        for (String stepName : stepNames) {
            SamplerTestStep samplerTestStep = (SamplerTestStep) targetTestCase.getTestStepByName(stepName);
            TestRequest testRequest = samplerTestStep.getTestRequest();

            // Clearing the source step would delete the very assertions that the loop below reads
            // by index. That step is therefore skipped with a message, and nothing is cloned into
            // it.
            if (dialog.getBooleanValue(Form.CLEAR_EXISTING) && testStep.equals(samplerTestStep)) {
                UISupport.showInfoMessage(messages.get("CloneAssertionsAction.InfoMessage.ClearExisting"), "Clone Assertion");
            } else {

                // clear old assertions
                if (dialog.getBooleanValue(Form.CLEAR_EXISTING)) {
                    // This removes index 0 until the count reaches zero; removing by a rising
                    // index would skip entries as the list shifts.
                    while (testRequest.getAssertionCount() > 0) {
                        testRequest.removeAssertion(testRequest.getAssertionAt(0));
                    }
                }

                // clone selected assertions
                for (int assertionIndex : assertionIndexes) {
                    // Indexes come from the assertion list, which was filled from testStep's
                    // assertions, so the same index picks the same assertion.
                    WsdlMessageAssertion assertion = selectedAssertion == null ? (WsdlMessageAssertion) testStep
                            .getAssertionAt(assertionIndex) : selectedAssertion;
                    // The name is checked against the target step's current assertions using the
                    // suffix-when-conflict strategy, so repeated clones into one step do not
                    // collide on name.
                    String newAssertionName = ModelItemNamer.createName(assertion.getName(),
                            samplerTestStep.getAssertionList(), ModelItemNamer.NumberSuffixStrategy.SUFFIX_WHEN_CONFLICT_FOUND);

                    WsdlMessageAssertion copiedAssertion = testRequest.importAssertion(assertion, overwrite, true, newAssertionName);
                    // A null copy fails the instanceof test in the adjustment, so nothing is
                    // adjusted for a failed import.
                    adjustAssertionToTargetRequest(copiedAssertion, testRequest);

                    // contains keeps each step in the result once, even when several assertions
                    // were cloned into it.
                    if (copiedAssertion != null && !result.contains(samplerTestStep)) {
                        result.add(samplerTestStep);
                    }
                }
            }

        }

        return result;
    }

    /**
     * Rewrites a cloned message-content assertion so that it refers to the target REST request's
     * original URI instead of the source's. This covers both its stored original message and each
     * element XPath. The new config is then written into the assertion and into the target
     * request's config.
     */
    private void adjustAssertionToTargetRequest(WsdlMessageAssertion copiedAssertion, TestRequest targetRequest) {
        TestRequest sourceRequest = testStep.getTestRequest();

        // Only message-content assertions copied from one REST request to another are rewritten;
        // any other combination is left as imported.
        if (copiedAssertion instanceof MessageContentAssertion && sourceRequest instanceof RestTestRequest && targetRequest instanceof RestTestRequest) {
            String sourceRequestNamespace = JsonMediaTypeHandler.readOriginalUriFrom(sourceRequest);
            String targetRequestNamespace = JsonMediaTypeHandler.readOriginalUriFrom(targetRequest);

            // Both URIs must be non-empty, since an empty source value would give the text
            // replacements below nothing to match.
            if (StringUtils.hasContent(sourceRequestNamespace) && StringUtils.hasContent(targetRequestNamespace)) {
                MessageContentAssertion assertion = (MessageContentAssertion) copiedAssertion;
                // The changes are made on a copy of the config and applied as a whole through
                // updateConfig.
                TestAssertionConfig testAssertionConfig = (TestAssertionConfig) assertion.getConfig().copy();
                MessageContentAssertionConfig messageContentAssertionConfig = (MessageContentAssertionConfig) testAssertionConfig.getConfiguration();
                CompressedStringConfig originalMessage = messageContentAssertionConfig.getOriginalMessage();
                // The stored message is handled as text so that the URI can be swapped by plain
                // string replacement before it is parsed back into XML.
                String originalMessageAsString = originalMessage.toString();

                String originalMessageAsStringChanged = changeOriginalMessage(originalMessageAsString, sourceRequestNamespace, targetRequestNamespace);

                XmlObject originalMessageAsXml = parseStringAsXml(originalMessageAsStringChanged);

                originalMessage.set(originalMessageAsXml);

                MessageContentElementConfig[] elements = messageContentAssertionConfig.getElementsArray();

                for (MessageContentElementConfig elementConfig : elements) {
                    String sourceXpath = elementConfig.getXpath();

                    if (StringUtils.hasContent(sourceXpath)) {
                        // Every occurrence of the source text is replaced, not only whole path
                        // steps. For example, with source "orders" and target "invoices",
                        // "/orders/item" becomes "/invoices/item".
                        String targetXpath = sourceXpath.replace(sourceRequestNamespace, targetRequestNamespace);

                        elementConfig.setXpath(targetXpath);
                    }
                }

                messageContentAssertionConfig.setElementsArray(elements);
                messageContentAssertionConfig.setOriginalMessage(originalMessage);

                testAssertionConfig.setConfiguration(messageContentAssertionConfig);

                assertion.updateConfig(testAssertionConfig);

                // The target request keeps its own array of assertion configs. The entry whose
                // name matches the copied assertion is replaced with the rewritten config, so that
                // the request's config and the assertion agree.
                RestRequestConfig requestConfig = (RestRequestConfig) ((RestTestRequest) targetRequest).getConfig();
                TestAssertionConfig assertionsRequestConfig[] = requestConfig.getAssertionArray();

                for (int i = 0; i < assertionsRequestConfig.length; i++) {
                    // Only the first entry with a matching name is replaced; names are kept unique
                    // on the target by the naming step in performClone.
                    if (assertionsRequestConfig[i].getName().equals(copiedAssertion.getName())) {
                        assertionsRequestConfig[i] = testAssertionConfig;
                        requestConfig.setAssertionArray(assertionsRequestConfig);
                        break;
                    }
                }

                ((RestTestRequest) targetRequest).updateConfig(requestConfig);
            }
        }
    }

    /**
     * This parses text into an XmlObject. On an XmlException it shows an error message and returns
     * null instead of throwing.
     */
    private XmlObject parseStringAsXml(String incomingData) {
        try {
            return XmlObject.Factory.parse(incomingData);
        } catch (XmlException e) {
            UISupport.showErrorMessage(messages.get("CloneAssertionAction.ErrorMessage.Parse"));

            return null;
        }
    }

    /**
     * String.replace swaps every occurrence of the source text, with no regular-expression
     * handling of either argument.
     */
    private String changeOriginalMessage(String originalMessage, String sourceRequestNamespace, String targetRequestNamespace) {
        return originalMessage.replace(sourceRequestNamespace, targetRequestNamespace);
    }

    /**
     * The default button runs the clone and reports the result the same way perform does, then
     * hides the dialog.
     */
    private class ApplyAction extends AbstractAction {
        private ApplyAction() {
            super(messages.get("CloneAssertionsAction.ApplyAction.Name"));
            // The OK type tells the dialog builder to treat this as the confirming button.
            putValue("buttonActionName", ButtonAction.TYPE.OK);
        }

        public void actionPerformed(ActionEvent arg0) {
            List<ModelItem> result = performClone();

            if (dialog.getBooleanValue(Form.OPENLIST) && result.size() > 0) {
                UISupport.showDesktopPanel(new ModelItemListDesktopPanel(
                        CloneAssertionsAction.messages.get("CloneAssertionsAction.ModelItemListDesktopPanel.Title"),
                        CloneAssertionsAction.messages.get("CloneAssertionsAction.ModelItemListDesktopPanel.Description"),
                        result.toArray(new ModelItem[result.size()])));

            } else {
                UISupport.showInfoMessage(String.format(messages.get("CloneAssertionsAction.InfoMessage"), result.size()));
            }

            dialog.setVisible(false);
        }
    }

    /**
     * This closes the dialog without cloning anything.
     */
    private class CancelAction extends AbstractAction {
        public CancelAction() {
            super(messages.get("CloneAssertionsAction.CancelAction.Name"));
        }

        public void actionPerformed(ActionEvent e) {
            if (dialog != null) {
                // 2 marks the dialog as cancelled
                dialog.setReturnValue(2);
                dialog.setVisible(false);
            }
        }
    }
}
