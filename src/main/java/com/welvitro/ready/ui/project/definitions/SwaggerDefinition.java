/*
 * Lets the new-project wizard and API import create projects from Swagger 1.x, 2.0 and OpenAPI 3
 * definitions. It passes a URL or local path to SwaggerUtils together with a default media type
 * that the user can edit. buildOptionsPanel creates the media-type field and immediately fills it
 * through load, and save writes the value back under the same settings prefix. Both load and save
 * dereference the field, so the panel must be built before either is called. createProject creates
 * the workspace project and imports the definition, then reports an analytics event using the
 * version that addApiToProject recorded in a field.
 */
package com.welvitro.ready.ui.project.definitions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.SilentApiImporterFactory;
import com.eviware.soapui.impl.actions.SilentSwaggerApiImporterFactory;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.newprojectwizard.CreateProjectFromOASEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.project.BaseTab;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.swagger.OpenAPI3Importer;
import com.welvitro.swagger.Swagger1XApiDeclarationImporter;
import com.welvitro.swagger.Swagger1XResourceListingImporter;
import com.welvitro.swagger.Swagger2Importer;
import com.welvitro.swagger.SwaggerImporter;
import com.welvitro.swagger.SwaggerUtils;

import java.awt.Dimension;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SwaggerDefinition extends DefinitionBase {
	private static final MessageSupport messages = MessageSupport.getMessages( SwaggerDefinition.class );
	private static final String SWAGGER_IMPORT_FILE_FILTER = "Swagger/OAS";
	/**
	 * Appended to the caller's settings prefix, so each dialog keeps its own default media type;
	 * for example, prefix "Wizard" gives the key "Wizard@defaultMediaType".
	 */
	private static final String DEFAULT_MEDIA_TYPE_SETTING = "@defaultMediaType";

	private static final int DEFAULT_MEDIA_TYPE_TEXT_FIELD_WIDTH = 180;
	private static final int DEFAULT_MEDIA_TYPE_TEXT_FIELD_HEIGHT = 24;

	private TextField defaultMediaTypeTextField;
	/**
	 * Version of the last imported definition, which createProject reads for analytics. It starts
	 * at 0 and keeps its previous value when the importer is none of the three checked types.
	 */
	private double definitionVersion = 0;

	@Override
	public void addApi(@Nonnull WsdlProject project, @Nonnull String definitionUrl) throws Exception {
		addApiToProject( project, definitionUrl );
	}

	/**
	 * Returns null even on success, because the result is the importer's effect on the project. An
	 * existing local path such as /tmp/api.yaml is first turned into a file: URL, so the importer
	 * reads it like any remote URL.
	 */
	@Override
	@Nullable
	public ModelItem addApiToProject( @Nonnull WsdlProject project, @Nonnull String definitionUrl ) throws Exception {
		File definitionUrlFile = new File( definitionUrl );
		if( definitionUrlFile.exists() ) {
			definitionUrl = definitionUrlFile.toURI().toURL().toString();
		}

		// Without a built options panel the media type falls back to application/json, the same
		// value load uses when nothing is stored.
		SwaggerImporter importer = SwaggerUtils.importSwaggerFromUrl( project, definitionUrl,
				defaultMediaTypeTextField == null ? "application/json" : defaultMediaTypeTextField.getText() );
		if( importer instanceof Swagger1XResourceListingImporter || importer instanceof Swagger1XApiDeclarationImporter ) {
			definitionVersion = 1.1;
		} else if (importer instanceof Swagger2Importer) {
			definitionVersion = 2.0;
		} else if (importer instanceof OpenAPI3Importer) {
			definitionVersion = 3.0;
		}
		return null;
	}

	@Override
	@Nullable
	protected JPanel buildOptionsPanel( String settingsPrefix, int tabIndex ) {
		JPanel optionsPanel = new JPanel( new MigLayout( "wrap", "0[grow, fill]0", "0[]4[]0" ) );

		optionsPanel.add( BaseTab.buildLightLabel( messages.get( "SwaggerDefinition.Option.DefaultMediaType" ) ) );
		defaultMediaTypeTextField = BaseTab.buildTextField();

		Dimension size = new Dimension( DEFAULT_MEDIA_TYPE_TEXT_FIELD_WIDTH, DEFAULT_MEDIA_TYPE_TEXT_FIELD_HEIGHT );
		defaultMediaTypeTextField.setPreferredSize( size );
		defaultMediaTypeTextField.setMaximumSize( size );

		optionsPanel.add( defaultMediaTypeTextField );

		// load runs only after the field exists, because it writes straight into it.
		load( settingsPrefix );
		return optionsPanel;
	}

	/**
	 * A null project from the workspace yields false without a message. On any later failure the
	 * error is shown, the half-built project is removed from the workspace and false is returned.
	 */
	@Override
	public boolean createProject( String projectName, String definitionUrl ) {
		WorkspaceImpl workspace = ( WorkspaceImpl )ApplicationEnvironment.getWorkspace();
		boolean isProjectNameChanged = isProjectNameChanged( projectName );
		WsdlProject project = null;
		try {
			project = workspace.createProject( projectName, null );
			if( project == null ) {
				return false;
			}

			addApiToProject( project, definitionUrl );
			// The last flag is true whenever the user changed the media type away from
			// "application/json". When the options panel was never built, the default media type
			// was used, so the flag is false.
			Analytics.getAnalyticsManager().trackEvent( new CreateProjectFromOASEvent( definitionVersion,
					isProjectNameChanged, PathUtils.isFilePath( definitionUrl ),
					defaultMediaTypeTextField != null && !"application/json".equals( defaultMediaTypeTextField.getText() ) ) );
			return true;
		} catch( Exception ex ) {
			UISupport.showErrorMessage( ex );
			if( project != null ) {
				workspace.removeProject( project );
			}
		}
		return false;
	}

	@Override
	public DefinitionType getDefinitionType() {
		return DefinitionType.SWAGGER;
	}

	@Override
	public Map<String, StringList> getOpenDialogExtensions() {
		Map<String, StringList> extensionsMap = new HashMap<>();
		// The extensions are listed without dots under one filter label, so .yml, .yaml and .json
		// files appear together in the open dialog.
		extensionsMap.put( SWAGGER_IMPORT_FILE_FILTER, new StringList( new String[] { "yml", "json", "yaml" } ) );
		return extensionsMap;
	}

	@Override
	public String getOpenDialogFileType() {
		return messages.get( "SwaggerDefinition.OpenDialog.FileType" );
	}

	@Override
	public String getOpenDialogTitle() {
		return messages.get( "SwaggerDefinition.OpenDialog.Title" );
	}

	@Override
	public String getSupportedDefinitions() {
		SilentApiImporterFactory factory = getSilentApiImporterFactory( SilentSwaggerApiImporterFactory.class );
		// Falls back to a fixed format list when no silent Swagger importer factory is available.
		return ( factory != null ) ? factory.getFormatName() : "Swagger 1.x/2.0, OAS 3.0";
	}

	@Override
	public void load( String settingsPrefix ) {
		Settings settings = ApplicationEnvironment.getSettings();
		defaultMediaTypeTextField.setText( settings
				.getString( settingsPrefix + DEFAULT_MEDIA_TYPE_SETTING, "application/json" ) );
	}

	@Override
	public void save( String settingsPrefix ) {
		Settings settings = ApplicationEnvironment.getSettings();
		// Stored trimmed, so spaces typed around the media type do not reach later imports.
		settings.setString( settingsPrefix + DEFAULT_MEDIA_TYPE_SETTING, defaultMediaTypeTextField.getText().trim() );
	}

	@Override
	protected String getDefaultProjectBaseName() {
		return messages.get( "WadlDefinition.DefaultProjectName" );
	}
}
