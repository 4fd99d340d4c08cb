/*
 * Runs the update of an existing REST service from a new API definition, chosen as a URL or file
 * path in a form dialog. perform drives it: initializeActionPerform builds or reuses the dialog,
 * preselects a definition format, shows it and turns the entered path into a URL. Next, the path
 * is checked for existence, and loadRefactorDefinition picks an importer by the chosen format to
 * load a refactoring model. Finally, UpdateDefinitionManager applies that model to the target
 * using the dialog's checkbox options. The dialog, definition field, RAML-plugin flag and selected
 * Swagger entry are shared fields. Each stage ends the run on an empty result or null.
 */
package com.eviware.soapui.impl.rest.actions.service;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.impl.rest.support.RamlImporter;
import com.eviware.soapui.impl.rest.support.UpdateDefinitionManager;
import com.eviware.soapui.impl.rest.support.WadlImporter;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionUpdateException;
import com.eviware.soapui.impl.support.definition.support.ReadyApiXmlException;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.plugins.Plugin;
import com.eviware.soapui.plugins.PluginManager;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.form.support.XFormRadioGroup;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.project.importapi.DefinitionFormField;
import com.welvitro.ready.ui.project.importapi.SelectApiDialog;
import com.welvitro.swagger.SwaggerImporter;
import com.welvitro.swagger.SwaggerImporterFactory;
import com.welvitro.swagger.UpdateApiCanceledException;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered as an action for any AbstractRestService; perform receives that service as its
 * target.
 */
@ActionConfiguration( targetType = AbstractRestService.class )
public class UpdateRESTServiceWizard extends BaseDefinitionAction {
	/**
	 * Resolves the title, description, error and form label texts by key.
	 */
	private static final MessageSupport messages = MessageSupport.getMessages( UpdateRESTServiceWizard.class );
	private static final Logger log = LoggerFactory.getLogger( UpdateRESTServiceWizard.class );
	private static final String ACTION_TITLE_TEXT_ID = "Title";
	private static final String ACTION_DESCRIPTION_TEXT_ID = "Description";
	private static final String ACTION_UNKNOWN_ERROR_ID = "UnknownError";
	/**
	 * The %s is filled with the target service's name when the selector dialog opens.
	 */
	private static final String SELECTOR_DIALOG_DESCRIPTION = "Choose an API definition that will be used to update %s:";

	/**
	 * Used when the action is built without arguments; the name and description come from the
	 * message bundle.
	 */
	@SuppressWarnings( "unused" )
	public UpdateRESTServiceWizard() {
		this( messages.get( ACTION_TITLE_TEXT_ID ), messages.get( ACTION_DESCRIPTION_TEXT_ID ) );
	}

	public UpdateRESTServiceWizard( String name, String description ) {
		super( name, description );
	}

	/**
	 * Resets the format to WADL first, so a URL matching no rule never keeps an earlier choice.
	 * Checks use the lowercased URL: "API.YAML" becomes Swagger. "spec.raml" stays WADL unless
	 * isRamlPluginInstalled was set beforehand. A null or empty URL leaves WADL.
	 */
	private void setDialogDefinitionType( String defaultUrl ) {
		dialog.setValue( Form.DEFINITION_FORMAT, Form.TYPE_WADL );

		if( StringUtils.isNullOrEmpty( defaultUrl ) ) {
			return;
		}

		String defaultUrlLowCase = defaultUrl.toLowerCase();

		// Swagger is chosen by file suffix or by a SwaggerHub API address prefix.
		if( defaultUrlLowCase.endsWith( ".swagger" ) || defaultUrlLowCase.endsWith( ".json" ) || defaultUrlLowCase.endsWith( ".yaml" ) || defaultUrlLowCase.startsWith( "https://api.swaggerhub.com" ) ) {
			dialog.setValue( Form.DEFINITION_FORMAT, Form.TYPE_SWAGGER );
		}

		if( isRamlPluginInstalled && defaultUrlLowCase.endsWith( ".raml" ) ) {
			dialog.setValue( Form.DEFINITION_FORMAT, Form.TYPE_RAML );
		}
	}

	/**
	 * Tab 2 of the selector dialog yields Swagger whatever the URL looks like; other tabs fall
	 * back to suffix detection.
	 */
	private void setSelectorDialogDefinitionType( String defaultUrl, Integer selectedTab ) {
		if( selectedTab.equals( 2 ) ) {
			dialog.setValue( Form.DEFINITION_FORMAT, Form.TYPE_SWAGGER );
		} else {
			setDialogDefinitionType( defaultUrl );
		}
	}

	/**
	 * A RestServiceEx always starts on Swagger; other services guess from their stored, unexpanded
	 * definition string.
	 */
	private void setInitialDialogDefinitionType( AbstractRestService restService ) {

		if( restService instanceof RestServiceEx ) {
			dialog.setValue( Form.DEFINITION_FORMAT, Form.TYPE_SWAGGER );
		} else {
			setDialogDefinitionType( restService.getDefinition() );
		}
	}

	/**
	 * The dialog is built once and reused. The three delete options are set to false only on that
	 * first build, so later runs show the user's previous choices. UPDATE_ENDPOINTS is forced back
	 * to true on every run.
	 */
	private void initializeDialog( AbstractRestService target ) {
		if( dialog == null ) {
			dialog = ADialogBuilder.buildDialog( Form.class );

			dialog.setBooleanValue( Form.DELETE_CUSTOM_RESOURCES, false );
			dialog.setBooleanValue( Form.DELETE_CUSTOM_METHODS, false );
			dialog.setBooleanValue( Form.DELETE_CUSTOM_PARAMETERS, false );
			dialog.setResizable( false );
		}

		String definitionUrl = target.getDefinition();
		// The definition field is recreated on every call, bound to the current target.
		setUpDefinitionField( target );
		dialog.setBooleanValue( Form.UPDATE_ENDPOINTS, true );

		// The field is filled with the stored definition only when that path can be reached, using
		// the Swagger API key.
		if( PathUtils.targetPathExists( definitionUrl, getSwaggerApiKey() ) ) {
			definitionField.updateValue( definitionUrl );
		}

		// Recomputed each run: the flag becomes true if any installed plugin's id name contains
		// "RAML" (case-sensitive).
		isRamlPluginInstalled = false;
		PluginManager pluginManager = SoapUIProCore.getInstance().getPluginManager();
		for( Plugin plugin : pluginManager.getInstalledPlugins() ) {
			isRamlPluginInstalled |= plugin.getInfo().getId().getName().contains( "RAML" );
		}

		// Without the plugin, the RAML radio button is hidden rather than removed. The value list
		// still contains it.
		if( !isRamlPluginInstalled ) {
			XFormRadioGroup definitionFormatGroup = ( XFormRadioGroup )dialog.getFormField( Form.DEFINITION_FORMAT );
			definitionFormatGroup.getComponentFromGroup( Form.TYPE_RAML ).setVisible( false );
		}
		// Must follow the plugin scan, since the RAML suffix rule reads isRamlPluginInstalled.
		setInitialDialogDefinitionType( target );
	}

	/**
	 * The field's "Choose..." button opens the API selector for this same target. It may rewrite
	 * both the field value and the format radio.
	 */
	private void setUpDefinitionField( final AbstractRestService target ) {
		definitionField = new DefinitionFormField(
				PathUtils.expandPath( target.getDefinition(), ( AbstractWsdlModelItem )target ),
				"ChooseAPIUpdateTextField",
				new AbstractAction( "Choose..." ) {
					@Override
					public void actionPerformed( ActionEvent e ) {
						selectApiDefinition( target );
					}
				} );
		dialog.getFormField( Form.DEFINITION_URL ).setProperty( "component", definitionField );
		// The custom component gets a fixed preferred size of 450 by 25 pixels.
		dialog.getFormField( Form.DEFINITION_URL ).setProperty( "preferredSize", new Dimension( 450, 25 ) );
	}

	/**
	 * Maps the radio text back to the enum by exact string match; any value other than the RAML or
	 * Swagger labels is treated as WADL.
	 */
	private Form.DefinitionType getDefinitionType() {
		Form.DefinitionType resultType = Form.DefinitionType.WADL;

		if( dialog.getValue( Form.DEFINITION_FORMAT ).equals( Form.TYPE_RAML ) ) {
			resultType = Form.DefinitionType.RAML;
		} else if( dialog.getValue( Form.DEFINITION_FORMAT ).equals( Form.TYPE_SWAGGER ) ) {
			resultType = Form.DefinitionType.SWAGGER;
		}
		return resultType;
	}

	/**
	 * Returns the URL to import, or "" when the dialog is cancelled, the field is empty, expansion
	 * gives nothing, or a step throws. perform treats "" as a silent abort with a warning log.
	 */
	private String initializeActionPerform( AbstractRestService target ) {
		String resultUrl = "";
		initializeDialog( target );

		if( !dialog.show() ) {
			return resultUrl;
		}
		String url = definitionField.getValue();

		if( StringUtils.isNullOrEmpty( url ) ) {
			return resultUrl;
		}
		// Relative paths are expanded against the target's model item before use.
		String expUrl = PathUtils.expandPath( url, ( AbstractWsdlModelItem )target );
		if( StringUtils.isNullOrEmpty( expUrl ) ) {
			return resultUrl;
		}

		try {
			expUrl = PathUtils.ensureFilePathIsUrl( expUrl );
			// Validates the target's project. An XML problem is shown as an invalid-definition
			// message with no URL; any other exception is only logged.
			WadlImporter.miniRestProjectValidator( target );
			resultUrl = expUrl;
		} catch( ReadyApiXmlException ex ) {
			UISupport.showInvalidDefinitionExceptionMessage( new InvalidDefinitionException( null, ex ) );
		} catch( Exception e ) {
			Logging.logError( e );
		}

		return resultUrl;
	}

	/**
	 * Returns null on any failure or cancel, and perform stops on null. The hourglass cursor is
	 * always reset in finally.
	 */
	private RestRefactoringService loadRefactorDefinition( AbstractRestService targetService, String targetUrl ) {
		RestRefactoringService refactoringService = null;
		UISupport.setHourglassCursor();

		WsdlProject tempProject = null;
		try {
			Form.DefinitionType definitionType = getDefinitionType();

			// Runs before any import, so an incompatible format/service pair fails fast with an
			// InvalidDefinitionUpdateException shown below as an info message.
			checkCurrentServiceCompatibility( targetService, definitionType );

			switch( definitionType ) {
			case SWAGGER:
				// Swagger import needs a throwaway project, released in finally even when the
				// import throws.
				tempProject = new WsdlProject();
				// The OpenAPI version read from the URL selects which Swagger importer instance is
				// created.
				String oasVersion = extractOasVersion( targetUrl );
				SwaggerImporter importer = ( SwaggerImporter )SwaggerImporterFactory.createInstance( tempProject, oasVersion );
				refactoringService = importer.loadRestRefactorServer( targetService, targetUrl, getSwaggerApiKey() );
				updateWadlVersion( oasVersion );
				break;
			case RAML:
				refactoringService = RamlImporter.importRaml( targetUrl );
				break;
			default:
				refactoringService = new WadlImporter( targetService ).loadRestRefactorServer( targetUrl, true );
			}

		} catch( InvalidDefinitionUpdateException ex ) {
			UISupport.showInfoMessage( ex.getMessage(), messages.get( ACTION_TITLE_TEXT_ID ) );
			Logging.logError( ex );
		} catch( UpdateApiCanceledException cancelledException ) {
			// A user cancel is not an error; it is only logged at debug level and the method
			// returns null.
			log.debug( "Operation cancelled: " + cancelledException.getMessage() );
		} catch( Throwable ex ) {
			UISupport.showInfoMessage( String.format( messages.get( ACTION_UNKNOWN_ERROR_ID ), ex ),
					messages.get( ACTION_TITLE_TEXT_ID ) );
			Logging.logError( ex );
		} finally {
			UISupport.resetCursor();
			if( tempProject != null ) {
				tempProject.release();
			}

			// Cleared on every outcome, so a SwaggerHub entry picked in one run is never reused by
			// the next.
			selectedSwaggerApiDescriptionEntry = null;
		}

		return refactoringService;
	}

	/**
	 * Two combinations pass. One is a RestServiceEx with Swagger; the other is a RestService that
	 * has a WADL context, with WADL or RAML. A plain RestService with Swagger, or a RestServiceEx
	 * with WADL, throws.
	 */
	private void checkCurrentServiceCompatibility( AbstractRestService targetService, Form.DefinitionType definitionType ) {
		if( ( targetService instanceof RestServiceEx ) && ( definitionType == Form.DefinitionType.SWAGGER ) ) {
			return;
		}

		if( definitionType.equals( Form.DefinitionType.WADL ) || definitionType.equals( Form.DefinitionType.RAML ) ) {
			if( targetService instanceof RestService ) {
				RestService serviceCast = ( RestService )targetService;
				if( serviceCast.getWadlContext() != null ) {
					return;
				}
			}
		}

		throwInvalidUpdateOperation();
	}

	private static void throwInvalidUpdateOperation() {
		throw new InvalidDefinitionUpdateException(
				"ReadyAPI does not support API version downgrade and API type change in this view." );
	}

	/**
	 * Results are read right after showDialog returns. The tab-2 entry is captured even when no
	 * API is selected, but the field and format change only for a non-null selection.
	 */
	private void selectApiDefinition( AbstractRestService target ) {
		SelectApiDialog updateApiDefinitionDialog =
				new SelectApiDialog( target, String.format( SELECTOR_DIALOG_DESCRIPTION, target.getName() ) );

		UISupport.showDialog( updateApiDefinitionDialog );

		String selectedApiDefinition = updateApiDefinitionDialog.getSelectedApi();
		if( updateApiDefinitionDialog.getSelectionTab() == 2 ) {
			selectedSwaggerApiDescriptionEntry = updateApiDefinitionDialog.getSelectedApiDescriptionEntry();
		}

		if( selectedApiDefinition != null ) {
			definitionField.updateValue( selectedApiDefinition );
			setSelectorDialogDefinitionType( selectedApiDefinition, updateApiDefinitionDialog.getSelectionTab() );
		}
	}

	/**
	 * A null param triggers the navigator analytics event; a non-null param skips it. The
	 * completion event is sent in either case.
	 */
	@Override
	public void perform( AbstractRestService target, Object param ) {
		if( param == null ) {
			Analytics.trackAction( ReadyApiActions.UPDATE_DEFINITION_NAVIGATOR, "DefinitionType", "REST" );
		}
		// Stored before the dialog opens, ahead of the dialog and import steps.
		restService = target;
		String targetUrl = initializeActionPerform( target );
		if( StringUtils.isNullOrEmpty( targetUrl ) ) {
			log.warn( messages.get( "UpdateRESTServiceWizard.TargetUrlEmpty.LogError" ) );
			return;
		}

		// A URL that cannot be reached stops the run with an error naming the URL, before any
		// import work.
		if( !checkIfPathExistsWithProgressDialog( targetUrl, getSwaggerApiKey() ) ) {
			UISupport.showErrorMessage( String.format( messages.get( "UpdateRESTServiceWizard.Errors.NonExistingUrl" ), targetUrl ) );
			return;
		}

		RestRefactoringService refactoringService = loadRefactorDefinition( target, targetUrl );
		if( refactoringService == null ) {
			log.warn( messages.get( "UpdateRESTServiceWizard.RefactoringServiceEmpty.LogError" ) );
			return;
		}

		// Checkbox values are read from the dialog, which stays populated after closing because it
		// is reused.
		UISupport.setHourglassCursor();
		try {
			UpdateDefinitionManager updateDefinitionManager = new UpdateDefinitionManager( refactoringService );
			updateDefinitionManager.setDeleteCustomResources( dialog.getBooleanValue( Form.DELETE_CUSTOM_RESOURCES ) );
			updateDefinitionManager.setDeleteCustomMethods( dialog.getBooleanValue( Form.DELETE_CUSTOM_METHODS ) );
			updateDefinitionManager.setDeleteCustomParameters( dialog.getBooleanValue( Form.DELETE_CUSTOM_PARAMETERS ) );

			updateDefinitionManager.setDeleteCustomMethodsFromVirt( dialog.getBooleanValue( Form.DELETE_CUSTOM_METHODS_FROM_VIRTS ) );
			updateDefinitionManager.setUpdateEndpoints( dialog.getBooleanValue( Form.UPDATE_ENDPOINTS ) );
			updateDefinitionManager.setAddNewMethodsToVirts( dialog.getBooleanValue( Form.ADD_NEW_METHODS_TO_VIRTS ) );
			// Applies the refactoring model to the target. XML errors are reported with the target
			// URL; other failures show a generic message and are logged.
			updateDefinitionManager.updateDefinition( target );
			Analytics.trackAction( ReadyApiActions.UPDATE_DEFINITION_COMPLETE, "DefinitionType", "REST" );
		} catch( ReadyApiXmlException ex ) {
			UISupport.showInvalidDefinitionExceptionMessage( new InvalidDefinitionException( targetUrl, ex ) );
		} catch( Exception ex ) {
			UISupport.showInfoMessage( String.format( messages.get( ACTION_UNKNOWN_ERROR_ID ), ex ), messages.get( ACTION_TITLE_TEXT_ID ) );
			Logging.logError( ex );
		} finally {
			UISupport.resetCursor();
		}
	}

	/**
	 * Each String constant is both the field's label and the key used with dialog get/set calls.
	 * The DefinitionType enum mirrors the three radio values.
	 */
	@AForm( description = "UpdateRESTServiceWizard.FormDescription", name = "UpdateRESTServiceWizard.Title", helpUrl = "/projects/update/index.html" )
	protected interface Form {
		enum DefinitionType {
			WADL, SWAGGER, RAML
		}

		/**
		 * These texts must match the RADIOGROUP values exactly, since getDefinitionType and the
		 * setters compare by equals.
		 */
		String TYPE_RAML = "RAML";
		String TYPE_WADL = "WADL";
		String TYPE_SWAGGER = "Swagger/OpenAPI";

		@AField( name = "UpdateRESTServiceWizard.DefinitionUrlName",
				description = "UpdateRESTServiceWizard.DefinitionUrlDescription",
				type = AField.AFieldType.COMPONENT )
		String DEFINITION_URL = messages.get( "UpdateRESTServiceWizard.DefinitionUrlLabel" );

		@AField( name = "UpdateRESTServiceWizard.DeleteCustomResourcesName",
				description = "UpdateRESTServiceWizard.DeleteCustomResourcesDescription",
				type = AField.AFieldType.BOOLEAN )
		String DELETE_CUSTOM_RESOURCES = messages.get( "UpdateRESTServiceWizard.DeleteCustomResourcesLabel" );

		@AField( name = "UpdateRESTServiceWizard.DeleteCustomMethodsName",
				description = "UpdateRESTServiceWizard.DeleteCustomMethodsDescription",
				type = AField.AFieldType.BOOLEAN )
		String DELETE_CUSTOM_METHODS = messages.get( "UpdateRESTServiceWizard.DeleteCustomMethodsLabel" );

		@AField( name = "UpdateRESTServiceWizard.DeleteCustomParametersName",
				description = "UpdateRESTServiceWizard.DeleteCustomParametersDescription",
				type = AField.AFieldType.BOOLEAN )
		String DELETE_CUSTOM_PARAMETERS = messages.get( "UpdateRESTServiceWizard.DeleteCustomParametersLabel" );

		/**
		 * Unlike the message-based fields, these two labels are literal strings.
		 */
		@AField( name = "Add new methods to virtual services",
				description = "Add new methods to virtual services",
				type = AField.AFieldType.BOOLEAN )
		String ADD_NEW_METHODS_TO_VIRTS = "Add new methods to virtual services";

		@AField( name = "Delete custom project methods from virtual services",
				description = "Delete custom project methods from virtual services",
				type = AField.AFieldType.BOOLEAN )
		String DELETE_CUSTOM_METHODS_FROM_VIRTS = "Delete custom project methods from virtual services";

		@AField( name = "UpdateRESTServiceWizard.EndpointsUpdateName",
				description = "UpdateRESTServiceWizard.EndpointsUpdateDescription",
				type = AField.AFieldType.BOOLEAN )
		String UPDATE_ENDPOINTS = messages.get( "UpdateRESTServiceWizard.EndpointsUpdateLabel" );

		/**
		 * The value order here sets the order of the radio buttons.
		 */
		@AField( name = "UpdateRESTServiceWizard.DefinitionFormatName",
				description = "UpdateRESTServiceWizard.DefinitionFormatDescription",
				type = AField.AFieldType.RADIOGROUP,
				values = { TYPE_WADL, TYPE_RAML, TYPE_SWAGGER } )
		String DEFINITION_FORMAT = messages.get( "UpdateRESTServiceWizard.DefinitionFormatLabel" );
	}

}
