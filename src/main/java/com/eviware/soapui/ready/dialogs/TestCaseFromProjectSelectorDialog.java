/*
 * Builds an OK/Cancel dialog that asks for a required name, a test suite and one of that suite's
 * test cases, all taken from the given suites. The test case combo starts with the first suite's
 * cases, and a listener refills it whenever the suite selection changes, which keeps the two
 * combos in step. After show, callers check testCaseWasSelected, which looks only at the dialog's
 * return value, and then read getTestCase and getName.
 */
package com.eviware.soapui.ready.dialogs;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.swing.ModelItemListCellRenderer;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.XFormTextField;
import com.eviware.x.form.validators.RequiredValidator;
import com.eviware.x.impl.swing.JBaseComboBoxFormField;
import com.eviware.x.impl.swing.JComboBoxFormField;
import com.eviware.x.impl.swing.JComboBoxInPanelFormField;
import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.JComboBox;

public class TestCaseFromProjectSelectorDialog
{

	private final XFormDialog dialog;
	private XFormOptionsField testSuiteOptions;
	private XFormOptionsField testCaseOptions;
	private XFormTextField nameField;

	public TestCaseFromProjectSelectorDialog( List<? extends TestSuite> testSuitesToShow, String dialogName,
			String dialogDescription, String fieldName, String fieldDescription )
	{
		dialog = createDialog( testSuitesToShow, dialogName, dialogDescription, fieldName, fieldDescription );
	}

	private XFormDialog createDialog( List<? extends TestSuite> testSuiteList, String dialogName,
			String dialogDescription, String fieldName, String fieldDescription )
	{
		XFormDialogBuilder dialogBuilder = XFormFactory.createDialogBuilder( dialogName );
		XForm form = dialogBuilder.createForm( "" );

		// The fields are created in display order: name, then test suite, then test case.
		createNameField( form, fieldName, fieldDescription );

		createTestSuiteOptions( testSuiteList, form );

		createTestCaseOptions( testSuiteList, form );

		return dialogBuilder.buildDialog( dialogBuilder.buildOkCancelActions(), dialogDescription, null );
	}

	private void createTestSuiteOptions( List<? extends TestSuite> testSuiteList, XForm form )
	{
		testSuiteOptions = form.addComboBox( "TestSuite", testSuiteList.toArray(), "Select TestSuite" );

		testSuiteOptions.addFormFieldListener( new TestSuiteFieldListener() );

		setModelItemRenderer( testSuiteOptions );

		testSuiteOptions.addFormFieldValidator( new RequiredValidator( "TestSuite is required" ) );
	}

	private void createTestCaseOptions( List<? extends TestSuite> testSuiteList, XForm form )
	{
		// With suites A and B, the initial test case options are A's cases, matching the suite
		// combo's first entry. An empty suite list gives an empty test case combo rather than a
		// call to get(0).
		List<? extends TestCase> initialTestCaseOptions;
		if( !testSuiteList.isEmpty() )
			initialTestCaseOptions = testSuiteList.get( 0 ).getTestCaseList();
		else
			initialTestCaseOptions = Lists.newArrayList();
		testCaseOptions = form.addComboBox( "TestCase", initialTestCaseOptions.toArray( new TestCase[initialTestCaseOptions.size()] ), "Select TestCase" );

		setModelItemRenderer( testCaseOptions );

		testCaseOptions.addFormFieldValidator( new RequiredValidator( "TestCase is required" ) );
	}

	private void createNameField( XForm form, String fieldName, String fieldDescription )
	{
		nameField = form.addTextField( fieldName, fieldDescription, XForm.FieldType.TEXT );

		nameField.addFormFieldValidator( new RequiredValidator( "Name is required" ) );
	}

	private void setModelItemRenderer( XFormOptionsField field )
	{
		if( field instanceof JComboBoxFormField || field instanceof JComboBoxInPanelFormField )
		{
			JComboBox component = (( JBaseComboBoxFormField )field).getComboBoxComponent();
			component.setRenderer( new ModelItemListCellRenderer() );
		}
	}

	public void show()
	{
		dialog.show();
	}

	private class TestSuiteFieldListener implements XFormFieldListener
	{
		/**
		 * Reads the selected suite object instead of the String newValue. The new suite's complete
		 * test case list then replaces all previous test case options.
		 */
		public void valueChanged( XFormField sourceField, String newValue, String oldValue )
		{
			TestSuite suite = ( TestSuite )testSuiteOptions.getSelectedOptions()[0];
			List<? extends TestCase> testCaseList = suite.getTestCaseList();
			testCaseOptions.setOptions( testCaseList.toArray() );
		}
	}

	public boolean testCaseWasSelected()
	{
		// Only a return value of 1 counts here; unlike ProjectSelectorDialog, the selected test
		// case is not checked.
		if( dialog.getReturnValue() == 1 )
		{
			return true;
		}
		return false;
	}

	public WsdlTestCase getTestCase()
	{
		// Casts the first selected option to WsdlTestCase, so the suites must supply only such
		// test cases.
		return ( WsdlTestCase )testCaseOptions.getSelectedOptions()[0];
	}

	/**
	 * Returns the name field's text as entered, without trimming.
	 */
	public String getName()
	{
		return nameField.getValue();
	}
}
