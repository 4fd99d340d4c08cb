/*
 * Imports a WSDL definition into a workspace project, with three checkboxes that choose whether to
 * also generate requests, a test suite and a virtual service. createProject makes an empty project
 * and saves it with relative paths. It then calls addApiToProject, which turns an existing local
 * file path into a file URL and passes it to importWsdl. importWsdl imports the interfaces, runs
 * the chosen generators for each one, applies relative paths again and opens an editor. The
 * checkbox fields are shared state: buildOptionsPanel creates them and fills them from settings,
 * import code reads a missing checkbox as unchecked, and load and save require buildOptionsPanel
 * to have run first because they use the checkboxes without null checks.
 */
package com.welvitro.ready.ui.project.definitions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.WsdlInterfaceFactory;
import com.eviware.soapui.impl.actions.ProInfoDialog;
import com.eviware.soapui.impl.actions.SilentApiImporterFactory;
import com.eviware.soapui.impl.actions.SilentWsdlApiImporterFactory;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.iface.GenerateWsdlTestSuiteAction;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.CancelException;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.newprojectwizard.CreateProjectFromWSDLEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.ui.project.definitions.utils.DefinitionUtils;
import com.welvitro.servicev.GenerateMockServiceAction;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class WsdlDefinition extends DefinitionBase {

	private final static MessageSupport messages = MessageSupport.getMessages(WsdlDefinition.class);
	/**
	 * Each of these suffixes is appended to the caller's settings prefix, so the prefix "X" gives
	 * the key "X@createRequest".
	 */
	private final static String CREATE_REQUEST_SETTING = "@createRequest";
	private final static String CREATE_TEST_CASE_SETTING = "@createTestCase";
	private final static String CREATE_VIRT_SETTING = "@createVirt";
	/**
	 * Serves both as the open-dialog filter key and as the format name when no silent WSDL
	 * importer factory is returned.
	 */
	private static final String WSDL_EXTENSION = "WSDL";

	private JCheckBox createRequestsCheckBox;
	private JCheckBox createTestCaseCheckBox;
	private JCheckBox createVirtCheckBox;

	@Override
	public DefinitionType getDefinitionType() {
		return DefinitionType.WSDL;
	}

	@Override
	public String getSupportedDefinitions() {
		SilentApiImporterFactory factory = getSilentApiImporterFactory(SilentWsdlApiImporterFactory.class);

		return factory != null ? factory.getFormatName() : WSDL_EXTENSION;
	}

	@Override
	public String getOpenDialogTitle() {
		return messages.get("WsdlDefinition.OpenDialog.Title");
	}

	@Override
	public String getOpenDialogFileType() {
		return messages.get("WsdlDefinition.OpenDialog.FileType");
	}

	@Override
	public Map<String, StringList> getOpenDialogExtensions() {
		Map<String, StringList> extensionsMap = new HashMap<>();
		// There is a single filter entry, and it accepts only the "wsdl" extension.
		extensionsMap.put(WSDL_EXTENSION, new StringList(new String[]{"wsdl"}));
		return extensionsMap;
	}

	@Override
	protected JPanel buildOptionsPanel(String settingsPrefix, final int tabIndex) {

		// A "wrap" layout with one growing, filling column and zero insets puts each checkbox on
		// its own full-width row.
		JPanel optionsPanel = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "0[]0"));

		createRequestsCheckBox = ButtonFactory.createCheckBox(messages.get("WsdlDefinition.Option.CreateRequests"));
		optionsPanel.add(createRequestsCheckBox);

		createTestCaseCheckBox = ButtonFactory.createCheckBox(messages.get("WsdlDefinition.Option.CreateTestCase"));
		optionsPanel.add(createTestCaseCheckBox);

		createVirtCheckBox = ButtonFactory.createCheckBox(messages.get("WsdlDefinition.Option.CreateVirtualService"));
		optionsPanel.add(createVirtCheckBox);

		// Runs only after all three checkboxes exist, since load sets them without null checks; an
		// absent setting reads as false.
		load(settingsPrefix);

		return optionsPanel;
	}

	/**
	 * When the test-case option is on and at least one suite exists, opens the first test case of
	 * the first suite in the SOAPUI_NG module and shows the info dialog; otherwise opens the
	 * project itself.
	 */
	private void selectAndShowEditor(WsdlProject project) {

		if (createTestCaseCheckBox == null || !createTestCaseCheckBox.isSelected()) {
			UISupport.selectAndShow(project);
		} else {
			if (project.getTestSuiteList().size() > 0) {
				UISupport.selectAndShow(project.getTestSuiteAt(0).getTestCaseAt(0), ModuleType.SOAPUI_NG.getId());
				UISupport.showDialog(new ProInfoDialog());
			} else {
				UISupport.selectAndShow(project);
			}
		}
	}

	/**
	 * Returns the first imported interface, the project when the import yields no interfaces, or
	 * null when the relative-path save fails.
	 */
	private ModelItem importWsdl(WsdlProject project, String url) throws SoapUIException {

		WsdlInterface[] results = WsdlInterfaceFactory.importWsdl(project, url,
				createRequestsCheckBox == null ? false : createRequestsCheckBox.isSelected());

		WsdlInterface wsdlInterface = null;

		for (WsdlInterface wi : results) {
			// Only the first interface becomes the return value, but every interface is selected
			// and gets the chosen generators, so a WSDL with two interfaces gets two generation
			// passes.
			if (wsdlInterface == null)
				wsdlInterface = wi;

			UISupport.select(wi);

			if (createTestCaseCheckBox == null ? false : createTestCaseCheckBox.isSelected()) {

				GenerateWsdlTestSuiteAction generateTestSuiteAction = new GenerateWsdlTestSuiteAction();
				generateTestSuiteAction.generateTestSuite(wi, true);
			}
			if (createVirtCheckBox == null ? false : createVirtCheckBox.isSelected()) {

				GenerateMockServiceAction generateMockAction = new GenerateMockServiceAction();
				generateMockAction.generateMockService((Interface) wi, true, null);
			}
		}

		// The relative path step runs after generation so the saved project already holds the new
		// suites and services. If saving throws, the project is removed from the workspace and
		// null is returned.
		try {
			DefinitionUtils.setWsdlRelativePaths(project, url);
		} catch (IOException e) {
			UISupport.showErrorMessage(e);
			WorkspaceImpl workspace = (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
			workspace.removeProject(project);
			return null;
		}

		selectAndShowEditor(project);

		// A non-null result tells addApiToProject's callers that the import and the save
		// succeeded.
		return wsdlInterface == null ? project : wsdlInterface;
	}

	@Override
	@SuppressWarnings("squid:S2221")
	public boolean createProject(String projectName, String definitionUrl) {
		WorkspaceImpl workspace = (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
		// Read before the project is created, and reported only in the analytics event.
		boolean isProjectNameChanged = isProjectNameChanged(projectName);
		WsdlProject project = null;
		try {
			project = workspace.createProject(projectName, null);
			if (project == null) {
				return false;
			}
			// The first save happens here on the still-empty project, and importWsdl saves again
			// once content is generated; an IOException here reaches the generic catch, which
			// shows the error and removes the project.
			DefinitionUtils.setWsdlRelativePaths(project, definitionUrl);
			// Null comes only from importWsdl's failed save, which has already shown the error and
			// removed the project, so this branch just reports failure.
			if (addApiToProject(project, definitionUrl) == null) {
				return false;
			}
			// A checkbox is null when the options panel was never built, and then reads as unchecked.
			Analytics.getAnalyticsManager().trackEvent(new CreateProjectFromWSDLEvent(isProjectNameChanged, PathUtils.isFilePath(definitionUrl),
					createRequestsCheckBox != null && createRequestsCheckBox.isSelected(),
					createTestCaseCheckBox != null && createTestCaseCheckBox.isSelected(),
					createVirtCheckBox != null && createVirtCheckBox.isSelected(),
					ApplicationEnvironment.getSettings().getBoolean("CreateProjectDialogModel@useRelativePaths")));

			return true;
		} catch (InvalidDefinitionException ex) {
			UISupport.showInvalidDefinitionExceptionMessage(ex);
			if (project != null)
				workspace.removeProject(project);
		} catch (CancelException e) {
			if (project != null)
				workspace.removeProject(project);
		} catch (Exception ex) {
			UISupport.showErrorMessage(ex);
			if (project != null)
				workspace.removeProject(project);
		}

		return false;
	}

	@Override
	public void addApi(@Nonnull WsdlProject project, @Nonnull String definitionUrl) throws Exception {
		// The returned item is discarded, so a failed save shows only its error dialog and nothing
		// reaches the caller.
		addApiToProject(project, definitionUrl);
	}

	@Nullable
	@Override
	public ModelItem addApiToProject(@Nonnull WsdlProject project, @Nonnull String definitionUrl) throws Exception {
		UISupport.select(project);
		File definitionUrlFile = new File(definitionUrl);
		// Only a path that exists on disk is converted, for example "/tmp/a.wsdl" becomes
		// "file:/tmp/a.wsdl"; URLs and missing paths pass through unchanged.
		if (definitionUrlFile.exists()) {
			definitionUrl = new File(definitionUrl).toURI().toURL().toString();
		}
		return importWsdl(project, definitionUrl);
	}

	@Override
	public void load(String settingsPrefix) {
		Settings settings = ApplicationEnvironment.getSettings();
		createRequestsCheckBox.setSelected(settings.getBoolean(settingsPrefix + CREATE_REQUEST_SETTING, false));
		createTestCaseCheckBox.setSelected(settings.getBoolean(settingsPrefix + CREATE_TEST_CASE_SETTING, false));
		createVirtCheckBox.setSelected(settings.getBoolean(settingsPrefix + CREATE_VIRT_SETTING, false));
	}

	@Override
	public void save(String settingsPrefix) {
		Settings settings = ApplicationEnvironment.getSettings();

		// Stores the current checkbox states under the same prefixed keys that load reads, so the
		// next build of the panel restores them.
		settings.setBoolean(settingsPrefix + CREATE_REQUEST_SETTING, createRequestsCheckBox.isSelected());
		settings.setBoolean(settingsPrefix + CREATE_TEST_CASE_SETTING, createTestCaseCheckBox.isSelected());
		settings.setBoolean(settingsPrefix + CREATE_VIRT_SETTING, createVirtCheckBox.isSelected());
	}

	@Override
	protected String getDefaultProjectBaseName() {
		return messages.get("WsdlDefinition.DefaultProjectName");
	}
}
