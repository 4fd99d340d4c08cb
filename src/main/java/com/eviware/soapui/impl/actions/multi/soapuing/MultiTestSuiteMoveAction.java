/*
 * Moves the selected test suites into one target project by reusing the clone dialog and its
 * destination panel with a different OK handler. For each suite, missing interfaces are copied
 * into the target, the suite is imported under its own name, and then it is removed from its
 * source project. The target is then selected and the dialog closes.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.support.UISupport;

public class MultiTestSuiteMoveAction extends MultiTestSuiteCopyAction {
	public MultiTestSuiteMoveAction() {
		super( MultiTestSuiteMoveAction.class.toString(), "Move Test Suites", "Move the selected test suites" );
	}

	@Override
	protected void showDialog( Object param ) {
		MoveDialog moveDialog = new MoveDialog();
		moveDialog.setSourceManagerCaption("A list of test suites to be moved");
		moveDialog.setOkActionName("Move");
		moveDialog.setVisible( true );
	}

	private class MoveDialog extends CopyDialog {
		public MoveDialog() {
			super( UISupport.getMainFrame(), "Move Test Suites" );
		}

		@Override
		protected void okClick() {
			// Analytics is recorded before the license check, so a move is counted even when the
			// check fails and nothing is moved.
			Analytics.trackAction(ReadyApiActions.MULTI_TEST_SUITE_MOVE);
			if( !checkLicense() ) {
				return;
			}
			WorkspaceImpl workspace = testSuiteProList.get( 0 ).getProject().getWorkspace();
			if( !destinationHelper.generateNewNodeNames( MultiSoapUINGDestinationPanel.GENERATE_NAME_LEVEL.PROJECT_LEVEL, workspace, "Move Test Suites" ) ) {
				return;
			}
			WsdlProject targetProject = destinationHelper.getRealTargetProject( workspace );
			// Each suite is imported before it is removed, so it still belongs to its source
			// project while it is copied.
			for( WsdlTestSuitePro curSourceTestSuite : testSuiteProList ) {
				copyAPIInterfaceIfNeeded( curSourceTestSuite, targetProject );
				targetProject.importTestSuite( curSourceTestSuite, curSourceTestSuite.getName(), -1, true, null );
				curSourceTestSuite.getProject().removeTestSuite( curSourceTestSuite );
			}
			UISupport.select( targetProject );
			setVisible( false );
		}

		@Override
		protected String getHelpUrl() {
			return "/soapui/managing/suites.html";
		}
	}
}
