package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.support.UISupport;

import javax.swing.JPanel;

/**
 * Move is a clone followed by removal of each source case; it inherits selection handling and
 * interface copying.
 */
public class MultiTestCaseMoveAction extends MultiTestCaseCopyAction {

    public MultiTestCaseMoveAction() {
        super(MultiTestCaseMoveAction.class.toString(),
                "Move Test Cases",
                "Move the selected test cases");
    }

    /**
     * Creates a dialog for Test Case Moving
     */
    @Override
    protected void showDialog(Object param) {
        MoveDialog moveDialog = new MoveDialog();
        moveDialog.setSourceManagerCaption("A list of test cases to be moved");
        moveDialog.setOkActionName("Move");

        moveDialog.setVisible(true);
    }

    /**
     * Dialog to be used for creation and processing of the Move SoapUI NG Test
     * Case action - the difference from the Copy action is that the original
     * cases should be deleted
     */
    private class MoveDialog extends CopyDialog {
        public MoveDialog() {
            super(UISupport.getMainFrame(), "Move Test Cases");
        }

        /**
         * Overrides base method since settings panel shall not exist
         *
         * @return null
         */
        @Override
        protected JPanel buildSettingPanel() {
            // Null hides the settings panel, so the security-test checkbox is never created and
            // must not be read here.
            return null;
        }

        /**
         * Processes Ok button click
         */
        @Override
        protected void okClick() {
            if (!MultiTestCaseMoveAction.this.checkLicense()) {
                return;
            }

            // Assumes a non-empty selection; only the first item's workspace is used.
            WorkspaceImpl workspace = MultiTestCaseMoveAction.this.testCaseProList.get(0).getProject().getWorkspace();
            if (!this.destinationHelper.generateNewNodeNames(MultiSoapUINGDestinationPanel.GENERATE_NAME_LEVEL.TEST_SUITE_LEVEL,
                    workspace, "Move Test Cases")) {
                return;
            }

            WsdlTestSuite targetTestSuite = this.destinationHelper.getRealTargetTestSuite(workspace);
            this.copyAPIInterfaceIfNeeded(targetTestSuite);

            for (WsdlTestCasePro sourceTestCase : MultiTestCaseMoveAction.this.testCaseProList) {
                // The first boolean differs from clone (true vs false) and security tests are
                // always carried along.
                targetTestSuite.importTestCase(sourceTestCase, sourceTestCase.getName(), -1, true, true, true);
                // The source is removed right after its own import, so a failure partway leaves
                // earlier cases moved and later ones untouched.
                sourceTestCase.getTestSuite().removeTestCase(sourceTestCase);
            }

            UISupport.select(targetTestSuite);

            // Tracked only after a completed move, unlike clone and delete which track before the
            // license check.
            Analytics.trackAction(ReadyApiActions.MULTI_TEST_CASE_MOVE);
            setVisible(false);
        }

        @Override
        protected String getHelpUrl() {
            return "/soapui/managing/cases.html";
        }

    }
}
