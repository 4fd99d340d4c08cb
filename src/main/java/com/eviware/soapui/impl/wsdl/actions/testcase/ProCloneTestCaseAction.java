/*
 * Clones or moves a test case into a project and test suite the user picks in a form dialog,
 * optionally carrying its security tests, description and requirement links. perform first gathers
 * the requirements that reference the source test case. It then builds the dialog once (kept in a
 * field), wires listeners, fills defaults and shows it. On confirm it resolves or creates the
 * target project and imports interfaces the steps need but the target lacks, matched by technical
 * id. It then resolves or creates the suite, imports the test case and links the chosen
 * requirements. The fields targetTestSuite and newTestCase are left holding the results of the
 * last confirmed run.
 */
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.project.WsdlProjectRequirements;
import com.eviware.soapui.impl.wsdl.project.WsdlRequirement;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.types.StringList;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Clones a TestCase to a specified Project and TestSuite
 */

@ActionConfiguration( targetType = WsdlTestCasePro.class )
public class ProCloneTestCaseAction extends AbstractSoapUIAction<WsdlTestCasePro>
{

	/**
	 * Extra entry appended to the project and suite option lists; perform has no explicit test for
	 * it and relies on the name lookups finding nothing, so the branches that ask for a new name
	 * run.
	 */
	protected static final String CREATE_NEW_OPTION = "<Create New>";

	/**
	 * Built on the first perform and reused on later calls, which is why perform resets every
	 * default before showing it.
	 */
	protected XFormDialog dialog;

	protected WsdlTestSuite targetTestSuite = null;

	protected WsdlTestCase newTestCase;

	/**
	 * Labels of the requirements linked to the source test case, kept in a field so the
	 * CLONE_REQUIREMENTS listener can refill the list when the box is ticked again.
	 */
	protected StringList testCaseRequirementsIdents;

	public ProCloneTestCaseAction()
	{
		super( "Clone Test Case", "Clones this Test Case" );
	}

	/**
	 * Builds the label shown in the requirements list, e.g. id 7 and name Login give "7: Login";
	 * the same format is used to match selected labels back to requirements, so both sides must
	 * stay in step.
	 */
	private String getRequirementIdent( WsdlRequirement req )
	{
		return req.getId() + ": " + req.getName();
	}

	public void perform( WsdlTestCasePro testCase, Object param )
	{
		WsdlProjectPro projectPro = ( WsdlProjectPro )testCase.getTestSuite().getProject();
		WsdlProjectRequirements projectRequirements = projectPro.getRequirements();

		// Labels feed the dialog while the parallel list keeps the requirement objects, so links
		// can be added to the new test case after the dialog closes.
		testCaseRequirementsIdents = new StringList();
		List<WsdlRequirement> testCaseRequirements = new ArrayList<WsdlRequirement>();

		for( WsdlRequirement requirement : projectRequirements.getRequirementsList() )
		{
			if( requirement.hasTestCase( testCase ) )
			{
				testCaseRequirementsIdents.add( getRequirementIdent( requirement ) );
				testCaseRequirements.add( requirement );
			}
		}

		if( dialog == null )
		{
			dialog = ADialogBuilder.buildDialog( ProForm.class );
		}

		// Keeps the suite list in step with the chosen project: the create option alone for a new
		// project, otherwise that project's suite names followed by the create option.
		dialog.getFormField( ProForm.PROJECT ).addFormFieldListener( new XFormFieldListener()
		{

			public void valueChanged( XFormField sourceField, String newValue, String oldValue )
			{
				if( newValue.equals( CREATE_NEW_OPTION ) )
				{
					dialog.setOptions( ProForm.TESTSUITE, new String[] { CREATE_NEW_OPTION } );
				}
				else
				{
					// Looks the project up in the application workspace by its name as shown in
					// the option list.
					Project project = ApplicationEnvironment.getWorkspace().getProjectByName( newValue );
					dialog.setOptions( ProForm.TESTSUITE, ModelSupport.getNames( project.getTestSuiteList(),
							new String[] { CREATE_NEW_OPTION } ) );
				}
			}
		} );

		// The description field is editable only while "Clone description" is unticked, since a
		// ticked box keeps the source description.
		dialog.getFormField( ProForm.CLONE_DESCRIPTION ).addFormFieldListener( new XFormFieldListener()
		{
			@Override
			public void valueChanged( XFormField sourceField, String newValue, String oldValue )
			{
				if( dialog.getBooleanValue( ProForm.CLONE_DESCRIPTION ) )
				{
					dialog.getFormField( ProForm.DESCRIPTION ).setEnabled( false );
				}
				else
				{
					dialog.getFormField( ProForm.DESCRIPTION ).setEnabled( true );
				}
			}
		} );

		// Ticking refills the list with every linked requirement and preselects all of them;
		// unticking empties it, so nothing is linked later.
		dialog.getFormField( ProForm.CLONE_REQUIREMENTS ).addFormFieldListener( new XFormFieldListener()
		{
			@Override
			public void valueChanged( XFormField sourceField, String newValue, String oldValue )
			{
				if( dialog.getBooleanValue( ProForm.CLONE_REQUIREMENTS ) )
				{
					dialog.setOptions( ProForm.REQUIREMENTS, testCaseRequirementsIdents.toStringArray() );
					( ( XFormOptionsField )dialog.getFormField( ProForm.REQUIREMENTS ) )
							.setSelectedOptions( testCaseRequirementsIdents.toStringArray() );
				}
				else
				{
					dialog.setOptions( ProForm.REQUIREMENTS, new String[] {} );
				}
			}
		} );

		// Copying is the default; moving has to be chosen explicitly on each run.
		dialog.setBooleanValue( ProForm.MOVE, false );

		dialog.setBooleanValue( ProForm.CLONE_DESCRIPTION, true );
		dialog.getFormField( ProForm.DESCRIPTION ).setEnabled( false );
		dialog.setValue( ProForm.DESCRIPTION, testCase.getDescription() );

		dialog.setBooleanValue( ProForm.CLONE_REQUIREMENTS, true );
		dialog.getFormField( ProForm.REQUIREMENTS ).setEnabled( true );

		if( dialog.getBooleanValue( ProForm.CLONE_REQUIREMENTS ) )
		{
			dialog.setOptions( ProForm.REQUIREMENTS, testCaseRequirementsIdents.toStringArray() );
			( ( XFormOptionsField )dialog.getFormField( ProForm.REQUIREMENTS ) ).setSelectedOptions( testCaseRequirementsIdents
					.toStringArray() );
		}
		else
		{
			dialog.setOptions( ProForm.REQUIREMENTS, new String[] {} );
		}

		// The source name is proposed for the copy; perform does not check it against names
		// already in the target suite.
		dialog.setValue( ProForm.NAME, testCase.getName() );

		WorkspaceImpl workspace = testCase.getTestSuite().getProject().getWorkspace();
		dialog.setOptions( ProForm.PROJECT, ModelSupport.getNames( workspace.getOpenProjectList(),
				new String[] { CREATE_NEW_OPTION } ) );
		// Preselects the source project and suite, so the default is a copy beside the original.
		dialog.setValue( ProForm.PROJECT, testCase.getTestSuite().getProject().getName() );
		dialog.setOptions( ProForm.TESTSUITE, ModelSupport.getNames( testCase.getTestSuite().getProject().getTestSuiteList(),
				new String[] { CREATE_NEW_OPTION } ) );
		dialog.setValue( ProForm.TESTSUITE, testCase.getTestSuite().getName() );

		// The checkbox is ticked and enabled only when the test case has at least one security
		// test.
		boolean hasSecurityTests = testCase.getSecurityTestCount() > 0;
		dialog.setBooleanValue( ProForm.CLONE_SECURITYTESTS, hasSecurityTests );
		dialog.getFormField( ProForm.CLONE_SECURITYTESTS ).setEnabled( hasSecurityTests );

		if( dialog.show() )
		{
			String targetProjectName = dialog.getValue( ProForm.PROJECT );
			String targetTestSuiteName = dialog.getValue( ProForm.TESTSUITE );
			String name = dialog.getValue( ProForm.NAME );

			WsdlProject sourceProject = testCase.getTestSuite().getProject();
			// The target defaults to the source project; interface checks and schema import run
			// only when a different project name was picked.
			WsdlProject targetProject = sourceProject;
			Set<Interface> requiredInterfaces = new HashSet<Interface>();
			Set<Interface> targetInterfaces = new HashSet<Interface>();

			// check interfaces with targetProject..
			if( !targetProjectName.equals( sourceProject.getName() ) )
			{
				// Unites the interfaces every step requires, so each shared interface appears once
				// in the set.
				for( int y = 0; y < testCase.getTestStepCount(); y++ )
				{
					WsdlTestStep testStep = testCase.getTestStepAt( y );
					requiredInterfaces.addAll( testStep.getRequiredInterfaces() );
				}

				// got an existing project to clone to?
				targetProject = ( WsdlProject )workspace.getProjectByName( targetProjectName );
				if( targetProject == null )
				{
					// no, create a new project..
					targetProjectName = SoapUITools.askUserForNewProjectName( "Clone Test Case", workspace );
					if( StringUtils.isNullOrEmpty( targetProjectName ) )
						return;

					try
					{
						// If creation throws, the error is shown, targetProject stays null and the
						// next check ends the action.
						targetProject = workspace.createProject( targetProjectName, null );
					}
					catch( SoapUIException e )
					{
						UISupport.showErrorMessage( e );
					}

					if( targetProject == null )
						return;
				}

				// Starts with every required interface counted missing; if the target has no
				// interfaces at all, the matching below is skipped and all of them are imported.
				Set<Interface> missingInterfaces = new HashSet<Interface>( requiredInterfaces );
				if( requiredInterfaces.size() > 0 && targetProject.getInterfaceCount() > 0 )
				{
					// Maps technical id to required interface, removes each id the target already
					// has (collecting the target's interface), then keeps only required interfaces
					// still in the map. Example: required A(id1) and B(id2), target has id1, so
					// missing is {B}.
					Map<String, Interface> bindings = new HashMap<String, Interface>();
					for( Interface iface : requiredInterfaces )
					{
						bindings.put( iface.getTechnicalId(), iface );
					}

					for( Interface iface : targetProject.getInterfaceList() )
					{
						if( bindings.containsKey( iface.getTechnicalId() ) )
						{
							bindings.remove( iface.getTechnicalId() );
							targetInterfaces.add( iface );
						}
					}

					missingInterfaces.retainAll( bindings.values() );
				}

				// missing interfaces?
				if( missingInterfaces.size() > 0 )
				{
					String msg = ( "Target project [" + targetProjectName + "] is missing required Interfaces;\r\n\r\n" );
					for( Interface iface : missingInterfaces )
					{
						msg += iface.getName() + " [" + iface.getTechnicalId() + "]\r\n";
					}

					msg += "\r\nThese will be cloned to the targetProject as well";
					// Declining leaves the target project unchanged except for a project created
					// above, and nothing is cloned.
					if( !UISupport.confirm( msg, "Clone Test Case" ) )
						return;

					for( Interface iface : missingInterfaces )
					{
						Interface importedInterface = targetProject.importInterface( ( AbstractInterface<?, ?> )iface, true, true );
						targetInterfaces.add( importedInterface );
					}
				}

				// Copies the source project's schema cache into the target; this only happens when
				// the target differs from the source.
				targetProject.importSchemasCache( sourceProject );
			}

			// got an existing targetTestSuite?
			targetTestSuite = targetProject.getTestSuiteByName( targetTestSuiteName );
			// A null result covers both the create option and a name not found; the prompt
			// defaults to the source suite name and returns null on cancel.
			if( targetTestSuite == null )
			{
				targetTestSuiteName = UISupport.prompt( "Specify name for new Test Suite", "Clone Test Case", testCase
						.getTestSuite().getName() );
				if( targetTestSuiteName == null )
					return;

				// A number suffix is added only if the chosen name clashes with an existing suite
				// in the target project.
				targetTestSuiteName = ModelItemNamer.createName( targetTestSuiteName, targetProject.getTestSuiteList(),
						ModelItemNamer.NumberSuffixStrategy.SUFFIX_WHEN_CONFLICT_FOUND );

				targetTestSuite = targetProject.addNewTestSuite( targetTestSuiteName );
			}

			boolean move = dialog.getBooleanValue( ProForm.MOVE );

			// The final argument is false when moving.
			newTestCase = targetTestSuite.importTestCase( testCase, name, -1, false,
					dialog.getBooleanValue( ProForm.CLONE_SECURITYTESTS ), !move );

			// Removal happens only after the import, so the copy exists before the original goes.
			if( move )
				testCase.getTestSuite().removeTestCase( testCase );

			boolean cloneDescription = dialog.getBooleanValue( ProForm.CLONE_DESCRIPTION );

			// When cloning the description, the imported one is kept; otherwise the text from the
			// dialog replaces it.
			if( !cloneDescription )
			{
				newTestCase.setDescription( dialog.getValue( ProForm.DESCRIPTION ) );
			}

			// Selected labels are matched back through getRequirementIdent, and only requirements
			// that were linked to the source can be linked; with an empty selection nothing is
			// added.
			String[] options = StringUtils.toStringArray( ( ( XFormOptionsField )dialog.getFormField( ProForm.REQUIREMENTS ) )
					.getSelectedOptions() );
			if( options.length > 0 )
			{
				List<String> optionsList = Arrays.asList( options );
				for( WsdlRequirement requirement : testCaseRequirements )
				{
					if( optionsList.contains( getRequirementIdent( requirement ) ) )
						requirement.addTestCase( newTestCase );
				}
			}

			UISupport.select( newTestCase );
		}
	}

	/**
	 * The constant values equal the field names and serve as the keys for every get, set and
	 * option call on the dialog.
	 */
	@AForm( description = "Specify target Project/Test Suite and name of cloned Test Case", name = "Clone Test Case", helpUrl = "/soapui/managing/cases.html#cloneone" )
	protected interface ProForm
	{
		@AField( name = "Test Case Name", description = "The name of the cloned Test Case", type = AField.AFieldType.STRING )
		public final static String NAME = "Test Case Name";

		@AField( name = "Target Project", description = "The target Project for the cloned Test Case", type = AField.AFieldType.ENUMERATION )
		public final static String PROJECT = "Target Project";

		@AField( name = "Target Test Suite", description = "The target Test Suite for the cloned Test Case", type = AField.AFieldType.ENUMERATION )
		public final static String TESTSUITE = "Target Test Suite";

		@AField( name = "Clone Security Tests", description = "Clone contained Security Tests", type = AField.AFieldType.BOOLEAN )
		public final static String CLONE_SECURITYTESTS = "Clone Security Tests";

		@AField( name = "Move instead", description = "Moves the selected Test Case instead of copying", type = AField.AFieldType.BOOLEAN )
		public final static String MOVE = "Move instead";

		@AField( name = "Clone description", description = "Clones the description of selected Test Case", type = AField.AFieldType.BOOLEAN )
		public final static String CLONE_DESCRIPTION = "Clone description";

		@AField( name = "Description", description = "Description of new Test Case", type = AField.AFieldType.STRINGAREA )
		public final static String DESCRIPTION = "Description";

		@AField( name = "Clone requirements", description = "Clones requirements of selected Test Case", type = AField.AFieldType.BOOLEAN )
		public final static String CLONE_REQUIREMENTS = "Clone requirements";

		/**
		 * Multi-select list holding the requirement labels; its selection decides which links are
		 * copied to the new test case.
		 */
		@AField( name = "Requirements", description = "Test Case requirements", type = AField.AFieldType.MULTILIST )
		public final static String REQUIREMENTS = "Requirements";
	}
}
