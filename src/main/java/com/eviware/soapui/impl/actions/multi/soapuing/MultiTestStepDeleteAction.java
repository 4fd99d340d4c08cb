/*
 * Deletes the selected test steps after a dialog that lists them; the dialog has no destination
 * panel and is smaller than the base default. On OK it checks the license and removes each step
 * from its own test case.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.UISupport;

import javax.swing.JPanel;

public class MultiTestStepDeleteAction extends MultiTestStepBaseAction {
	private static final int DELETE_DIALOG_HEIGHT = 200;

	public MultiTestStepDeleteAction() {
		super(MultiTestStepDeleteAction.class.toString(),
				"Delete Test Steps", "Delete the selected test steps");
	}

	@Override
	protected void showDialog(Object param) {
		DeleteDialog deleteDialog = new DeleteDialog();
		// Overrides the 570 by 380 size that the base dialog sets in its constructor.
		deleteDialog.setSize(430, DELETE_DIALOG_HEIGHT);
		deleteDialog.setSourceManagerCaption("A list of test steps to be deleted");
		deleteDialog.setOkActionName("Delete");
		deleteDialog.setVisible(true);
	}

	private class DeleteDialog extends BaseTestStepDialog {

		DeleteDialog() {
			super(UISupport.getMainFrame(), "Delete Test Steps");
		}

		@Override
		protected JPanel buildDestinationPanel() {
			return null;
		}

		@Override
		protected void okClick() {
            // Recorded before the license check, so a click that the license refuses is still
            // tracked.
            Analytics.trackAction(ReadyApiActions.MULTI_TEST_STEP_DELETE);
			if (!MultiTestStepDeleteAction.this.checkLicense()) {
				return;
			}

			// Each step is removed from the test case it belongs to, so one selection may span
			// several test cases and projects.
			for (WsdlTestStep curStep : MultiTestStepDeleteAction.this.selectedTestSteps) {
                curStep.getTestCase().removeTestStep(curStep);
			}
			setVisible(false);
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
