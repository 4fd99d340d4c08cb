/*
 * Clones the selected test suites into one target project chosen in a destination panel. The
 * dialog's destination content is built from getSelectedItemsList, and the move subclass reuses
 * it. On OK, the license check and name generation must both succeed. The dialog then resolves the
 * target project and imports any interfaces each suite needs that the project lacks. Next it
 * imports every suite under its own name, then selects the project, records analytics and closes.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.impl.wsdl.actions.testsuite.CloneTestSuiteAction;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Frame;
import java.util.List;

import javax.swing.JPanel;

public class MultiTestSuiteCopyAction extends MultiTestSuiteBaseAction {
	/**
	 * Set from the constructor's name argument and passed to generateNewNodeNames as the caption.
	 */
	protected String dialogCaptionName;

	public MultiTestSuiteCopyAction() {
		this( MultiTestSuiteCopyAction.class.toString(), "Clone Test Suites", "Clone the selected test suites" );
	}

	public MultiTestSuiteCopyAction( String id, String name, String description ) {
		super( id, name, description );
		dialogCaptionName = name;
	}

	@Override
	protected void showDialog( Object param ) {
		CopyDialog copyDialog = new CopyDialog();
		copyDialog.setSourceManagerCaption("A list of test suites to be cloned");
		copyDialog.setOkActionName("Clone");
		copyDialog.setVisible( true );
	}

	/**
	 * Hands the shared suite list, filled by perform, to the destination panel as a raw List.
	 */
	protected List getSelectedItemsList() {
		return testSuiteProList;
	}

	protected class CopyDialog extends BaseTestSuiteDialog {
		/**
		 * Assigned in buildDestinationContent and dereferenced in okClick, so the destination
		 * content must be built before OK is handled.
		 */
		protected MultiSoapUINGDestinationPanel destinationHelper;

		public CopyDialog() {
			this( UISupport.getMainFrame(), "Clone Test Suites" );
		}

		public CopyDialog( Frame parent, String caption ) {
			super( parent, caption );
		}

		protected JPanel buildDestinationContent() {
			destinationHelper = new MultiSoapUINGDestinationPanel( false, false );
			JPanel result = destinationHelper.createHelperDestinationPanel( getSelectedItemsList() );
			result.setBackground( GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR );
			return result;
		}

		protected JPanel buildSettingPanel() {
			return null;
		}

		@Override
		protected void okClick() {
			if( !checkLicense() ) {
				return;
			}
			// The workspace comes from the first suite's project; with an empty suite list, get(0)
			// throws IndexOutOfBoundsException.
			WorkspaceImpl workspace = testSuiteProList.get( 0 ).getProject().getWorkspace();
			// A false result returns before anything is imported.
			if( !destinationHelper.generateNewNodeNames( MultiSoapUINGDestinationPanel.GENERATE_NAME_LEVEL.PROJECT_LEVEL, workspace, dialogCaptionName ) ) {
				return;
			}
			WsdlProject targetProject = destinationHelper.getRealTargetProject( workspace );
			for( WsdlTestSuitePro curSourceTestSuite : testSuiteProList ) {
				// Missing interfaces are copied for each suite just before that suite is imported.
				copyAPIInterfaceIfNeeded( curSourceTestSuite, targetProject );
				targetProject.importTestSuite( curSourceTestSuite, curSourceTestSuite.getName(), -1, true, null );
			}
			UISupport.select( targetProject );
			Analytics.trackAction( ReadyApiActions.MULTI_TEST_SUITE_COPY );
			setVisible( false );
		}

		/**
		 * Asks CloneTestSuiteAction which interfaces are missing from the target, then imports
		 * each one into the target project and appends the new copy to the target interface list.
		 * Both branches return the same data object; okClick does not use the result.
		 */
		protected CloneTestSuiteAction.InterfaceData copyAPIInterfaceIfNeeded( WsdlTestSuite curSourceTestSuite, WsdlProject targetProject ) {
			CloneTestSuiteAction.InterfaceData interfaceData = CloneTestSuiteAction.getRequiredInterfaces(curSourceTestSuite, targetProject);
			if (interfaceData.getMissingInterfaces().size() > 0) {
				for (Interface iface : interfaceData.getMissingInterfaces()) {
					AbstractInterface<?, ? extends Operation> newInterface = targetProject.importInterface((AbstractInterface) iface, true, true);
					interfaceData.getTargetInterfaces().add(newInterface);
				}
				return interfaceData;
			} else
				return interfaceData;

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
