/*
 * Lets the user pick APIs in a SwaggerHub search component and import them, either into a new
 * project or into the tab's current project. buildComponent creates the search component once, and
 * the other methods read the selection from it. createProject makes a uniquely named project, sets
 * it as the tab's project and runs addApi. It removes the project again when nothing was imported
 * or an exception occurred. addApi imports each selected entry with an importer chosen by its OAS
 * version, then shows the first created item and closes the window. In single-selection mode,
 * getSelectedApi returns the chosen entry's URL instead of importing.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.SwaggerHubSearchFilterComponent;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerApiDescriptionEntry;
import com.welvitro.swagger.BaseSwaggerImporter;
import com.welvitro.swagger.SwaggerImporterFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

public class SwaggerHubTab extends BaseTab
{
	/**
	 * getType returns this key as the tab's type.
	 */
	public static final String TAB_TYPE = "swaggerhub";

	private static final String HELP_URL = "https://support.welvitro.com/readyapi/docs/apis/add.html#definition";
	private static final String HELP_LINK = "Learn about using definitions";
	private static final String DEFAULT_PROJECT_NAME = "SwaggerHub Project";

	private static final String API_NOT_SELECTED_ERROR = "Please select API.";
	private static final String UNABLE_TO_IMPORT_API_CORRECTLY = "An error occurred when importing the definition:\n";


	/**
	 * Created by the first buildComponent call and reused after that. getSelectedEntries and
	 * updateSelectedTab treat null as nothing selected or nothing to do.
	 */
	private SwaggerHubSearchFilterComponent swaggerHubSearchFilterComponent = null;
	/**
	 * Fixed at construction. buildComponent passes it to the table's selection mode, and
	 * getSelectedApi only returns a URL when it is set.
	 */
	private final boolean isSingleSelection;

	public SwaggerHubTab( WsdlProject project, Class dialogModelClass, int tabIndex, boolean isSingleSelection )
	{
		super( project, dialogModelClass, tabIndex );
		this.isSingleSelection = isSingleSelection;
	}

	public boolean createProject()
	{
		// The name is DEFAULT_PROJECT_NAME made unique by ModelItemNamer, and it is still checked
		// for null or empty before use.
		final String projectName = getProjectName();
		if( StringUtils.isNullOrEmpty( projectName ) )
		{
			UISupport.showErrorMessage( "Please specify the name of the project." );
			return false;
		}

		final List<SwaggerApiDescriptionEntry> selectedSwaggerHubEntries = getSelectedEntries();
		if( selectedSwaggerHubEntries.isEmpty() )
		{
			UISupport.showErrorMessage( API_NOT_SELECTED_ERROR );
			return false;
		}

		Project project = null;
		try
		{
			// A null project from the workspace means there is nothing to import into and nothing
			// to remove.
			project = ApplicationEnvironment.getWorkspace().createProject( projectName, null );
			if( project == null )
			{
				return false;
			}
			// The new project must be set before addApi, because addApi creates its importers for
			// getProject().
			setProject( ( WsdlProject ) project );

			addApi();
			// Every import failed and was reported, so the empty project is removed again.
			if( project.getInterfaceCount() == 0 )
			{
				ApplicationEnvironment.getWorkspace().removeProject( project );
				return false;
			}

			return true;
		}
		catch( Exception e )
		{
			// Any exception is shown to the user, and a project that was already created is
			// removed, so no half-built project stays in the workspace.
			UISupport.showErrorMessage( e.getMessage() );
			if( project != null )
			{
				ApplicationEnvironment.getWorkspace().removeProject( project );
			}
			return false;
		}
	}

	private List<SwaggerApiDescriptionEntry> getSelectedEntries()
	{
		// A null component means buildComponent has not run. The empty list makes createProject
		// report that no API was selected.
		return swaggerHubSearchFilterComponent == null ?
				Collections.<SwaggerApiDescriptionEntry>emptyList() :
				swaggerHubSearchFilterComponent.getSelectedEntries();
	}

	private String getProjectName()
	{
		return ModelItemNamer.getUniqueProjectName( DEFAULT_PROJECT_NAME );
	}

	@Override
	public void addApi()
	{
		// The action is tracked before the selection is checked, so a call with nothing selected
		// is counted too.
		Analytics.trackAction( ReadyApiActions.IMPORT_FROM_SWAGGERHUB );

		List<SwaggerApiDescriptionEntry> selectedEntries = swaggerHubSearchFilterComponent.getSelectedEntries();
		if( selectedEntries.isEmpty() )
		{
			UISupport.showErrorMessage( API_NOT_SELECTED_ERROR );
			return;
		}
		List<ModelItem> result = new ArrayList<ModelItem>();

		for( SwaggerApiDescriptionEntry swaggerApiDescriptionEntry : selectedEntries )
		{
			// Each entry gets its own importer for its OAS version, so one selection can mix
			// definitions of different versions.
			BaseSwaggerImporter importer = SwaggerImporterFactory.createInstance( getProject(), swaggerApiDescriptionEntry.getOasVersion() );
			// importDefinition reports its own failures, so one failed entry does not stop the
			// remaining entries from importing.
			importDefinition( result, importer, swaggerApiDescriptionEntry );
		}
		// The first imported item is shown; if every import failed the errors were already reported
		// and the window stays open.
		if( result.isEmpty() )
		{
			return;
		}
		UISupport.selectAndShow( result.get( 0 ), ModuleType.PROJECTS.getId() );
		closeParentWindow();
	}

	@Override
	public String getSelectedApi()
	{
		// Outside single-selection mode this returns null and shows no message.
		if( isSingleSelection )
		{

			final List<SwaggerApiDescriptionEntry> selectedEntries = swaggerHubSearchFilterComponent.getSelectedEntries();
			if( selectedEntries.isEmpty() )
			{
				UISupport.showErrorMessage( API_NOT_SELECTED_ERROR );
				return null;
			}
			// The window closes only when an entry was selected, and before the URL is returned.
			closeParentWindow();
			// This returns the entry's stored Swagger URL, not the per-version URL that
			// importDefinition builds.
			return selectedEntries.get( 0 ).getSwaggerUrl();
		}
		return null;
	}

	public List<SwaggerApiDescriptionEntry> getSelectedApisDescriptionEntries()
	{
		return swaggerHubSearchFilterComponent.getSelectedEntries();
	}

	@Override
	public void onHide()
	{
		super.onHide();

		// The null check covers a tab hidden before buildComponent ever ran.
		if( swaggerHubSearchFilterComponent != null )
		{
			swaggerHubSearchFilterComponent.stopSearch();
		}
	}

	@Override
	public void onDispose()
	{
		super.onDispose();
		swaggerHubSearchFilterComponent.release();
	}

	private void importDefinition( List<ModelItem> result, BaseSwaggerImporter importer, SwaggerApiDescriptionEntry swaggerApiDescriptionEntry )
	{
		// The version the user selected wins, and the entry's default version is used when none
		// was selected.
		String selectedVersion = swaggerApiDescriptionEntry.getSelectedVersion() == null ?
				swaggerApiDescriptionEntry.getDefaultVersion() :
				swaggerApiDescriptionEntry.getSelectedVersion();
		// Everything up to the last slash is kept and the version is appended. For example,
		// ".../owner/petstore/1.0.0" with selected version "2.0.0" becomes
		// ".../owner/petstore/2.0.0".
		String selectedVersionUrl = swaggerApiDescriptionEntry.getSwaggerUrl().substring( 0, swaggerApiDescriptionEntry.getSwaggerUrl().lastIndexOf( '/' ) ) + "/" + selectedVersion;
		try
		{
			// Private entries are fetched with the API key held by the search component, and
			// public ones without it.
			if( swaggerApiDescriptionEntry.isPrivate() )
			{
				Collections.addAll( result, importer.importSwagger( selectedVersionUrl, swaggerHubSearchFilterComponent.getApiKey() ) );
			}
			else
			{
				Collections.addAll( result, importer.importSwagger( selectedVersionUrl ) );
			}
		}
		catch( InvalidDefinitionException e )
		{
			// An invalid definition keeps its own message, prefixed with the entry title, and is
			// shown in the dedicated dialog. Any other exception gets a generic message and is
			// logged with its stack.
			e.setMessage( UNABLE_TO_IMPORT_API_CORRECTLY + swaggerApiDescriptionEntry.getTitle() + "\n" + e.getMessage() );
			UISupport.showInvalidDefinitionExceptionMessage( e );
		}
		catch( Exception e )
		{
			String errorMessage = UNABLE_TO_IMPORT_API_CORRECTLY + swaggerApiDescriptionEntry.getTitle();
			UISupport.showErrorMessage( errorMessage );
			Logging.logError( e, errorMessage );
		}
	}

	@Override
	protected JPanel buildComponent()
	{
		// The component is built once. Later calls return the same instance, so its search and
		// selection state survive a rebuild.
		if( swaggerHubSearchFilterComponent == null )
		{
			swaggerHubSearchFilterComponent = new SwaggerHubSearchFilterComponent( getProject() );
			// The component reports its changes through the listener field inherited from the base
			// tab.
			swaggerHubSearchFilterComponent.setComponentListener( tabbedComponentListener );
			swaggerHubSearchFilterComponent.setTableSingleSelectionMode( isSingleSelection );
		}

		return swaggerHubSearchFilterComponent;
	}

	public void updateSelectedTab()
	{
		if( swaggerHubSearchFilterComponent == null )
		{
			return;
		}

		// Refreshes the table only once the component exists. Before that the call does nothing.
		swaggerHubSearchFilterComponent.requestTableModelUpdate();
	}

	@Override
	public String getType()
	{
		return TAB_TYPE;
	}

	public String getTitle()
	{
		return "SwaggerHub";
	}

	@Override
	public String getHelpUrl()
	{
		return HELP_URL;
	}

	@Override
	public String getHelpLink()
	{
		return HELP_LINK;
	}
}
