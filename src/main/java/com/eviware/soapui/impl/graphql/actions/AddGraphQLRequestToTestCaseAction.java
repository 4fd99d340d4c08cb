/*
 * Menu action that turns a GraphQL request into a query or mutation test step. perform needs the
 * license prompt to succeed, then opens a query- or mutation-specific dialog chosen by the
 * request's kind. addRequest is a separate path: it shows a name and options form, inserts a step
 * built by the matching factory at the given position, and may then open the test case and the new
 * step. The form is built once and kept in the dialog field, and its values travel through
 * dialogValues between calls.
 */
package com.eviware.soapui.impl.graphql.actions;

import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.dialogs.AddGraphQLMutationTestStepDialog;
import com.eviware.soapui.impl.graphql.dialogs.AddGraphQLQueryTestStepDialog;
import com.eviware.soapui.impl.graphql.utils.GraphQLUtils;
import com.eviware.soapui.impl.wsdl.actions.request.AbstractAddRequestToTestCaseAction;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestTestStepWithSchema;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.GraphQLMutationTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.GraphQLQueryTestStepFactory;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;

@ActionConfiguration( targetType = GraphQLRequest.class )
public class AddGraphQLRequestToTestCaseAction extends AbstractAddRequestToTestCaseAction<GraphQLRequest>
{
   public static final String ACTION_ID = "AddGraphQLRequestToTestCaseAction";
   private static final MessageSupport messages = MessageSupport.getMessages( AddGraphQLRequestToTestCaseAction.class );
   private static final String STEP_NAME = "Name";
   private static final String SHOW_TESTCASE = "Show TestCase Editor";
   private static final String SHOW_REQUEST = "Show Request Editor";
   /**
    * Built on the first addRequest call and reused after that; null until then.
    */
   private XFormDialog dialog;
   /**
    * Holds field values going into the form and is replaced by the map that dialog.show returns.
    */
   private StringToStringMap dialogValues = new StringToStringMap();

   public AddGraphQLRequestToTestCaseAction()
   {
      super( messages.get( "AddGraphQLRequestToTestCaseAction.Name" ),
            messages.get( "AddGraphQLRequestToTestCaseAction.Description" ) );
   }

   @Override
   public void perform( GraphQLRequest param, Object context )
   {
      // If the license prompt does not succeed, no dialog is shown.
      if( !EnterMissingLicenseAction.promptForLicenseIfNotPresent( LicensedModule.SoapUIPro ) )
      {
         return;
      }

      // A request that is neither a query nor a mutation falls through with no dialog.
      if( GraphQLUtils.isQuery( param ) )
      {
         UISupport.showDialog( new AddGraphQLQueryTestStepDialog( param ) );
      }
      else if( GraphQLUtils.isMutation( param ) )
      {
         UISupport.showDialog( new AddGraphQLMutationTestStepDialog( param ) );
      }
   }

   @Override
   public boolean addRequest( TestCase testCase, GraphQLRequest requestConfig, int position )
   {
      if( dialog == null )
      {
         buildDialog();
      }

      // Each time the form opens, the name is reset to the request's name and the test case
      // checkbox to true. The request-editor checkbox comes from the stored setting, or "false" if
      // that setting is unset.
      dialogValues.put( STEP_NAME, requestConfig.getName() );
      dialogValues.put( SHOW_TESTCASE, "true" );

      Settings settings = ApplicationEnvironment.getSettings();
      dialogValues.put( SHOW_REQUEST, settings.getString( UISettings.SHOW_REQUEST_EDITOR, "false" ) );
      dialogValues = dialog.show( dialogValues );

      // check result of the user input
      if( dialog.getReturnValue() != XFormDialog.OK_OPTION )
      {
         return false;
      }

      String name = dialogValues.get( STEP_NAME );

      WsdlTestStep testStep = null;

      // Each factory builds the step config from the request and the name the user entered. The
      // inserted step is then cast to the schema-backed GraphQL step type.
      if( GraphQLUtils.isQuery( requestConfig ) )
      {
         testStep = ( GraphQLTestRequestTestStepWithSchema )testCase.insertTestStep(
             new GraphQLQueryTestStepFactory().createConfig( requestConfig, name ), position );

      }
      else if( GraphQLUtils.isMutation( requestConfig ) )
      {
         testStep = ( GraphQLTestRequestTestStepWithSchema )testCase.insertTestStep(
             new GraphQLMutationTestStepFactory().createConfig( requestConfig, name ), position );
      }

      // Stays null when the request is neither a query nor a mutation, or when the insert returns
      // null. In that case false is returned and the setting is left unchanged.
      if( testStep == null )
      {
         return false;
      }

      if( dialogValues.getBoolean( SHOW_TESTCASE ) )
      {
         UISupport.selectAndShow( testCase );
      }

      boolean showRequestEditor = dialogValues.getBoolean( SHOW_REQUEST );
      if( showRequestEditor )
      {
         UISupport.selectAndShow( testStep );
      }

      // The request-editor choice is stored, whether true or false, so it becomes the default next
      // time.
      settings.setBoolean( UISettings.SHOW_REQUEST_EDITOR, showRequestEditor );

      return true;
   }

   /**
    * The field labels are the same constants used as keys in dialogValues, so field names and map
    * keys must stay identical.
    */
   private void buildDialog()
   {
      XFormDialogBuilder builder = XFormFactory
            .createDialogBuilder( messages.get( "AddGraphQLRequestToTestCaseAction.Dialog.Name" ) );

      XForm mainForm = builder.createForm( messages.get( "AddGraphQLRequestToTestCaseAction.Dialog.Name" ) );
      // The name field uses the URL field type and a width of 30.
      mainForm.addTextField( STEP_NAME, messages.get( "AddGraphQLRequestToTestCaseAction.Dialog.StepName.TextField" ),
            XForm.FieldType.URL ).setWidth( 30 );
      mainForm.addCheckBox( SHOW_TESTCASE,
            messages.get( "AddGraphQLRequestToTestCaseAction.Dialog.ShowTestCase.CheckBox" ) );
      mainForm.addCheckBox( SHOW_REQUEST,
            messages.get( "AddGraphQLRequestToTestCaseAction.Dialog.ShowRequest.CheckBox" ) );

      dialog = builder.buildDialog( builder.buildOkCancelActions(),
            messages.get( "AddGraphQLRequestToTestCaseAction.Dialog.Ok.Button.Action.Description" ),
            UISupport.OPTIONS_ICON );
   }

}
