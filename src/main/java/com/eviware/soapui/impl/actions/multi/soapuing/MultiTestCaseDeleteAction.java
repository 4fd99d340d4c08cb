package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.support.UISupport;

import javax.swing.JPanel;

/**
 * Removes every selected test case from its own suite after the license check; there is no
 * destination.
 */
public class MultiTestCaseDeleteAction extends MultiTestCaseBaseAction {
	private static final int DELETE_DIALOG_HEIGHT = 200;

	public MultiTestCaseDeleteAction() {
        super(MultiTestCaseDeleteAction.class.toString(), "Delete Test Cases",
				"Delete the selected test cases");
	}

    /**
     * Provides showing Delete Case dialog to a user
     *
     * @param param
     */
	@Override
	protected void showDialog(Object param) {

		DeleteDialog deleteDialog = new DeleteDialog();
		// Shorter than the shared dialog size because no destination or settings panel is shown.
		deleteDialog.setSize(430, DELETE_DIALOG_HEIGHT);
		deleteDialog.setSourceManagerCaption("A list of test cases to be deleted");
		deleteDialog.setOkActionName("Delete");
		deleteDialog.setVisible(true);
	}

    /**
     * Dialog to be used for creation and processing of the Delete Test Case
     * action
     */
    private class DeleteDialog extends BaseTestCaseDialog {

		DeleteDialog() {
			super(UISupport.getMainFrame(), "Delete Test Cases");
		}

        /**
         * builds destination panel of the Delete Case dialog
         *
         * @return JPanel
         */
		@Override
		protected JPanel buildDestinationPanel() {
			// Null means the dialog shows the source list only.
			return null;
		}

		/**
		 * Processes Ok button click
		 */
		@Override
		protected void okClick() {
            // Tracked before the license check, so denied attempts are counted too.
            Analytics.trackAction(ReadyApiActions.MULTI_TEST_CASE_DELETE);
			if (!MultiTestCaseDeleteAction.this.checkLicense()) {
				return;
			}
			for (WsdlTestCasePro curCase : MultiTestCaseDeleteAction.this.testCaseProList) {
				// Each case is removed from its own suite, so a selection can span several suites
				// and projects.
				curCase.getTestSuite().removeTestCase(curCase);
			}
			setVisible(false);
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
