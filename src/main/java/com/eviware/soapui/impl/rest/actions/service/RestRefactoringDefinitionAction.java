/*
 * Lets the user pick a WADL, RAML or Swagger/OpenAPI definition and refactor an existing REST
 * service to match it. perform checks the license, stores the target service, builds and shows a
 * settings dialog, turns the entered location into a URL, checks that it exists, and passes it to
 * a definition manager chosen by the selected format, which applies the update. The dialog, target
 * service, location field and Swagger description entry are held on the action between these
 * steps. The service must be stored before showMainDialog, and the dialog must be built before any
 * field or format is set on it.
 */
package com.eviware.soapui.impl.rest.actions.service;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.rest.refactoring.definition.manager.AbstractDefinitionManager;
import com.eviware.soapui.impl.rest.refactoring.definition.manager.RamlDefinitionManager;
import com.eviware.soapui.impl.rest.refactoring.definition.manager.SwaggerDefinitionManager;
import com.eviware.soapui.impl.rest.refactoring.definition.manager.WadlDefinitionManager;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.plugins.Plugin;
import com.eviware.soapui.plugins.PluginManager;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.form.support.XFormRadioGroup;
import com.welvitro.ready.core.exception.ReadyApiException;
import com.welvitro.ready.ui.project.importapi.DefinitionFormField;
import com.welvitro.ready.ui.project.importapi.SelectApiDialog;
import com.welvitro.swagger.BaseSwaggerImporter;
import com.welvitro.swagger.SwaggerImporterFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JRadioButton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers the action for AbstractRestService targets, which perform receives as its first
 * argument.
 */
@ActionConfiguration( targetType = com.eviware.soapui.impl.rest.AbstractRestService.class )
public class RestRefactoringDefinitionAction extends BaseDefinitionAction
{

	private static final MessageSupport messages = MessageSupport.getMessages( RestRefactoringDefinitionAction.class );
	private static final Logger log = LoggerFactory.getLogger( RestRefactoringDefinitionAction.class );
	public static final String SOAPUI_ACTION_ID = "RestRefactoringDefinitionAction";
	/**
	 * Shown as is, without going through the message bundle.
	 */
	public static final String SOAPUI_VALID_LICENCE_ERROR = "No valid license available to use this feature!";

	/**
	 * The %s is filled with the target service's name.
	 */
	private static final String SELECTOR_DIALOG_DESCRIPTION = "Choose an API definition that will be used to refactor %s:";

	public RestRefactoringDefinitionAction()
	{
		super( messages.get( "RestRefactoringDefinitionAction.Name" ), messages.get( "RestRefactoringDefinitionAction.Description" ) );
	}

	/**
	 * Starts from WADL and lets the URL suffix override it, so null, empty or unmatched URLs stay
	 * WADL; for example "API.YAML" lowercases to "api.yaml" and selects Swagger.
	 */
	private void setDialogDefinitionType( String defaultUrl )
	{
		dialog.setValue( RefactorDefinitionSettingsDialog.DEFINITION_FORMAT, RefactorDefinitionSettingsDialog.TYPE_WADL );

		if( StringUtils.isNullOrEmpty( defaultUrl ) )
		{
			return;
		}

		// Locale.ROOT keeps the suffix match independent of the default locale's case rules.
		String defaultUrlLowCase = defaultUrl.toLowerCase( Locale.ROOT );
		if( defaultUrlLowCase.endsWith( ".swagger" ) || defaultUrlLowCase.endsWith( ".json" ) ||
				defaultUrlLowCase.endsWith( ".yaml" ) || defaultUrlLowCase.startsWith( "https://api.swaggerhub.com" ) )
		{
			dialog.setValue( RefactorDefinitionSettingsDialog.DEFINITION_FORMAT, RefactorDefinitionSettingsDialog.TYPE_SWAGGER );
		}
		// RAML is checked last and only when the plugin flag is set, so a ".raml" URL otherwise
		// keeps WADL.
		if( isRamlPluginInstalled && defaultUrlLowCase.endsWith( ".raml" ) )
		{
			dialog.setValue( RefactorDefinitionSettingsDialog.DEFINITION_FORMAT, RefactorDefinitionSettingsDialog.TYPE_RAML );
		}
	}

	private void setSelectorDialogDefinitionType( String defaultUrl, int selectedTab )
	{
		// Tab 2 of the selector forces Swagger whatever the URL looks like; any other tab falls
		// back to the suffix guess.
		if( selectedTab == 2 )
		{
			dialog.setValue( RefactorDefinitionSettingsDialog.DEFINITION_FORMAT, RefactorDefinitionSettingsDialog.TYPE_SWAGGER );
		}
		else
		{
			setDialogDefinitionType( defaultUrl );
		}
	}

	private void setInitialDialogDefinitionType( AbstractRestService restService )
	{
		// RestServiceEx services always start on Swagger, and other services start from their
		// stored definition URL.
		if( restService instanceof RestServiceEx )
		{
			dialog.setValue( RefactorDefinitionSettingsDialog.DEFINITION_FORMAT, RefactorDefinitionSettingsDialog.TYPE_SWAGGER );
		}
		else
		{
			setDialogDefinitionType( restService.getDefinition() );
		}
	}

	private void initDialog()
	{
		// The flag is reset on each run and OR-accumulated, so it becomes true if any installed
		// plugin's id name contains "RAML" (case-sensitive).
		isRamlPluginInstalled = false;
		PluginManager pluginManager = SoapUIProCore.getInstance().getPluginManager();
		for( Plugin plugin : pluginManager.getInstalledPlugins() )
		{
			isRamlPluginInstalled |= plugin.getInfo().getId().getName().contains( "RAML" );
		}
		XFormRadioGroup definitionFormatGroup = ( XFormRadioGroup )dialog.getFormField( RefactorDefinitionSettingsDialog.DEFINITION_FORMAT );
		// The RAML option is only hidden, not removed, so the radio group still lists its value.
		if( !isRamlPluginInstalled )
		{
			JRadioButton ramlButton = definitionFormatGroup.getComponentFromGroup( RefactorDefinitionSettingsDialog.TYPE_RAML );
			ramlButton.setVisible( false );
		}
	}

	private void setUpDefinitionField()
	{
		String definitionUrl = restService.getDefinition();
		// The field starts with the stored definition path expanded against the service, and its
		// "Choose..." button opens the API selector for the same service.
		definitionField = new DefinitionFormField( PathUtils.expandPath( definitionUrl, ( AbstractWsdlModelItem )restService ), "ChooseAPIRefactorTextField",
				new AbstractAction( "Choose..." )
				{
					@Override
					public void actionPerformed( ActionEvent e )
					{
						selectApiDefinition( restService );
					}
				} );
		// Replaces the COMPONENT-type form field with the custom field at a fixed 450x25 preferred
		// size.
		dialog.getFormField( RefactorDefinitionSettingsDialog.DEFINITION_URL ).setProperty( "component", definitionField );
		dialog.getFormField( RefactorDefinitionSettingsDialog.DEFINITION_URL )
				.setProperty( "preferredSize", new Dimension( 450, 25 ) );
	}

	private boolean showMainDialog()
	{
		// The dialog is rebuilt on every run, so earlier choices never carry over, and "create
		// requests" starts checked.
		dialog = ADialogBuilder.buildDialog( RefactorDefinitionSettingsDialog.class );
		dialog.setBooleanValue( RefactorDefinitionSettingsDialog.CREATE_REQUESTS, true );
		dialog.setResizable( false );
		setUpDefinitionField();
		setInitialDialogDefinitionType( restService );

		String definitionUrl = restService.getDefinition();
		// The unexpanded stored definition is written into the field only when that path exists,
		// checked with the Swagger API key.
		if( PathUtils.targetPathExists( definitionUrl, getSwaggerApiKey() ) )
		{
			definitionField.updateValue( definitionUrl );
		}


		initDialog();
		// perform stops when this returns false.
		return dialog.show();
	}

	private void selectApiDefinition( AbstractRestService target )
	{
		SelectApiDialog definitionSelectorDialog = new SelectApiDialog( target, String.format( SELECTOR_DIALOG_DESCRIPTION,
				target.getName() ) );
		UISupport.showDialog( definitionSelectorDialog );
		String selectedApiDefinition = definitionSelectorDialog.getSelectedApi();
		// The description entry is stored for tab 2 even when no API was selected.
		if( definitionSelectorDialog.getSelectionTab().intValue() == 2 )
		{
			selectedSwaggerApiDescriptionEntry = definitionSelectorDialog.getSelectedApiDescriptionEntry();
		}
		// A null selection leaves both the field and the chosen format as they were.
		if( selectedApiDefinition != null )
		{
			definitionField.updateValue( selectedApiDefinition );
			setSelectorDialogDefinitionType( selectedApiDefinition, definitionSelectorDialog.getSelectionTab() );
		}
	}

	@Override
	public void perform( final AbstractRestService restService, Object param )
	{
		// The navigator analytics event is recorded only when no parameter is passed.
		if( param == null )
		{
			Analytics.trackAction( ReadyApiActions.REFACTOR_DEFINITION_NAVIGATOR, "DefinitionType", "REST" );
		}

		// The license is checked before any state on the action is touched.
		if( !LicenseCheckUtils.userHasAccessToSoapUING() )
		{
			UISupport.showErrorMessage( SOAPUI_VALID_LICENCE_ERROR );
			return;
		}

		// Stored on the action so the dialog setup and the "Choose..." callback can reach it.
		this.restService = restService;
		if( !showMainDialog() )
		{
			return;
		}

		// An empty location ends the action with no message.
		String expUrl = getExpUrl();
		if( expUrl == null )
		{
			return;
		}

		if( !checkIfPathExistsWithProgressDialog( expUrl, getSwaggerApiKey() ) )
		{
			UISupport.showErrorMessage( String.format( messages.get( "RestRefactoringDefinitionAction.Errors.NonExistingUrl" ),
					expUrl ) );
			return;
		}

		// For an unrecognised format, manager stays null and the flag stays false, so the method
		// logs and returns before using it.
		AbstractDefinitionManager manager = null;
		boolean isManagerInitialized = false;
		WsdlProject tempProject = null;
		try
		{
			String definitionType = dialog.getValue( RefactorDefinitionSettingsDialog.DEFINITION_FORMAT );
			if( definitionType.equals( RefactorDefinitionSettingsDialog.TYPE_RAML ) )
			{
				manager = new RamlDefinitionManager();
				if( manager.initialize( restService, expUrl ) )
				{
					isManagerInitialized = true;
				}
			}
			else if( definitionType.equals( RefactorDefinitionSettingsDialog.TYPE_SWAGGER ) )
			{
				// The temporary project holds only the imported Swagger service and is released in
				// finally.
				tempProject = new WsdlProject();
				String oasVersion = extractOasVersion( expUrl );
				BaseSwaggerImporter importer = SwaggerImporterFactory.createInstance( tempProject, oasVersion );
				// Only the first service in the returned array is used as the new definition; any
				// failure here reaches the outer catch.
				AbstractRestService imported = ( AbstractRestService )importer.importSwagger( expUrl, getSwaggerApiKey() )[ 0 ];
				if( imported != null )
				{
					manager = new SwaggerDefinitionManager();
					// Unlike the other managers, the Swagger manager receives both the existing
					// and the imported service.
					if( ( ( SwaggerDefinitionManager )manager ).initialize( restService, imported, expUrl ) )
					{
						isManagerInitialized = true;
					}
				}
			}
			else if( definitionType.equals( RefactorDefinitionSettingsDialog.TYPE_WADL ) )
			{
				manager = new WadlDefinitionManager();
				if( manager.initialize( restService, expUrl ) )
				{
					isManagerInitialized = true;
				}
			}
			else
			{
				log.error( messages.get( "RestRefactoringDefinitionAction.Errors.UpdateFromUnknownSource" ) );
			}


			// A failed initialization returns without a message, though finally still runs.
			if( !isManagerInitialized )
			{
				return;
			}

			// The checkbox value arrives as a string; Boolean.valueOf gives true only for "true",
			// ignoring case.
			manager.addParam( AbstractDefinitionManager.Param.createDefaultRequests,
					Boolean.valueOf( dialog.getValue( RefactorDefinitionSettingsDialog.CREATE_REQUESTS ) ) );

			// Update failures of type ReadyApiException are only logged, while any other exception
			// reaches the outer catch and is shown to the user.
			try
			{
				manager.updateDefinition();
			}
			catch( ReadyApiException e )
			{
				log.error( messages.get( "RestRefactoringDefinitionAction.Errors.ErrorOccurredDuringUpdateDefinition" ), e );
			}
		}
		catch( Exception e )
		{
			log.error( "An error occurred during interface refactor: ", e );
			UISupport.showErrorMessage( e );
		}
		finally
		{
			// Runs on every exit from the try, including the early return, so the next run never
			// reuses the Swagger entry.
			if( tempProject != null )
			{
				tempProject.release();
			}
			selectedSwaggerApiDescriptionEntry = null;
		}
	}

	/**
	 * Converts an existing local file path to a file URL, for example "/tmp/api.yaml" becomes
	 * "file:/tmp/api.yaml"; other text is returned unchanged. If the conversion fails, an error is
	 * shown but the original text is still returned.
	 */
	private String getExpUrl()
	{
		String url = definitionField.getValue();
		if( StringUtils.isNullOrEmpty( url ) )
		{
			return null;
		}
		try
		{
			File file = new File( url );
			if( file.exists() )
			{
				url = file.toURI().toURL().toString();
			}
		}
		catch( Exception e )
		{
			log.error( "An error occurred when getting url: ", e );
			UISupport.showInvalidDefinitionExceptionMessage( new InvalidDefinitionException( e ) );
		}
		return url;
	}

	/**
	 * Declarative form definition; each field constant is its localized label and is also the key
	 * used with getValue and setValue.
	 */
	@AForm( description = "RestRefactoringDefinitionAction.Dialog.Description", name = "RestRefactoringDefinitionAction.Name" )
	public interface RefactorDefinitionSettingsDialog
	{
		/**
		 * These are the radio values that DEFINITION_FORMAT returns and that perform compares
		 * against.
		 */
		String TYPE_RAML = "RAML";
		String TYPE_WADL = "WADL";
		String TYPE_SWAGGER = "Swagger/OpenAPI";

		@AField( name = "RestRefactoringDefinitionAction.Dialog.DefinitionUrlName", description = "RestRefactoringDefinitionAction.Dialog.DefinitionUrlDescription", type = AField.AFieldType.COMPONENT )
		public final static String DEFINITION_URL = messages
				.get( "RestRefactoringDefinitionAction.Dialog.DefinitionUrlName" );

		@AField( name = "RestRefactoringDefinitionAction.Dialog.CreateNewRequestName", description = "RestRefactoringDefinitionAction.Dialog.CreateNewRequestDescription", type = AField.AFieldType.BOOLEAN )
		public final static String CREATE_REQUESTS = messages
				.get( "RestRefactoringDefinitionAction.Dialog.CreateNewRequestName" );

		/**
		 * The options appear in the order WADL, RAML, Swagger.
		 */
		@AField( name = "RestRefactoringDefinitionAction.Dialog.DefinitionFormatName", description = "RestRefactoringDefinitionAction.Dialog.DefinitionFormatDescription", type = AField.AFieldType.RADIOGROUP, values = {
				TYPE_WADL, TYPE_RAML, TYPE_SWAGGER } )
		public final static String DEFINITION_FORMAT = messages.get( "RestRefactoringDefinitionAction.Dialog.DefinitionFormatName" );

	}
}
