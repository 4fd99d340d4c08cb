/*
 * Creates projects and adds REST interfaces from WADL files for the new-project wizard and API
 * import. Both public entry points lead into the private addApi. It turns a local path into a file
 * URL, rejects names not ending in WADL, imports through importWadl, optionally generates a test
 * suite and then opens an editor. The create-test-case checkbox is shared state: buildOptionsPanel
 * creates it and calls load, and load and save dereference it directly. addApi and createProject,
 * by contrast, treat a missing checkbox as unchecked. createProject passes isCreate=true, so that
 * a failed import also drops the newly created project.
 */
package com.welvitro.ready.ui.project.definitions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.ProInfoDialog;
import com.eviware.soapui.impl.actions.SilentApiImporterFactory;
import com.eviware.soapui.impl.actions.SilentWadlApiImporterFactory;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.actions.service.GenerateRestTestSuiteAction;
import com.eviware.soapui.impl.rest.support.WadlImporter;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.support.definition.support.ReadyApiXmlException;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.CancelException;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.newprojectwizard.CreateProjectFromWADLEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.io.File;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class WadlDefinition extends DefinitionBase {

	private static final MessageSupport messages = MessageSupport.getMessages( WadlDefinition.class );
	/**
	 * Appended to the settings prefix, giving keys such as "ImportApiDialogModel@createTestCase".
	 */
	private static final String CREATE_TEST_CASE_SETTING = "@createTestCase";
	private static final String WADL_EXTENSION = "WADL";
	/**
	 * Null until buildOptionsPanel runs; addApi reads it to decide whether to generate a test
	 * suite.
	 */
	private JCheckBox createTestCaseCheckBox;

	@Override
	public DefinitionType getDefinitionType() {
		return DefinitionType.WADL;
	}

	@Override
	public String getSupportedDefinitions() {
		SilentApiImporterFactory factory = getSilentApiImporterFactory( SilentWadlApiImporterFactory.class );
		return ( factory != null ) ? factory.getFormatName() : WADL_EXTENSION;
	}

	@Override
	public String getOpenDialogTitle() {
		return messages.get( "WadlDefinition.OpenDialog.Title" );
	}

	@Override
	public String getOpenDialogFileType() {
		return messages.get( "WadlDefinition.OpenDialog.FileType" );
	}

	@Override
	public Map<String, StringList> getOpenDialogExtensions() {
		Map<String, StringList> extensionsMap = new HashMap<>();
		extensionsMap.put( WADL_EXTENSION, new StringList( new String[] { "wadl" } ) );
		return extensionsMap;
	}

	@Override
	protected JPanel buildOptionsPanel( String settingsPrefix, int tabIndex ) {
		JPanel optionsPanel = new JPanel( new MigLayout( "wrap", "0[grow, fill]0", "0[]0" ) );

		createTestCaseCheckBox = ButtonFactory.createCheckBox( messages.get( "WadlDefinition.Option.CreateTestCase" ) );

		optionsPanel.add( createTestCaseCheckBox );

		load( settingsPrefix );
		return optionsPanel;
	}

	/**
	 * Only the import-API dialog's key defaults to checked. Prefix ImportApiDialogModel gives
	 * true, and any other prefix gives false when nothing has been saved.
	 */
	private boolean getDefaultCheckboxState( String fullSettingPath ) {
		return StringUtils.sameText( "ImportApiDialogModel" + CREATE_TEST_CASE_SETTING, fullSettingPath );
	}

	/**
	 * This adds a new REST interface with a unique name such as "Service" or "Service 2", then
	 * fills it from the WADL. Parse errors and cancellation remove the interface and are rethrown
	 * to the caller. Any other failure removes the interface and is rethrown as a
	 * ReadyApiXmlException, so the caller reports it once.
	 */
	private RestService importWadl( WsdlProject project, String url ) throws ReadyApiXmlException, CancelException {
		RestService restService = ( RestService )project
				.addNewInterface( ModelItemNamer.createName( "Service", project.getInterfaceList() ), "rest" );
		UISupport.select( restService );

		try {
			new WadlImporter( restService ).initFromWadl( url );
		} catch( ReadyApiXmlException | CancelException ex ) {
			project.removeInterface( restService );
			throw ex;
		} catch( Exception e ) {
			project.removeInterface( restService );
			throw new ReadyApiXmlException( ReadyApiXmlException.ExceptionKind.WADL, e.getMessage() );
		}
		return restService;
	}

	/**
	 * Follows only the first child at each level, so for project, service, resource and method it
	 * returns that first method. An item without children is returned as is.
	 */
	private ModelItem findLeafItem( ModelItem item ) {
		if( item.getChildren().isEmpty() ) {
			return item;
		}

		return findLeafItem( item.getChildren().get( 0 ) );
	}

	/**
	 * Selects the leaf that findLeafItem returns and opens its desktop panel; addApi uses this
	 * when no generated test case is shown.
	 */
	private void showDeepestEditor( WsdlProject project ) {
		ModelItem item = findLeafItem( project );
		if( item != null ) {
			UISupport.select( item );
			UISupport.showDesktopPanel( item );
		}
	}

	/**
	 * Failures are reported to the user and the project is removed, and the method returns false.
	 * Parse failures from importWadl arrive as ReadyApiXmlException and are wrapped with the
	 * definition URL, so the invalid-definition message can name the source.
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
			addApi( project, definitionUrl, true );
			Analytics.getAnalyticsManager().trackEvent( new CreateProjectFromWADLEvent( isProjectNameChanged,
					PathUtils.isFilePath( definitionUrl ), createTestCaseCheckBox != null && createTestCaseCheckBox.isSelected() ) );
			return true;
		} catch( ReadyApiXmlException ex ) {
			workspace.removeProject( project );
			InvalidDefinitionException ide = new InvalidDefinitionException( definitionUrl, ex );
			UISupport.showInvalidDefinitionExceptionMessage( ide );
		} catch( InvalidDefinitionException ex ) {
			workspace.removeProject( project );
			UISupport.showInvalidDefinitionExceptionMessage( ex );
		} catch( Exception ex ) {
			UISupport.showErrorMessage( ex );
			if( project != null ) {
				workspace.removeProject( project );
			}
		}
		return false;
	}

	@Override
	public void addApi( @Nonnull WsdlProject project, @Nonnull String definitionUrl ) throws Exception {
		addApiToProject( project, definitionUrl );
	}

	/**
	 * Adding to an existing project passes isCreate=false, so a failed import leaves that project
	 * in the workspace.
	 */
	@Override
	@Nullable
	public ModelItem addApiToProject( @Nonnull WsdlProject project, @Nonnull String definitionUrl ) throws Exception {
		return addApi( project, definitionUrl, false );
	}

	private ModelItem addApi( WsdlProject project, String definitionUrl, boolean isCreate ) throws ReadyApiXmlException,
			MalformedURLException, CancelException {
		UISupport.select( project );

		// An existing local path such as C:\defs\api.wadl becomes a file: URL; any other string is
		// used unchanged.
		File definitionUrlFile = new File( definitionUrl );
		if( definitionUrlFile.exists() ) {
			definitionUrl = definitionUrlFile.toURI().toURL().toString();
		}

		boolean shouldCreateTestCase = ( createTestCaseCheckBox == null ) ? false : createTestCaseCheckBox.isSelected();
		// Case-insensitive suffix test: "file:/d/api.Wadl" passes, while "api.wadl.xml" fails and
		// ends in the IncorrectExtension error below.
		if( definitionUrl.toUpperCase().endsWith( WADL_EXTENSION.toUpperCase() ) ) {
			RestService restService;
			try {
				restService = importWadl( project, definitionUrl );
				if( shouldCreateTestCase ) {
					GenerateRestTestSuiteAction generateTestSuiteAction = new GenerateRestTestSuiteAction();
					generateTestSuiteAction.generateTestSuite( restService, true );
				}
			} catch( Throwable throwable ) {
				if( isCreate ) {
					ApplicationEnvironment.getWorkspace().removeProject( project );
				}
				throw throwable;
			}

			// When a suite was generated, the first test case of the first suite is opened in the
			// SOAPUI_NG module and the ProInfoDialog follows. Otherwise the deepest item of the
			// project tree is shown.
			if( shouldCreateTestCase && project.getTestSuiteList().size() > 0 ) {
				UISupport.selectAndShow( project.getTestSuiteAt( 0 ).getTestCaseAt( 0 ), ModuleType.SOAPUI_NG.getId() );
				UISupport.showDialog( new ProInfoDialog() );
			} else {
				showDeepestEditor( project );
			}
			return restService;
		} else {
			throw new ReadyApiXmlException( ReadyApiXmlException.ExceptionKind.WADL,
					messages.get( "WadlDefinition.Error.IncorrectExtension" ) );
		}
	}

	@Override
	public void load( String settingsPrefix ) {
		// Uses the stored value when present, otherwise the prefix-dependent default from
		// getDefaultCheckboxState.
		boolean createTestCase = ApplicationEnvironment.getSettings().getBoolean( settingsPrefix + CREATE_TEST_CASE_SETTING,
				getDefaultCheckboxState( settingsPrefix + CREATE_TEST_CASE_SETTING ) );
		createTestCaseCheckBox.setSelected( createTestCase );
	}

	@Override
	public void save( String settingsPrefix ) {
		// Saved under the same prefixed key that load reads, so the choice persists separately for
		// each dialog prefix.
		ApplicationEnvironment.getSettings().setBoolean( settingsPrefix + CREATE_TEST_CASE_SETTING,
				createTestCaseCheckBox.isSelected() );
	}

	@Override
	protected String getDefaultProjectBaseName() {
		return messages.get( "WadlDefinition.DefaultProjectName" );
	}
}
