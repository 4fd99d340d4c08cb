/*
 * Copies one request's content into the other test request steps of the same project that use the
 * same operation, after the user picks targets in a dialog. perform first checks for a license,
 * then collects the matching steps under readable labels kept in a label-to-step map, and then
 * shows the cached dialog. For each chosen label it replaces or merges the content according to
 * Mode and can save a disabled backup step. It can then list the updated steps in a desktop panel.
 */
package com.eviware.soapui.impl.wsdl.actions.request;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.components.ModelItemListDesktopPanel;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.xml.XmlUtils;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CopyRequestToTestRequestsAction extends AbstractSoapUIAction<WsdlRequest>
{
	/**
	 * These two must match the Mode values declared on Form; Overwrite has no constant because it
	 * needs no merge.
	 */
	private static final String UPDATE = "Update";
	private static final String KEEP_EXISTING = "Keep Existing";
	public static final String SOAPUI_ACTION_ID = "CopyRequestToTestRequestsAction";
	/**
	 * Built on the first perform and reused by later calls; the Requests list is refilled on every
	 * call.
	 */
	private XFormDialog dialog;

	public CopyRequestToTestRequestsAction()
	{
		super( "Copy to Requests", "Copies/Merges the contents of this request to all Requests with the same operation" );
	}

	public void perform( WsdlRequest request, Object param )
	{
		// When no license is present after the prompt, nothing else runs, not even the dialog
		// build.
		if( !EnterMissingLicenseAction.promptForLicenseIfNotPresent( LicensedModule.SoapUIPro ) )
		{
			return;
		}

		if( dialog == null )
			dialog = ADialogBuilder.buildDialog( Form.class );

		StringList names = new StringList();
		Map<String, WsdlTestRequestStep> steps = new HashMap<String, WsdlTestRequestStep>();

		WsdlProject project = request.getOperation().getInterface().getProject();
		for( TestSuite testSuite : project.getTestSuiteList() )
		{
			for( TestCase testCase : testSuite.getTestCaseList() )
			{
				for( WsdlTestRequestStep testStep : testCase.getTestStepsOfType( WsdlTestRequestStep.class ) )
				{
					// Operations are compared by identity, so only steps bound to the very same
					// operation object qualify.
					if( testStep.getTestRequest().getOperation() == request.getOperation() )
					{
						// A label looks like "GetQuote (Suite1:Case A)" for step GetQuote in test
						// case Case A of suite Suite1; the same string is the map key used to find
						// the step again after selection.
						String name = testStep.getName() + " (" + testSuite.getName() + ":" + testCase.getName() + ")";

						names.add( name );
						steps.put( name, testStep );
					}
				}
			}
		}

		// Stops before the dialog opens when no step in any suite uses this operation.
		if( names.isEmpty() )
		{
			UISupport.showErrorMessage( "There are no Requests to copy to" );
			return;
		}

		dialog.setOptions( Form.TEST_REQUESTS, names.toArray() );
		if( dialog.show() )
		{
			Object[] options = ( ( XFormOptionsField )dialog.getFormField( Form.TEST_REQUESTS ) ).getSelectedOptions();
			if( options.length == 0 )
			{
				UISupport.showErrorMessage( "No Requests have been selected" );
				return;
			}

			List<ModelItem> items = new ArrayList<ModelItem>();

			for( Object element: options)
			{
				// The source content is read again for each target, so one target's merge result
				// never carries over into the next.
				String requestContent = request.getRequestContent();

				WsdlTestRequestStep testStep = steps.get( element );
				WsdlTestRequest testRequest = testStep.getTestRequest();

				// Update passes the source content first and the target's current content second
				// to transferValues, and Keep Existing swaps that order; Overwrite matches neither
				// and keeps the source content unchanged.
				if( dialog.getValue( Form.MODE ).equals( UPDATE ) )
					requestContent = XmlUtils.transferValues( requestContent, testRequest.getRequestContent() );
				else if( dialog.getValue( Form.MODE ).equals( KEEP_EXISTING ) )
					requestContent = XmlUtils.transferValues( testRequest.getRequestContent(), requestContent );

				// The backup is imported and disabled before setRequestContent runs on the step,
				// so it is made from the step as it was before this update.
				if( dialog.getBooleanValue( Form.CREATE_BACKUPS ) )
				{
					testStep.getTestCase().importTestStep( testStep,
								"Backup of [" + testStep.getName() + "]", -1, true ).setDisabled( true );
				}

				testRequest.setRequestContent( requestContent );

				items.add( testStep );
			}

			// The count is the number of selected labels, and each one was updated in the loop
			// above.
			UISupport.showInfoMessage( "Request copied to " + options.length + " Requests" );
			if( dialog.getBooleanValue( Form.OPEN_REQUESTS ) )
			{
				UISupport.showDesktopPanel( new ModelItemListDesktopPanel( "Updated Requests",
							"The following Requests where updated", items.toArray( new ModelItem[items.size()] ) ) );
			}
		}
	}

	@AForm( name = "Copy to Requests", description = "Specify target TestRequests and options", helpUrl = "/projects/update/copy.html" )
	protected interface Form
	{
		@AField( name = "Mode", description = "Overwrite, merge or copy existing requests", type = AField.AFieldType.ENUMERATION, values = {
					"Overwrite", "Update", "Keep Existing" } )
		public final static String MODE = "Mode";

		@AField( name = "Requests", description = "Select target Requests", type = AField.AFieldType.MULTILIST )
		public final static String TEST_REQUESTS = "Requests";

		@AField( name = "Create Backups", description = "Create backups of updated requests", type = AField.AFieldType.BOOLEAN )
		public final static String CREATE_BACKUPS = "Create Backups";

		@AField( name = "Open Requests", description = "Opens a list of updated requests", type = AField.AFieldType.BOOLEAN )
		public final static String OPEN_REQUESTS = "Open Requests";
	}
}
