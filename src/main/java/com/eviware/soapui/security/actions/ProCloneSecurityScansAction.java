/*
 * Lets a user copy selected security scans of one test step into securable test steps of any open
 * project's security test, through a dialog built from annotated form fields. perform records the
 * source security test and test step; createCloneScanDialog then builds the dialog, wires the OK,
 * Cancel and Apply buttons to it, and adds listeners that cascade project, test suite and test
 * case choices down to the security test and target step lists. OK and Apply both call
 * performClone, which resolves the chosen targets by name and imports each selected scan into each
 * selected step. OK then closes the dialog, while Apply keeps it open. performClone reads the
 * shared dialog field, so it works only after createCloneScanDialog has run.
 */
package com.eviware.soapui.security.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.actions.ButtonAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.scan.AbstractSecurityScan;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.form.support.XFormMultiSelectList;
import com.eviware.x.impl.swing.JFormDialog;
import com.eviware.x.impl.swing.SwingXFormDialog;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Registers the action for SecurityTest model items; perform receives that SecurityTest as its
 * target.
 */
@ActionConfiguration(targetType = com.eviware.soapui.security.SecurityTest.class)
public class ProCloneSecurityScansAction extends AbstractSoapUIAction<SecurityTest> {

    /**
     * Passed to the base class as the action id.
     */
    public static final String SOAPUI_ACTION_ID = "ProCloneSecurityScansAction";
    /**
     * Assigned by createCloneScanDialog and read by performClone and the field listeners.
     */
    private XFormDialog dialog;
    /**
     * Holds the OK, Cancel and Apply buttons handed to the dialog builder; it is rebuilt each time
     * a dialog is created.
     */
    protected DefaultActionList actionList;

    /**
     * Source test step whose scans are offered for cloning; its test case also decides the initial
     * dialog selections.
     */
    private TestStep testStep;
    /**
     * Source security test; performClone reads scans from it by the source step's id and scan
     * index.
     */
    private SecurityTest securityTest;

    public ProCloneSecurityScansAction() {
        super(SOAPUI_ACTION_ID, "Clone SecurityScans", "Clone SecurityScans");
    }

    /**
     * perform overwrites this value with its param, so it matters only for callers that invoke
     * createCloneScanDialog or performClone directly.
     */
    public void setTestStep(TestStep testStep) {
        this.testStep = testStep;
    }

    @Override
    public void perform(SecurityTest target, Object param) {
        this.securityTest = target;
        // param must be the source TestStep; any other type throws ClassCastException.
        testStep = (TestStep) param;
        // createCloneScanDialog also stores the dialog in the field that performClone reads; this
        // local is only used to show it.
        XFormDialog dialog = createCloneScanDialog();
        dialog.show();
    }

    /**
     * OK button: performs the clone, reports how many distinct test steps gained a scan, and
     * closes the dialog.
     */
    private class OkAction extends AbstractAction {
        private XFormDialog dialog;

        public OkAction() {
            super("OK");
            putValue("buttonActionName", ButtonAction.TYPE.OK);
        }

        /**
         * Must be called once the dialog exists; until then actionPerformed does nothing.
         */
        public void setDialog(XFormDialog dialog) {
            this.dialog = dialog;

        }

        public void actionPerformed(ActionEvent arg0) {
            if (dialog != null) {
                // 1 = OK return value
                ((SwingXFormDialog) dialog).setReturnValue(1);
                // With an empty selection, this shows an error, then "Updated 0 Test Steps", and
                // the dialog still closes because setVisible(false) runs whatever the result.
                List<ModelItem> items = performClone(true);
                UISupport.showInfoMessage("Updated " + items.size() + " Test Steps");

                dialog.setVisible(false);
            }
        }
    }

    /**
     * ADialogBuilder builds the dialog from this interface; each constant is both a field name and
     * the key used with getValue, setOptions and getFormField.
     */
    @AForm(description = "Specify target Project/Test Suite/Test Case/Security Test(s)/Test Step(s) and select Security Scans to clone", name = "Clone SecurityScans", helpUrl = "/soapui/secure/scans/clone.html")
    private interface Form {

        /**
         * Multi-select list of the source step's scan names; when cloning, the selected positions
         * are used rather than the names.
         */
        @AField(name = "SecurityScans", description = "The SecurityScans to clone", type = AField.AFieldType.MULTILIST)
        public final static String SECURITYSCANS = "SecurityScans";

        /**
         * Single-choice lists; a new choice refills the lists below it through the listeners added
         * in createCloneScanDialog.
         */
        @AField(name = "Target Project", description = "The target Project for the cloned SecurityScan(s)", type = AField.AFieldType.ENUMERATION)
        public final static String TARGET_PROJECT = "Target Project";

        @AField(name = "Target Test Suite", description = "The target Test Suite for the cloned SecurityScan(s)", type = AField.AFieldType.ENUMERATION)
        public final static String TARGET_TESTSUITE = "Target Test Suite";

        @AField(name = "Target Test Case", description = "The target Test Case for the cloned SecurityScan(s)", type = AField.AFieldType.ENUMERATION)
        public final static String TARGET_TESTCASE = "Target Test Case";

        @AField(name = "Target SecurityTest", description = "The target SecurityTest for the cloned SecurityScan(s)", type = AField.AFieldType.ENUMERATION)
        public final static String TARGET_SECURITYTEST = "Target SecurityTest";

        /**
         * Filled with the securable steps of the chosen test case.
         */
        @AField(name = "Target Test Steps", description = "The Test Steps to clone to", type = AField.AFieldType.MULTILIST)
        public final static String TARGET_TESTSTEPS = "Target Test Steps";

        /**
         * One value applies to every importSecurityScan call in a single clone run.
         */
        @AField(name = "Overwrite", description = "Overwrite existing security scans", type = AField.AFieldType.BOOLEAN)
        public final static String OVERWRITE = "Overwrite";
    }

    /**
     * Keeps test step order and returns an empty array when no step is securable.
     */
    private String[] getSecurableTestStepsNames(TestCase testCase) {
        List<TestStep> testStepList = testCase.getTestStepList();
        List<String> namesList = new ArrayList<String>();
        for (TestStep testStep : testStepList) {
            if (AbstractSecurityScan.isSecurable(testStep)) {
                namesList.add(testStep.getName());
            }
        }
        // Copied into an array because dialog options are set as String[].
        String[] names = new String[namesList.size()];
        for (int c = 0; c < namesList.size(); c++) {
            names[c] = namesList.get(c);
        }

        return names;
    }

    public List<ModelItem> performClone(boolean showErrorMessage) {
        List<ModelItem> items = new ArrayList<ModelItem>();
        // All target names come from the dialog; they are turned into model objects only after
        // both selections have been checked.
        String targetProjectName = dialog.getValue(Form.TARGET_PROJECT);
        String targetTestSuiteName = dialog.getValue(Form.TARGET_TESTSUITE);
        String targetTestCaseName = dialog.getValue(Form.TARGET_TESTCASE);
        String targetSecurityTestName = dialog.getValue(Form.TARGET_SECURITYTEST);
        String[] targetSecurityTestSteps = StringUtils.toStringArray(((XFormMultiSelectList) dialog
                .getFormField(Form.TARGET_TESTSTEPS)).getSelectedOptions());
        // Both checks return the empty list; showErrorMessage only decides whether the user is
        // told why.
        if (targetSecurityTestSteps.length == 0) {
            if (showErrorMessage) {
                UISupport.showErrorMessage("No Test Steps selected...");
            }

            return items;
        }
        // These are positions in the SECURITYSCANS list and are used below as positions into the
        // source step's scans, so that list must keep the same order as the source step's scans.
        int[] indexes = ((XFormOptionsField) dialog.getFormField(Form.SECURITYSCANS)).getSelectedIndexes();
        if (indexes.length == 0) {
            if (showErrorMessage) {
                UISupport.showErrorMessage("No SecurityScans selected...");
            }

            return items;
        }
        // Targets are resolved top-down by name: project, test suite, test case, then security
        // test.
        Workspace workspace = ApplicationEnvironment.getWorkspace();
        Project project = workspace.getProjectByName(targetProjectName);
        TestSuite targetTestSuite = project.getTestSuiteByName(targetTestSuiteName);
        TestCase targetTestCase = targetTestSuite.getTestCaseByName(targetTestCaseName);
        SecurityTest targetSecurityTest = targetTestCase.getSecurityTestByName(targetSecurityTestName);

        boolean overwrite = dialog.getBooleanValue(Form.OVERWRITE);
        // Every selected scan is imported into every selected step; for example, 2 steps and 3
        // scans give 6 import attempts.
        for (String testStepName : targetSecurityTestSteps) {
            TestStep targetTestStep = targetTestCase.getTestStepByName(testStepName);
            for (int scanIndex : indexes) {
                // The scan is always read from the source security test and source step, never
                // from the target.
                SecurityScan securityScan = securityTest.getTestStepSecurityScanAt(testStep.getId(), scanIndex);
                if (targetSecurityTest.importSecurityScan(targetTestStep, securityScan, overwrite)) {
                    // A step is recorded once however many scans it received, so the count means
                    // distinct updated steps: if step A takes 2 scans and step B none, the list
                    // holds only A.
                    if (!items.contains(targetTestStep)) {
                        items.add(targetTestStep);
                    }
                }
            }
        }

        return items;
    }

    /**
     * Cancel button: sets return value 2 and hides the dialog without cloning anything.
     */
    private class CancelAction extends AbstractAction {
        private XFormDialog dialog;

        public CancelAction() {
            super("Cancel");
            putValue("buttonActionName", ButtonAction.TYPE.CANCEL);
        }

        public void setDialog(XFormDialog dialog) {
            this.dialog = dialog;
        }

        public void actionPerformed(ActionEvent arg0) {
            if (dialog != null) {
                // 2 = Cancel return value
                ((SwingXFormDialog) dialog).setReturnValue(2);
                dialog.setVisible(false);
            }
        }
    }

    /**
     * Apply button: clones like OK but keeps the dialog open and sets no return value.
     */
    private class ApplyAction extends AbstractAction {
        private XFormDialog dialog;

        public ApplyAction() {
            super("Apply");
        }

        public void setDialog(XFormDialog dialog) {
            this.dialog = dialog;
        }

        public void actionPerformed(ActionEvent arg0) {
            if (dialog != null) {
                List<ModelItem> items = performClone(true);
                UISupport.showInfoMessage("Updated " + items.size() + " Test Steps");
                // After at least one step is updated, both selections are set to an empty array,
                // so pressing Apply again without a new choice stops at the "No Test Steps
                // selected" check.
                if (items.size() > 0) {
                    ((XFormMultiSelectList) dialog.getFormField(Form.TARGET_TESTSTEPS))
                            .setSelectedOptions(new String[0]);
                    ((XFormMultiSelectList) dialog.getFormField(Form.SECURITYSCANS)).setSelectedOptions(new String[0]);
                }
            }
        }
    }

    protected XFormDialog createCloneScanDialog() {
        // A fresh action list is built per dialog; the buttons receive the dialog only after it is
        // built, because the builder needs the actions first.
        actionList = new DefaultActionList();
        OkAction okAction = new OkAction();
        actionList.addAction(okAction, true);
        CancelAction cancelAction = new CancelAction();
        actionList.addAction(cancelAction);
        ApplyAction applyAction = new ApplyAction();
        actionList.addAction(applyAction);

        dialog = ADialogBuilder.buildDialog(Form.class, actionList, false);

        okAction.setDialog(dialog);
        cancelAction.setDialog(dialog);
        applyAction.setDialog(dialog);

        // Changing project refills the test suite list and selects its first suite, then fills
        // test cases, security tests and target steps from that suite's first test case; each
        // level empties every list below it when it has no entries.
        dialog.getFormField(Form.TARGET_PROJECT).addFormFieldListener(new XFormFieldListener() {

            public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
                // The new value is a project name, which is looked up again in the workspace to
                // reach the model object.
                Project project = ApplicationEnvironment.getWorkspace().getProjectByName(newValue);
                String[] testSuiteNames = ModelSupport.getNames(project.getTestSuiteList());
                dialog.setOptions(Form.TARGET_TESTSUITE, testSuiteNames);
                if (testSuiteNames.length > 0) {
                    dialog.setValue(Form.TARGET_TESTSUITE, testSuiteNames[0]);
                    TestSuite testSuite = project.getTestSuiteByName(testSuiteNames[0]);
                    String[] testCaseNames = ModelSupport.getNames(testSuite.getTestCaseList());
                    dialog.setOptions(Form.TARGET_TESTCASE, testCaseNames);
                    if (testCaseNames.length > 0) {
                        TestCase testCase = testSuite.getTestCaseByName(testCaseNames[0]);
                        String[] securityTestNames = ModelSupport.getNames(testCase.getSecurityTestList());
                        dialog.setOptions(Form.TARGET_SECURITYTEST, securityTestNames);
                        // Target steps are listed only if the test case has a security test to
                        // import into.
                        if (securityTestNames.length > 0) {
                            dialog.setOptions(Form.TARGET_TESTSTEPS, getSecurableTestStepsNames(testCase));
                        } else {
                            dialog.setOptions(Form.TARGET_TESTSTEPS, new String[0]);
                        }
                    } else {
                        dialog.setOptions(Form.TARGET_SECURITYTEST, new String[0]);
                        dialog.setOptions(Form.TARGET_TESTSTEPS, new String[0]);
                    }
                } else {
                    dialog.setOptions(Form.TARGET_TESTCASE, new String[0]);
                    dialog.setOptions(Form.TARGET_SECURITYTEST, new String[0]);
                    dialog.setOptions(Form.TARGET_TESTSTEPS, new String[0]);
                }
            }
        });

        // Changing test suite refills and preselects the first test case, then derives security
        // tests and steps from it; the project comes from the dialog's current value.
        dialog.getFormField(Form.TARGET_TESTSUITE).addFormFieldListener(new XFormFieldListener() {

            public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
                String projectName = dialog.getValue(Form.TARGET_PROJECT);
                Project project = ApplicationEnvironment.getWorkspace().getProjectByName(projectName);
                TestSuite testSuite = project.getTestSuiteByName(newValue);
                String[] testCaseNames = ModelSupport.getNames(testSuite.getTestCaseList());
                dialog.setOptions(Form.TARGET_TESTCASE, testCaseNames);
                if (testCaseNames.length > 0) {
                    dialog.setValue(Form.TARGET_TESTCASE, testCaseNames[0]);
                    TestCase testCase = testSuite.getTestCaseByName(testCaseNames[0]);
                    String[] securityTestNames = ModelSupport.getNames(testCase.getSecurityTestList());
                    dialog.setOptions(Form.TARGET_SECURITYTEST, securityTestNames);
                    if (securityTestNames.length > 0) {
                        dialog.setOptions(Form.TARGET_TESTSTEPS, getSecurableTestStepsNames(testCase));
                    } else {
                        dialog.setOptions(Form.TARGET_TESTSTEPS, new String[0]);
                    }
                } else {
                    dialog.setOptions(Form.TARGET_SECURITYTEST, new String[0]);
                    dialog.setOptions(Form.TARGET_TESTSTEPS, new String[0]);
                }
            }
        });

        // Changing test case refills only the security test and target step lists; project and
        // suite come from the dialog's current values.
        dialog.getFormField(Form.TARGET_TESTCASE).addFormFieldListener(new XFormFieldListener() {

            public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
                String projectName = dialog.getValue(Form.TARGET_PROJECT);
                Project project = ApplicationEnvironment.getWorkspace().getProjectByName(projectName);
                String testSuiteName = dialog.getValue(Form.TARGET_TESTSUITE);
                TestSuite testSuite = project.getTestSuiteByName(testSuiteName);
                TestCase testCase = testSuite.getTestCaseByName(newValue);
                String[] securityTestNames = ModelSupport.getNames(testCase.getSecurityTestList());
                if (securityTestNames.length > 0) {
                    dialog.setOptions(Form.TARGET_SECURITYTEST, securityTestNames);
                    dialog.setOptions(Form.TARGET_TESTSTEPS, getSecurableTestStepsNames(testCase));
                } else {
                    dialog.setOptions(Form.TARGET_SECURITYTEST, new String[0]);
                    dialog.setOptions(Form.TARGET_TESTSTEPS, new String[0]);
                }
            }
        });

        // The initial state mirrors the source step, with its project, test suite and test case
        // preselected; the source step's test case must be a WsdlTestCase, or this cast throws
        // ClassCastException.
        WsdlTestCase wsdlTestCase = (WsdlTestCase) testStep.getTestCase();
        WorkspaceImpl workspace = wsdlTestCase.getTestSuite().getProject().getWorkspace();
        // Only open projects are offered as targets.
        dialog.setOptions(Form.TARGET_PROJECT, ModelSupport.getNames(workspace.getOpenProjectList()));
        dialog.setValue(Form.TARGET_PROJECT, wsdlTestCase.getTestSuite().getProject().getName());
        dialog.setOptions(Form.TARGET_TESTSUITE, ModelSupport.getNames(wsdlTestCase.getTestSuite().getProject()
                .getTestSuiteList()));
        dialog.setValue(Form.TARGET_TESTSUITE, wsdlTestCase.getTestSuite().getName());
        List<? extends TestCase> wsdlTestCaseList = wsdlTestCase.getTestSuite().getTestCaseList();
        dialog.setOptions(Form.TARGET_TESTCASE, ModelSupport.getNames(wsdlTestCaseList));
        dialog.setValue(Form.TARGET_TESTCASE, wsdlTestCase.getName());
        dialog.setOptions(Form.TARGET_TESTSTEPS, getSecurableTestStepsNames(wsdlTestCase));
        dialog.setOptions(Form.TARGET_SECURITYTEST, ModelSupport.getNames(wsdlTestCase.getSecurityTestList()));

        // The source security test is looked up again by name in the source test case, and the
        // scans offered are those it holds for the source step.
        String securityTestName = this.securityTest.getName();
        SecurityTest securityTest = wsdlTestCase.getSecurityTestByName(securityTestName);
        String[] securityScanNames = ModelSupport.getNames(securityTest.getTestStepSecurityScanByType(testStep.getId(),
                SecurityScan.class));

        dialog.setOptions(Form.SECURITYSCANS, securityScanNames);
        ((JFormDialog) dialog).getDialog().setResizable(false);

        return dialog;
    }

}
