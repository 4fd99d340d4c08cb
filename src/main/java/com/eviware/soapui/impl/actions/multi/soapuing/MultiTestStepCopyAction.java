/*
 * Clones the selected test steps into one target test case. showDialog opens a CopyDialog whose
 * destination panel is built from selectedTestSteps and which has no settings panel. On OK the
 * dialog checks the license, generates node names at test case level and resolves the real target
 * test case. It then imports the missing interfaces into that case's project, imports each step
 * under its own name and selects the target. Analytics is recorded only after a successful clone.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.testsuite.CloneTestSuiteAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.UISupport;

import java.awt.Frame;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

public class MultiTestStepCopyAction extends MultiTestStepBaseAction {
    /**
     * Action name from the constructor, passed to generateNewNodeNames in okClick.
     */
    private final String dialogCaptionName;

    public MultiTestStepCopyAction() {
        this(MultiTestStepCopyAction.class.toString(),
                "Clone Test Steps",
                "Clone the selected test steps");
    }

    public MultiTestStepCopyAction(String id, String name, String description) {
        super(id, name, description);
        this.dialogCaptionName = name;
    }

    /**
     * A method to create and display Multi Test Step Copy Action's dialog
     */
    @Override
    protected void showDialog(Object param) {
        // A new dialog, and with it a new destination helper, is built on every call.
        CopyDialog copyDialog = new CopyDialog();
        copyDialog.setSourceManagerCaption("A list of test steps to be cloned");
        copyDialog.setOkActionName("Clone");
        copyDialog.setVisible(true);
    }

    /**
     * An accessor for the selected test steps
     *
     * @return selected test steps
     */
    protected List getSelectedItemsList() {
        // Returns the inherited list itself, the one perform refills.
        return this.selectedTestSteps;
    }

    /**
     * Dialog to be used for creation and processing of the Copy Test Step
     * action
     */
    protected class CopyDialog extends BaseTestStepDialog {
        /**
         * Set by buildDestinationContent; okClick relies on it for name generation and for the
         * target test case.
         */
        protected MultiSoapUINGDestinationPanel destinationHelper;

        public CopyDialog() {
            this(UISupport.getMainFrame(), "Clone Test Steps");
        }

        public CopyDialog(Frame parent, String caption) {
            super(parent, caption);
        }

        /**
         * method to form destination panel of the copy test step dialog
         *
         * @return destination panel
         */
        @Override
        protected JPanel buildDestinationContent() {
            this.destinationHelper = new MultiSoapUINGDestinationPanel(true, true);
            return this.destinationHelper.createHelperDestinationPanel(getSelectedItemsList());
        }

        /**
         * Overrides base dialog's buildSettingPanel method to provide null as
         * we don't need setting panel here
         *
         * @return null
         */
        @Override
        protected JPanel buildSettingPanel() {
            return null;
        }

        /**
         * Method to process Ok button's click
         */
        @Override
        protected void okClick() {
            if (!MultiTestStepCopyAction.this.checkLicense()) {
                return;
            }

            // The workspace comes from the first selected step, so at least one step must be
            // selected.
            WorkspaceImpl workspace = MultiTestStepCopyAction.this.selectedTestSteps.get(0).getProject().getWorkspace();
            // On false the method returns before anything is imported, leaving the dialog open.
            if (!this.destinationHelper.generateNewNodeNames(MultiSoapUINGDestinationPanel.GENERATE_NAME_LEVEL.TEST_CASE_LEVEL, workspace,
                    MultiTestStepCopyAction.this.dialogCaptionName)) {
                return;
            }
            WsdlTestCase targetTestCase = this.destinationHelper.getRealTargetTestCase(workspace);
            // Runs before the steps are imported, so the target project already has every
            // interface they require.
            copyAPIInterfaceIfNeeded(targetTestCase);
            for (WsdlTestStep sourceTestStep : MultiTestStepCopyAction.this.selectedTestSteps) {
                targetTestCase.importTestStep(sourceTestStep, sourceTestStep.getName(), -1, true);
            }

            // The target is selected and the action recorded only once every step has been
            // imported.
            UISupport.select(targetTestCase);
            Analytics.trackAction(ReadyApiActions.MULTI_TEST_STEP_COPY);
            setVisible(false);
        }

        /**
         * Uses the same matching as the test case clone, but reads required interfaces straight
         * from each selected step. Ids found in the target project map to the project's interface,
         * and only unmatched ones are imported. Example: required A(id1) and B(id2) with a project
         * holding X(id1) give targets {X} and missing {B}; after B is imported the result is
         * missing {B}, targets {X, imported B}.
         */
        protected CloneTestSuiteAction.InterfaceData copyAPIInterfaceIfNeeded(WsdlTestCase targetTestCase) {
            Set<Interface> requiredInterfaces = new HashSet<Interface>();
            Set<Interface> targetInterfaces = new HashSet<Interface>();

            for (WsdlTestStep sourceTestStep : MultiTestStepCopyAction.this.selectedTestSteps) {
                requiredInterfaces.addAll(sourceTestStep.getRequiredInterfaces());
            }

            WsdlProject project = targetTestCase.getProject();
            // When nothing is required or the project has no interfaces, the matching below is
            // skipped and every required interface counts as missing.
            Set<Interface> missingInterfaces = new HashSet<Interface>(requiredInterfaces);
            if (requiredInterfaces.size() > 0 && project.getInterfaceCount() > 0) {
                Map<String, Interface> bindings = new HashMap<String, Interface>();
                for (Interface iface : requiredInterfaces) {
                    // Interfaces sharing a technical id collapse to the last one put.
                    bindings.put(iface.getTechnicalId(), iface);
                }

                for (Interface iface : project.getInterfaceList()) {
                    if (bindings.containsKey(iface.getTechnicalId())) {
                        // After this loop, bindings holds only ids with no match in the project.
                        bindings.remove(iface.getTechnicalId());
                        targetInterfaces.add(iface);
                    }
                }
                // Leaves exactly the required interfaces whose id stayed unmatched.
                missingInterfaces.retainAll(bindings.values());
            }
            // import interfaces the target project does not have yet
            for (Interface iface : missingInterfaces) {
                Interface importedInterface = project.importInterface((AbstractInterface) iface, true, true);
                // The imported interface, not the source one, joins the target set.
                targetInterfaces.add(importedInterface);
            }

            return new CloneTestSuiteAction.InterfaceData(missingInterfaces, targetInterfaces);
        }

        @Override
        protected String getHelpUrl() {
            return "/soapui/managing/steps.html";
        }

        @Override
        protected String getHelpLinkText() {
            return "Learn more about managing test steps";
        }
    }
}
