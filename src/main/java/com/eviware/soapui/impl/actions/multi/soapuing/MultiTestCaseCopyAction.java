/*
 * Clones the selected test cases into one target test suite chosen in a dialog. showDialog opens a
 * CopyDialog whose destination panel lists the inherited testCaseProList and whose settings panel
 * adds a security-test checkbox. On OK, the dialog checks the license and has the destination
 * panel generate node names and resolve the real target suite. It then imports every interface the
 * cases' steps need that the target project lacks, imports each case and selects the suite. The
 * dialog's fields are filled while its panels are built, so okClick relies on both panels having
 * been built first.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.multi.MultiCopyMoveBaseSettingsPanel;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.actions.testsuite.CloneTestSuiteAction;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Frame;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class MultiTestCaseCopyAction extends MultiTestCaseBaseAction {
    /**
     * Holds the action name given to the constructor; okClick passes it to generateNewNodeNames,
     * so a subclass using the three-argument constructor gets its own name there.
     */
    private final String dialogCaptionName;

    public MultiTestCaseCopyAction() {
        this(MultiTestCaseCopyAction.class.toString(), "Clone Test Cases",
                "Clone the selected test cases");
    }

    public MultiTestCaseCopyAction(String id, String name, String description) {
        super(id, name, description);
        this.dialogCaptionName = name;
    }

    /**
     * Creates and shows a dialog
     */
    @Override
    protected void showDialog(Object param) {

        // A new dialog is built on each call, so panel helpers and the checkbox never carry over
        // between invocations.
        CopyDialog copyDialog = new CopyDialog();
        copyDialog.setSourceManagerCaption("A list of test cases to be cloned");
        copyDialog.setOkActionName("Clone");
        copyDialog.setVisible(true);
    }

    /**
     * An accessor
     *
     * @return selected test cases
     */
    protected List getSelectedItemsList() {
        // Returns the inherited list itself, so the destination panel works on the current
        // selection.
        return testCaseProList;
    }

    /**
     * Dialog to be used for creation and processing of the Copy Test Case
     * actions (2 of them using the same dialog)
     */
    protected class CopyDialog extends BaseTestCaseDialog {
        /**
         * Created by buildDestinationContent and later queried by okClick for name generation and
         * the target suite.
         */
        protected MultiSoapUINGDestinationPanel destinationHelper;
        protected MultiCopyMoveBaseSettingsPanel settingsHelper;
        /**
         * Assigned only inside buildSettingPanel; okClick reads its state, so this okClick depends
         * on that panel having been built.
         */
        protected JCheckBox cloneSecurityTestCheckBox;

        public CopyDialog() {
            this(UISupport.getMainFrame(), "Clone Test Cases");
        }

        public CopyDialog(Frame parent, String caption) {
            super(parent, caption);
        }

        /**
         * Forms and provides the destination panel to be used in CopyDialog
         *
         * @return destination panel
         */
        @Override
        protected JPanel buildDestinationContent() {
            this.destinationHelper = new MultiSoapUINGDestinationPanel(true, false);
            JPanel result = this.destinationHelper.createHelperDestinationPanel(getSelectedItemsList());
            result.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
            return result;
        }

        /**
         * Forms and provides Copy Case Dialog's setting panel
         *
         * @return settings panel
         */
        @Override
        protected JPanel buildSettingPanel() {
            // Lazy creation keeps one settings helper per dialog, while the row below is added on
            // every call.
            if (null == this.settingsHelper) {
                this.settingsHelper = new MultiCopyMoveBaseSettingsPanel();
            }
            // The checkbox is created and stored in the field inside the argument list, so the row
            // and the field hold the same component.
            this.settingsHelper.addNewSettingPanel(this.settingsHelper.initSettingRow(
                    "Clone Security Tests:",
                    this.cloneSecurityTestCheckBox = ButtonFactory.createCheckBox("Clone relevant Security tests")));
            return this.settingsHelper.getSettingsPanel();
        }

        /**
         * Processes Ok button action
         */
        @Override
        protected void okClick() {
            // Tracking happens before the license check, so a click that the license refuses is
            // still recorded.
            Analytics.trackAction(ReadyApiActions.MULTI_TEST_CASE_COPY);
            if (!MultiTestCaseCopyAction.this.checkLicense()) {
                return;
            }

            // The workspace comes from the first selected case, so at least one case must be
            // selected here.
            WorkspaceImpl workspace = MultiTestCaseCopyAction.this.testCaseProList.get(0).getProject().getWorkspace();
            // A false result stops the operation and leaves the dialog open; nothing has been
            // imported at that point.
            if (!this.destinationHelper.generateNewNodeNames(MultiSoapUINGDestinationPanel.GENERATE_NAME_LEVEL.TEST_SUITE_LEVEL, workspace,
                    MultiTestCaseCopyAction.this.dialogCaptionName)) {
                return;
            }

            WsdlTestSuite targetTestSuite = this.destinationHelper.getRealTargetTestSuite(workspace);
            // Interfaces are brought in before any case is imported, so the target project already
            // holds every interface the copied steps require.
            copyAPIInterfaceIfNeeded(targetTestSuite);
            // Read once, so every imported case uses the same choice.
            boolean copySecureTests = this.cloneSecurityTestCheckBox.isSelected();
            for (WsdlTestCasePro sourceTestCase : MultiTestCaseCopyAction.this.testCaseProList) {
                targetTestSuite.importTestCase(
                        sourceTestCase, sourceTestCase.getName(), -1, false, copySecureTests, true);
            }

            // Selects the target suite in the UI, then hides the dialog; after an early return
            // above, the dialog stays visible.
            UISupport.select(targetTestSuite);
            setVisible(false);
        }

        /**
         * Gathers the interfaces required by each WsdlTestStep of each selected case and matches
         * them to the target project's interfaces by technical id. It imports those without a
         * match and returns both the imported set and the full set the target now uses. Example:
         * required A(id1) and B(id2), project holds X(id1): bindings ends as {id2: B}, targets
         * gets X, missing becomes {B}; B is imported and its import joins targets, giving {X,
         * imported B}.
         */
        protected CloneTestSuiteAction.InterfaceData copyAPIInterfaceIfNeeded(WsdlTestSuite targetTestSuite) {
            Set<Interface> requiredInterfaces = new HashSet<Interface>();
            Set<Interface> targetInterfaces = new HashSet<Interface>();

            for (WsdlTestCasePro sourceTestCase : MultiTestCaseCopyAction.this.testCaseProList) {
                for (TestStep curTestStep : sourceTestCase.getTestStepList()) {
                    // Only WsdlTestStep instances contribute required interfaces; steps of other
                    // types are skipped.
                    if (curTestStep instanceof WsdlTestStep) {
                        requiredInterfaces.addAll(((WsdlTestStep) curTestStep).getRequiredInterfaces());
                    }
                }
            }

            WsdlProject project = targetTestSuite.getProject();
            // Starts as every required interface, so when the project has no interfaces the check
            // below is skipped and everything required gets imported.
            Set<Interface> missingInterfaces = new HashSet<Interface>(requiredInterfaces);
            if (requiredInterfaces.size() > 0 && project.getInterfaceCount() > 0) {
                // Keyed by technical id; if two required interfaces share an id, the later one
                // replaces the earlier in the map.
                Map<String, Interface> bindings = new HashMap<String, Interface>();
                for (Interface iface : requiredInterfaces) {
                    bindings.put(iface.getTechnicalId(), iface);
                }

                for (Interface iface : project.getInterfaceList()) {
                    if (bindings.containsKey(iface.getTechnicalId())) {
                        // Removing the matched id leaves bindings holding only ids the project
                        // lacks; the project's own interface, not the source one, goes into the
                        // target set.
                        bindings.remove(iface.getTechnicalId());
                        targetInterfaces.add(iface);
                    }
                }
                // Keeps only the required interfaces whose id found no match in the project.
                missingInterfaces.retainAll(bindings.values());
            }
            // import interfaces the target project does not have yet
            for (Interface iface : missingInterfaces) {
                AbstractInterface<?, ? extends Operation> importedInterface = project.importInterface(
                        (AbstractInterface<?, ? extends Operation>) iface, true, true);
                targetInterfaces.add(importedInterface);
            }

            // missingInterfaces now lists exactly the interfaces that were imported.
            return new CloneTestSuiteAction.InterfaceData(missingInterfaces, targetInterfaces);
        }

        @Override
        protected String getHelpUrl() {
            return "/soapui/managing/cases.html";
        }

        @Override
        protected String getHelpLinkText() {
            return "Learn more about managing test cases";
        }
    }
}
