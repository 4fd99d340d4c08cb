/*
 * Moves the chosen test steps into one target test case by reusing the step-copy dialog with a
 * different OK handler. On OK it stops if the license check fails or if name generation returns
 * false. Otherwise it resolves the target test case from the workspace of the first selected step
 * and imports each step under its own name before removing it from its source test case. It then
 * selects the target, records the action for analytics and hides the dialog.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.UISupport;

public class MultiTestStepMoveAction extends MultiTestStepCopyAction {
	public MultiTestStepMoveAction() {
		super( MultiTestStepMoveAction.class.toString(), "Move Test Steps", "Move the selected test steps" );
	}

	@Override
	protected void showDialog( Object param ) {
		MoveDialog moveDialog = new MoveDialog();
		moveDialog.setSourceManagerCaption("A list of test steps to be moved");
		moveDialog.setOkActionName("Move");
		moveDialog.setVisible( true );
	}

	private class MoveDialog extends CopyDialog {
		public MoveDialog() {
			super( UISupport.getMainFrame(), "Move Test Steps" );
		}

		@Override
		protected void okClick() {
			if( !checkLicense() ) {
				return;
			}
			// The workspace comes from the first selected step only, and every later step is
			// resolved against this same workspace.
			WorkspaceImpl workspace = selectedTestSteps.get( 0 ).getProject().getWorkspace();
			if( !destinationHelper.generateNewNodeNames( MultiSoapUINGDestinationPanel.GENERATE_NAME_LEVEL.TEST_CASE_LEVEL, workspace, "Move Test Steps" ) ) {
				return;
			}
			WsdlTestCase targetTestCase = destinationHelper.getRealTargetTestCase( workspace );
			// Runs once for the whole target test case, before any step is imported into it.
			copyAPIInterfaceIfNeeded( targetTestCase );
			for( WsdlTestStep sourceTestStep : selectedTestSteps ) {
				// Each step is imported before it is removed, so the source step still belongs to
				// its test case while the import reads it.
				targetTestCase.importTestStep( sourceTestStep, sourceTestStep.getName(), -1, true );
				sourceTestStep.getTestCase().removeTestStep( sourceTestStep );
			}
			UISupport.select( targetTestCase );
			Analytics.trackAction(ReadyApiActions.MULTI_TEST_STEP_MOVE);
			setVisible( false );
		}

		@Override
		protected String getHelpUrl() {
			return "/soapui/managing/steps.html";
		}
	}
}
