/*
 * Deletes the selected test suites from their projects through a dialog that lists them. The
 * dialog reuses the base suite table with no destination panel and a smaller size. On OK, once the
 * license check passes, each suite is removed from its own project, so suites from several
 * projects can be deleted together. Afterwards analytics is recorded and the dialog closes.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.support.UISupport;

import javax.swing.JPanel;

public class MultiTestSuiteDeleteAction extends MultiTestSuiteBaseAction {
	private static final int DELETE_DIALOG_HEIGHT = 200;

	public MultiTestSuiteDeleteAction() {
		super( MultiTestSuiteDeleteAction.class.toString(), "Delete Test Suites", "Delete the selected test suites" );
	}

	@Override
	protected void showDialog( Object param ) {
		DeleteDialog deleteDialog = new DeleteDialog();
		// Replaces the 570 by 380 size set in the base dialog constructor.
		deleteDialog.setSize( 430, DELETE_DIALOG_HEIGHT );
		deleteDialog.setSourceManagerCaption("A list of test suites to be deleted");
		deleteDialog.setOkActionName("Delete");
		deleteDialog.setVisible( true );
	}

	private class DeleteDialog extends BaseTestSuiteDialog {
		DeleteDialog() {
			super( UISupport.getMainFrame(), "Delete Test Suites" );
		}

		@Override
		protected JPanel buildDestinationPanel() {
			return null;
		}

		@Override
		protected void okClick() {
			if( !checkLicense() ) {
				return;
			}
			// Each suite asks its own project to remove it, so the list may mix suites from
			// different projects.
			for( WsdlTestSuitePro curSuite : testSuiteProList ) {
				curSuite.getProject().removeTestSuite( curSuite );
			}
			Analytics.trackAction(ReadyApiActions.MULTI_TEST_SUITE_DELETE);
			setVisible( false );
		}

		@Override
		protected String getHelpUrl() {
			return "/soapui/managing/suites.html";
		}

		@Override
		protected String getHelpLinkText() {
			return "Learn more about managing test suites";
		}
	}
}
