/*
 * Writes a project out as a directory tree of XML files instead of one document, and can move
 * older project-level security tests under their test cases after load. saveCompositeProject
 * drives the save: it resets per-save state (problem map, XML options, target directory, top-level
 * order list) and takes one project document from the project. It then writes interfaces with
 * their operations, test suites with their test cases, load tests and mock services, each to its
 * own file or directory with a settings.xml beside it. Nested child lists are cleared from the
 * shared document as they are written, and the remaining project-level XML becomes the root
 * settings.xml, next to element.order and project.content listings. Every item and settings file
 * goes through saveModelItemFileIfChanged, which skips unchanged content and uses
 * NameSpaceSorterStream to match the old file's namespace declaration order.
 */
package com.eviware.soapui.impl.support.loadsave;

import com.eviware.soapui.config.BaseMockServiceConfig;
import com.eviware.soapui.config.CustomMockServiceConfig;
import com.eviware.soapui.config.GraphQLServiceConfig;
import com.eviware.soapui.config.GrpcServiceConfig;
import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.config.LoadUITestConfig;
import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.config.OperationConfig;
import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.config.RESTMockServiceConfig;
import com.eviware.soapui.config.RestResourceConfig;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.config.SecurityTestConfig;
import com.eviware.soapui.config.SettingConfig;
import com.eviware.soapui.config.SettingsConfig;
import com.eviware.soapui.config.SoapuiProjectDocumentConfig;
import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.config.WsdlInterfaceConfig;
import com.eviware.soapui.config.XmlRpcServiceConfig;
import com.eviware.soapui.config.impl.MessageDrivenServiceConfigImpl;
import com.eviware.soapui.impl.support.AbstractMockOperation;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.ready.virt.mock.CustomMockService;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.settings.WsdlSettings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlUtils;
import com.eviware.x.dialogs.XDialogs;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.util.file.representation.DiskFilePathRepresentationFactory;
import com.welvitro.ready.util.file.representation.FileRepresentation;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;

import jakarta.validation.constraints.NotNull;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * Holds its working state in fields that initializeProjectSetup resets at the start of each save,
 * so two saves on one instance must not overlap, as they share these fields.
 */
class ClassicCompositeProjectHandler implements CompositeProjectHandler {

	/**
	 * Relative order of the xmlns:con and xmlns:xsi declarations in a start tag; UNDEFINED means
	 * one or both were not found, and makes getXmlWithNameSpaceOrder serialize without reordering.
	 */
	private enum NameSpaceOrder {
		UNDEFINED,
		CON_XSI,
		XSI_CON
	}

	private static MessageSupport messages = MessageSupport.getMessages(ClassicCompositeProjectHandler.class);

	private static Logger log = LogManager.getLogger(ClassicCompositeProjectHandler.class);

	public static final String OPERATION = "operation";
	public static final String INTERFACE = "interface";
	public static final String TEST_CASE = "testCase";

	/**
	 * Ordinal of the '<' that opens the tag whose namespaces are inspected or reordered; when the
	 * document begins with an XML declaration, this is the root start tag.
	 */
	private static final int TARGET_TAG_NUMBER = 2;

	protected WsdlProjectPro project;

	/**
	 * Write-protected files hit during the current save, keyed by part label and item name with
	 * the file path as value; filled by addProblem and shown by reportProblems at the end of
	 * saveCompositeProject.
	 */
	protected HashMap<String, String> problems;
	/**
	 * Serialization options for every XML written in a save; also used when re-serializing old
	 * files, so old and new bytes are produced the same way and can be compared.
	 */
	protected XmlOptions options;
	private SoapuiProjectDocumentConfig projectDocumentConfig;
	protected File projectDirectory;
	/**
	 * Names of the top-level directories in save order (interfaces, then test suites, then SOAP
	 * and REST mock services), written to the project directory's element.order.
	 */
	protected List<String> directoryOrder;

	protected WsdlProjectPro getProject() {
		return project;
	}

	protected XmlOptions getOptions() {
		return options;
	}

	File getProjectDirectory() {
		return projectDirectory;
	}

	void addProblem(String key, String value) {
		problems.put(key, value);
	}

	/**
	 * Prepares state and fetches the project document without saving anything; an IOException from
	 * that fetch is only logged, which leaves projectDocumentConfig unset.
	 */
	public ClassicCompositeProjectHandler(WsdlProjectPro project) {
		this.project = project;
		initializeProjectSetup(project, new File(project.getPath()));
		try {
			createProjectDocumentConfig();
		} catch (IOException e) {
			log.error(e.getMessage());
		}
	}

	/**
	 * Leaves all state unset; saveCompositeProject initializes it before use.
	 */
	public ClassicCompositeProjectHandler() {
	}

	@Override
	public void saveCompositeProject(WsdlProjectPro project, File projectFile) throws IOException {
		// The path is kept here and restored in finally, because makeSureProjectHasPathSet may
		// replace a missing path with the target directory for the duration of the save.
		final String originalPath = project.getPath();
		try {
			this.project = project;
			// False when the target directory is missing and cannot be created; the save then ends
			// without writing or reporting anything.
			if (!initializeProjectSetup(project, projectFile))
			{
				return;
			}

			makeSureProjectHasPathSet();

			// Fetched once per save; the save methods below look up and modify configs in this one
			// document, so it must exist before any of them run.
			createProjectDocumentConfig();
			ProjectConfig projectConfiguration = projectDocumentConfig.getSoapuiProject();

			// Collects the per-item XML files written (operations, test cases, load tests, mock
			// operations) for the project.content listing; settings.xml files are not added.
			List<File> content = new ArrayList<File>();

			content.addAll(saveServiceInterfaces());
			content.addAll(saveTestSuites());
			content.addAll(saveLoadTests());
			content.addAll(saveMockServices(projectConfiguration.getMockServiceList(), project.getMockServiceList()));
			content.addAll(saveMockServices(projectConfiguration.getRestMockServiceList(), project.getRestMockServiceList()));

			List<File> customMockServices = saveCustomMockServices(projectConfiguration.getCustomMockServiceList(), project);
			// saveCustomMockServices in this class always returns null, hence the check.
			if (customMockServices != null) {
				content.addAll(customMockServices);
			}

			saveReports();
			// Must run after the save methods above, since they are what fill directoryOrder.
			saveDirectoryOrder(projectDirectory, directoryOrder);

			// Runs only after every child has been written, because lookups such as
			// findTestSuiteConfig read the child lists that this clears; what remains is the
			// project-level XML for settings.xml.
			removeChildrenFrom(projectConfiguration);
			saveProjectFileList(projectDirectory, content);
			createProjectSettingsFile();
			// Problems are shown once, after all files have been attempted, so one write-protected
			// file does not stop the others from being saved.
			if (!problems.isEmpty()) {
				reportProblems();
			}
		}
		finally {
			project.setPath(originalPath);
		}
	}

	/**
	 * Only when the project has no path: the directory chosen by initializeProjectSetup becomes
	 * the path until the finally block of saveCompositeProject restores the old value.
	 */
	private void makeSureProjectHasPathSet() {
		if (project.getPath() == null) {
			project.setPath(projectDirectory.getAbsolutePath());
		}
	}

	@Override
	public void handleProjectFormatChange(WsdlProjectPro project) {
		moveSecurityTestsFromProjectToTestCase(project);
	}

	@Override
	public void handleCompositeProjectPropertyChange(WsdlProjectPro project) {

	}

	/**
	 * Pulls remote changes on load when Git integration is active for the file and a remote
	 * exists. With askForUpdateOnLoad set, the user's answer becomes the stored
	 * updateProjectOnLoad value and ticking don't ask again clears askForUpdateOnLoad; otherwise
	 * the stored updateProjectOnLoad decides without a dialog.
	 */
	@Override
	public void performVcsUpdate(String projectName, File projectFile) {
		try {
			final VcsIntegration vcsIntegration = GitIntegration.INSTANCE;

			if (vcsIntegration.isActivatedFor(projectFile)) {
				// Without a remote there is nothing to pull, so neither setting is read or
				// changed.
				if (!vcsIntegration.hasRemoteRepository(projectFile)) {
					return;
				}

				// Read before the dialog; used directly only in the branch where the user is not
				// asked.
				Boolean updateProjectOnLoad = ApplicationEnvironment.getSettings().getBoolean("VcsSettings@updateProjectOnLoad");
				if (ApplicationEnvironment.getSettings().getBoolean("VcsSettings@askForUpdateOnLoad")) {
					XDialogs.ConfirmDontAskResult confirmResult = UISupport.confirmDontAsk
							(
									messages.get("ClassicCompositeProjectHandler.UpdateFromVCS.Dialog.Question", projectName),
									messages.get("ClassicCompositeProjectHandler.UpdateFromVCS.Dialog.Caption")
							);
					updateProjectOnLoad = confirmResult.result();
					ApplicationEnvironment.getSettings().setBoolean("VcsSettings@updateProjectOnLoad", updateProjectOnLoad);
					ApplicationEnvironment.getSettings().setBoolean("VcsSettings@askForUpdateOnLoad", !confirmResult.dontAskAgain());
					if (updateProjectOnLoad) {
						vcsIntegration.updateFromRemoteRepository(projectFile);
					}
				} else if (updateProjectOnLoad) {
					vcsIntegration.updateFromRemoteRepository(projectFile);
				}
			}
		} catch (VcsIntegrationException e) {
			// VCS failures carry their own message and are shown as they are; any other exception
			// gets a generic dialog plus a full log entry.
			UISupport.showErrorMessage(e);
		} catch (Exception e) {
			UISupport.showErrorMessage("Failed to update project with changes from remote repository. See logs for more details.");
			log.error("Failed to update project from remote repository.", e);
		}
	}


	/**
	 * For each test case its existing security tests are removed, then every project-level config
	 * whose testCaseId equals the case id is rebuilt as a new security test of the same name,
	 * copying scans and properties. The project list is cleared only after all cases are
	 * processed, since each case scans the full list; configs matching no test case are dropped
	 * with it.
	 */
	void moveSecurityTestsFromProjectToTestCase(WsdlProjectPro project) {

		for (WsdlTestSuite testSuite : project.getTestSuiteList()) {
			for (WsdlTestCase testCase : testSuite.getTestCaseList()) {
				testCase.removeAllSecurityTests();
				List<SecurityTestConfig> securityTestConfigs = project.getConfig().getSecurityTestList();
				for (SecurityTestConfig securityTestConfig : securityTestConfigs) {
					if (testCase.getId().equals(securityTestConfig.getTestCaseId())) {
						SecurityTest securityTest = testCase.addNewSecurityTest(securityTestConfig.getName());
						// Not added to the test case; it only serves as the source for the scan
						// and property copies below.
						SecurityTest oldSecurityTest = new SecurityTest(testCase, securityTestConfig);
						importSecurityScans(securityTest, testCase, oldSecurityTest);
						importProperties(securityTest, oldSecurityTest);

					}
				}
			}
		}
		project.getConfig().setSecurityTestArray(null);

	}

	/**
	 * Copies every property name and its value from the old security test onto the new one.
	 */
	protected void importProperties(SecurityTest newSecurityTest, SecurityTest oldSecurityTest) {
		for (String propertyName : oldSecurityTest.getPropertyNames()) {
			newSecurityTest.addProperty(propertyName).setValue(oldSecurityTest.getPropertyValue(propertyName));
		}

	}

	/**
	 * Walks the test case's steps by index and, for each step, imports the scans the old security
	 * test holds under that step's id, so scans keyed to ids of no current step are not carried
	 * over.
	 */
	void importSecurityScans(SecurityTest newSecurityTest, WsdlTestCase testCase, SecurityTest oldSecurityTest) {
		for (int i = 0; i < testCase.getTestStepList().size(); i++) {
			TestStep ts = testCase.getTestStepAt(i);
			List<SecurityScan> securityScans = oldSecurityTest.getTestStepSecurityScans(ts.getId());

			for (SecurityScan secCheck : securityScans) {
				newSecurityTest.importSecurityScan(ts, secCheck, true);
			}
		}
	}

	/**
	 * Picks the output directory: the project's path when set, otherwise projectFile. Returns the
	 * result of CompositeProjects.createDirectoryIfDoesNotExist for it; pretty-print,
	 * aggressive-namespace and namespaces-first options are enabled only when the
	 * PRETTY_PRINT_PROJECT_FILES setting is on.
	 */
	private boolean initializeProjectSetup(WsdlProjectPro project, File projectFile) {
		problems = new HashMap<String, String>();
		options = new XmlOptions();
		if (ApplicationEnvironment.getSettings().getBoolean(WsdlSettings.PRETTY_PRINT_PROJECT_FILES)) {
			options.setSavePrettyPrint();
			options.setSaveAggressiveNamespaces();
			options.setSaveNamespacesFirst();
		}

		String projectDirectoryName = project.getPath() == null ? projectFile.getAbsolutePath() : project.getPath();

		projectDirectory = new File(projectDirectoryName);
		// A fresh list per save, so directories from an earlier save are not listed twice.
		directoryOrder = new ArrayList<String>();

		return CompositeProjects.createDirectoryIfDoesNotExist(projectDirectory);
	}

	private void createProjectDocumentConfig() throws IOException {
		projectDocumentConfig = project.getProjectDocumentToSave(false, true);
	}

	/**
	 * Builds one line per problem, label then file path, and shows them in a single dialog.
	 */
	private void reportProblems() {
		String content = "";
		for (String key : problems.keySet()) {
			content += (key + " " + problems.get(key) + "\n");
		}
		UISupport.showExtendedInfo("Composite project - errors", "Files not saved", content, new Dimension(600, 400));
	}

	/**
	 * Writes the stripped project document as the root settings.xml without the
	 * external-modification check, since checkOverwrite is false.
	 */
	private void createProjectSettingsFile() throws IOException {
		File settingsFile = new File(projectDirectory.getAbsoluteFile() + File.separator + "settings.xml");
		saveModelItemFileIfChanged(settingsFile, projectDocumentConfig, project, false);
	}

	/**
	 * Clears the top-level child lists and reporting from the document; custom mock services are
	 * not cleared here.
	 */
	protected void removeChildrenFrom(ProjectConfig projectConfiguration) {
		if (projectConfiguration.isSetReporting()) {
			projectConfiguration.unsetReporting();
		}

		projectConfiguration.setInterfaceArray(null);
		projectConfiguration.setTestSuiteArray(null);
		projectConfiguration.setMockServiceArray(null);
		projectConfiguration.setRestMockServiceArray(null);
		projectConfiguration.setSecurityTestArray(null);
		projectConfiguration.setLoadUiTestArray(null);
	}

	/**
	 * Gives each test suite a directory holding one XML file per test case, an element.order
	 * listing those files in suite order, and a settings.xml with the suite config minus its test
	 * cases. Returns only the test case files. A directory that cannot be created ends the whole
	 * save with an IOException.
	 */
	protected List<File> saveTestSuites() throws IOException {
		List<File> xmls = new ArrayList<File>();

		List<? extends TestSuite> testSuites = project.getTestSuiteList();
		for (TestSuite testSuite : testSuites) {
			String testSuiteFileName = CompositeProjects.getFileNameForModelItem(testSuite);
			File testSuiteDir = new File(projectDirectory, testSuiteFileName);
			if (!CompositeProjects.createDirectoryIfDoesNotExist(testSuiteDir)) {
				throw new IOException("Could not create Test Suite directory " + testSuiteDir.getAbsolutePath());
			}

			// When renameFileIfRequired returns a file, that location and its name replace the
			// computed ones for the order list and the settings entry.
			File renamedDir = CompositeProjects.renameFileIfRequired(testSuite, testSuiteDir);
			if (renamedDir != null) {
				testSuiteDir = renamedDir;
				testSuiteFileName = renamedDir.getName();
			}

			directoryOrder.add(testSuiteFileName);

			List<String> order = new ArrayList<String>();
			List<? extends TestCase> testCases = testSuite.getTestCaseList();
			for (TestCase testCase : testCases) {
				// The test case's own model config is written, not an entry of
				// projectDocumentConfig.
				TestCaseConfig testCaseConfig = (TestCaseConfig) testCase.getConfig();

				File testCaseFile = new File(testSuiteDir, CompositeProjects.getFileNameForModelItem(testCase));
				File renamedFile = CompositeProjects.renameFileIfRequired(testCase, testCaseFile);
				if (renamedFile != null) {
					testCaseFile = renamedFile;
				}

				xmls.add(testCaseFile);
				order.add(testCaseFile.getName());
				saveModelItemFileIfChanged(testCaseFile, testCaseConfig, testCase, true);
			}

			saveDirectoryOrder(testSuiteDir, order);

			// The suite config comes from the shared save document; clearing its test cases there
			// keeps them out of the suite's settings.xml, since they were already written as
			// separate files.
			final TestSuiteConfig testSuiteConfig = findTestSuiteConfig(testSuite);
			testSuiteConfig.setTestCaseArray(null);
			addFileNameToSettings(testSuite.getId(), testSuiteFileName, testSuiteConfig.getSettings());

			File testSuiteFile = new File(testSuiteDir.getAbsoluteFile() + File.separator + "settings.xml");
			saveModelItemFileIfChanged(testSuiteFile, testSuiteConfig, testSuite, false);
		}

		return xmls;
	}

	/**
	 * Writes each load test to its own file directly in the project directory; load tests add
	 * nothing to directoryOrder. The list passed on grows as the loop proceeds, so each name is
	 * computed against the load tests handled so far, the current one included.
	 */
	private List<File> saveLoadTests() {
		List<File> xmls = new ArrayList<File>();

		List<LoadTestModelItem> loadTests = new ArrayList<LoadTestModelItem>();

		for (LoadTestModelItem loadTestModelItem : getProject().getLoadUITestList()) {
			loadTests.add(loadTestModelItem);
			xmls.add(saveLoadUITest(loadTestModelItem, loadTests));
		}

		return xmls;
	}

	private File saveLoadUITest(LoadTestModelItem loadTestModelItem, List<LoadTestModelItem> loadTests) {
		String loadTestFileName = CompositeProjects.getFileNameForModelItem(loadTestModelItem, loadTests);
		LoadUITestConfig loadTestConfig = (LoadUITestConfig) loadTestModelItem.getConfig();
		File loadTestFile = new File(getProjectDirectory(), loadTestFileName);

		File renamedFile = CompositeProjects.renameFileIfRequired(loadTestModelItem, loadTestFile);
		if (renamedFile != null) {
			loadTestFile = renamedFile;
			// After a rename the settings entry takes the normalized item name rather than the
			// renamed file's name.
			loadTestFileName = CompositeProjects.normalizeCompositeFilename(loadTestModelItem.getName());
		}

		addFileNameToSettings(loadTestModelItem.getId(), loadTestFileName, loadTestConfig.getSettings());
		saveModelItemFileIfChanged(loadTestFile, loadTestConfig, loadTestModelItem, true);

		return loadTestFile;
	}

	/**
	 * Matches by id across all suite configs without stopping early, so with duplicate ids the
	 * last match wins; no match throws IllegalStateException, which propagates out of the save.
	 */
	public TestSuiteConfig findTestSuiteConfig(TestSuite testSuite) {
		TestSuiteConfig testSuiteConfig = null;
		for (TestSuiteConfig tsConfig : projectDocumentConfig.getSoapuiProject().getTestSuiteList()) {
			if (tsConfig.getId().equals(testSuite.getId())) {
				testSuiteConfig = tsConfig;
			}
		}

		if (testSuiteConfig == null) {
			throw new IllegalStateException("Couldn't find TestSuiteConfig for test suite : " + testSuite.getName());
		}

		return testSuiteConfig;
	}

	/**
	 * Mirrors saveTestSuites for service interfaces: one directory per interface with one file per
	 * operation, a settings.xml and an element.order. Operations are written from their own model
	 * config, while interface settings come from findInterfaceConfig, which also strips the
	 * operations from the shared document.
	 */
	private List<File> saveServiceInterfaces() throws IOException {
		List<File> xmls = new ArrayList<File>();

		List<Interface<? extends Operation>> serviceInterfaces = project.getInterfaceList();
		for (Interface serviceInterface : serviceInterfaces) {
			String fileName = CompositeProjects.getFileNameForModelItem(serviceInterface);
			File interfaceDir = new File(projectDirectory, fileName);
			if (!CompositeProjects.createDirectoryIfDoesNotExist(interfaceDir)) {
				throw new IOException("Could not create REST service directory " + interfaceDir.getAbsolutePath());
			}

			File renamedInterface = CompositeProjects.renameFileIfRequired(serviceInterface, interfaceDir);
			if (renamedInterface != null) {
				interfaceDir = renamedInterface;
				// Here, as for mock services, a renamed directory is listed under the normalized
				// item name, not the name of the file returned by the rename.
				fileName = CompositeProjects.normalizeCompositeFilename(serviceInterface.getName());
			}

			directoryOrder.add(fileName);

			List<String> order = new ArrayList<String>();
			List<? extends Operation> operations = serviceInterface.getOperationList();
			for (Operation operation : operations) {
				AbstractWsdlModelItem operationModelItem = (AbstractWsdlModelItem) operation;
				File operationFile = new File(interfaceDir, CompositeProjects.getFileNameForModelItem(operation));
				File renamedOperation = CompositeProjects.renameFileIfRequired(operation, operationFile);
				if (renamedOperation != null) {
					operationFile = renamedOperation;
				}

				xmls.add(operationFile);
				order.add(operationFile.getName());
				saveModelItemFileIfChanged(operationFile, operationModelItem.getConfig(), operation, true);
			}

			InterfaceConfig interfaceConfig = findInterfaceConfig(serviceInterface);
			addFileNameToSettings(serviceInterface.getId(), fileName, interfaceConfig.getSettings());
			File settingFile = new File(interfaceDir.getAbsoluteFile() + File.separator + "settings.xml");
			saveModelItemFileIfChanged(settingFile, interfaceConfig, serviceInterface, false);

			// This writes the interface's operation file names, in interface order, into its
			// directory.
			saveDirectoryOrder(interfaceDir, order);
		}

		return xmls;
	}

	/**
	 * After writing, stores the file's new modification time under the item id;
	 * checkModifiedOverwrite compares against it on the next save, so files this handler wrote
	 * itself do not trigger a prompt.
	 */
	protected void saveModelItemConfigToFile(byte[] configData, File modelItemConfigFile, String humanNameOfProjectPart, ModelItem modelItem) throws IOException {
		writeXmlToFile(configData, modelItemConfigFile);
		log.info("Saving " + humanNameOfProjectPart + " : " + modelItem.getName() + " to file:" + modelItemConfigFile.getAbsolutePath());
		project.setCompositeTimestamps(modelItem.getId(), modelItemConfigFile.lastModified());
	}

	/**
	 * Besides finding the config by id, empties the child list of the matching config type, so the
	 * interface's settings.xml carries no resources, methods, operation groups, channels or
	 * operations. Any type not listed is cast to WsdlInterfaceConfig. The last id match wins and
	 * no match throws.
	 */
	private InterfaceConfig findInterfaceConfig(Interface serviceInterface) {
		InterfaceConfig interfaceConfig = null;
		for (InterfaceConfig ifConfig : projectDocumentConfig.getSoapuiProject().getInterfaceList()) {
			if (ifConfig.getId().equals(serviceInterface.getId())) {
				interfaceConfig = ifConfig;
				if (interfaceConfig instanceof RestServiceConfig) {
					((RestServiceConfig) interfaceConfig).setResourceArray(null);
				} else if (interfaceConfig instanceof XmlRpcServiceConfig) {
					((XmlRpcServiceConfig) interfaceConfig).setMethodArray(null);
				} else if (interfaceConfig instanceof GraphQLServiceConfig) {
					((GraphQLServiceConfig) interfaceConfig).setOperationGroupArray(null);
				} else if (interfaceConfig instanceof MessageDrivenServiceConfigImpl) {
					((MessageDrivenServiceConfigImpl) interfaceConfig).setChannelArray(null);
				} else if (interfaceConfig instanceof GrpcServiceConfig) {
					((GrpcServiceConfig) interfaceConfig).setMethodArray(null);
				} else {
					((WsdlInterfaceConfig) interfaceConfig).setOperationArray(null);
				}
			}
		}

		if (interfaceConfig == null) {
			throw new IllegalStateException("Couldn't find Interface config for service interface " + serviceInterface.getName());
		}

		return interfaceConfig;
	}

	/**
	 * Stores fileName, minus a trailing .xml, under the key CompositeProjects.getKeyForFileName
	 * builds from the item id, updating the first setting with that key or appending a new one.
	 * For example Login.xml is stored as Login, while a directory name without the suffix is
	 * stored unchanged.
	 */
	void addFileNameToSettings(String modelItemId, String fileName, SettingsConfig settingsConfig) {
		String keyForFileName = CompositeProjects.getKeyForFileName(modelItemId);
		String fileNameToSet = fileName.endsWith(".xml") ? fileName.substring(0, fileName.length() - 4) : fileName;

		for (SettingConfig settingConfig : settingsConfig.getSettingList()) {
			if (settingConfig.getId().equals(keyForFileName)) {
				settingConfig.setStringValue(fileNameToSet);
				return;
			}
		}

		SettingConfig newSettingConfig = settingsConfig.addNewSetting();
		newSettingConfig.setId(keyForFileName);
		newSettingConfig.setStringValue(fileNameToSet);
	}

	/**
	 * Used for both the SOAP and REST mock lists; mockServiceConfigList must be the matching list
	 * from the save document, since findMockServiceConfig searches only it. Each service gets a
	 * directory of operation files plus settings.xml and its name in directoryOrder, but no
	 * element.order of its own.
	 */
	public List<File> saveMockServices(List<? extends BaseMockServiceConfig> mockServiceConfigList, List<? extends AbstractMockService> mockServices) throws IOException {
		List<File> xmls = new ArrayList<File>();

		for (AbstractMockService mockService : mockServices) {
			String mockServiceFileName = CompositeProjects.getFileNameForModelItem(mockService);
			File mockServiceDir = new File(projectDirectory, mockServiceFileName);
			if (!CompositeProjects.createDirectoryIfDoesNotExist(mockServiceDir)) {
				throw new IOException("Can not create directory " + mockServiceDir.getAbsolutePath());
			}

			File renamedDir = CompositeProjects.renameFileIfRequired(mockService, mockServiceDir);
			if (renamedDir != null) {
				mockServiceDir = renamedDir;
				mockServiceFileName = CompositeProjects.normalizeCompositeFilename(mockService.getName());
			}

			directoryOrder.add(mockServiceFileName);
			List<MockOperation> mockOperations = mockService.getMockOperationList();
			saveMockOperations(mockOperations, mockServiceDir, xmls);
			BaseMockServiceConfig mockServiceConfig = findMockServiceConfig(mockServiceConfigList, mockService);
			// Clears operations or actions so settings.xml holds only service-level data; other
			// config types are left as they are.
			if (mockServiceConfig instanceof MockServiceConfig) {
				((MockServiceConfig) mockServiceConfig).setMockOperationArray(null);
			} else if (mockServiceConfig instanceof RESTMockServiceConfig) {
				((RESTMockServiceConfig) mockServiceConfig).setRestMockActionArray(null);
			}

			addFileNameToSettings(mockService.getId(), mockServiceFileName, mockServiceConfig.getSettings());
			File mockServiceFile = new File(mockServiceDir + File.separator + "settings.xml");
			saveModelItemFileIfChanged(mockServiceFile, mockServiceConfig, mockService, false);
		}

		return xmls;
	}

	/**
	 * Writes one file per mock operation with the overwrite check on, adding each file to xmls,
	 * which the caller owns.
	 */
	protected void saveMockOperations(List<MockOperation> mockOperations, File mockServiceDir, List<File> xmls) throws IOException {
		for (MockOperation mockOperation : mockOperations) {
			ModelItemConfig mockOperationConfig = ((AbstractMockOperation) mockOperation).getConfig();
			File mockOperationFile = new File(mockServiceDir, CompositeProjects.getFileNameForModelItem(mockOperation));

			File renamedFile = CompositeProjects.renameFileIfRequired(mockOperation, mockOperationFile);
			if (renamedFile != null) {
				mockOperationFile = renamedFile;
			}

			xmls.add(mockOperationFile);
			saveModelItemFileIfChanged(mockOperationFile, mockOperationConfig, mockOperation, true);
		}
	}

	/**
	 * Only for CompositeProjectFormat.V1_2 projects, deletes the custom mock service directories
	 * recorded in their settings; nothing is written, and the result is always null.
	 */
	protected List<File> saveCustomMockServices(List<CustomMockServiceConfig> mockServiceConfigList, WsdlProjectPro project) throws IOException {
		if (project.getCompositeProjectFormat().equals(CompositeProjectFormat.V1_2)) {
			removeCustomMockServicesDirectories(mockServiceConfigList);
		}

		return null;
	}

	/**
	 * The last id match wins; no match throws IllegalStateException.
	 */
	private BaseMockServiceConfig findMockServiceConfig(List<? extends BaseMockServiceConfig> mockServiceConfigList,
	                                                    AbstractMockService mockService) {
		BaseMockServiceConfig mockServiceConfig = null;
		for (BaseMockServiceConfig msConfig : mockServiceConfigList) {
			if (msConfig.getId().equals(mockService.getId())) {
				mockServiceConfig = msConfig;
			}
		}

		if (mockServiceConfig == null) {
			throw new IllegalStateException("Couldn't find mock service config for mock service : " + mockService.getName());
		}

		return mockServiceConfig;
	}

	/**
	 * Returns false only when the user declines. A prompt appears when the file exists and was
	 * modified after the timestamp recorded for the item id, or, with none recorded, the one under
	 * all-loaded. Example: recorded 1000, file now 1500 means an outside edit, so the user is
	 * asked; after a save by this handler the two match and no prompt is shown.
	 */
	boolean checkModifiedOverwrite(WsdlProjectPro project, File file, String name, String modelItemId) {

		boolean resCon = file.exists()
				&& ((project.getCompositeTimestamps(modelItemId) != null) ?
				project.getCompositeTimestamps(modelItemId) < file.lastModified()
				:
				project.getCompositeTimestamps("all-loaded") < file.lastModified());

		if (resCon) {
			if (!UISupport.confirm("File for [" + name + "] has been modified externally, overwrite?", "Save")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reports are written only when the report manager says their file system under the project
	 * directory was set up.
	 */
	private void saveReports() throws IOException {
		if (SoapUIJasperReportManager.getInstance().createReportFileSystemForCompositeProject(projectDirectory)) {
			SoapUIJasperReportManager.getInstance().saveCompositeReports(project, projectDirectory);
		}
	}


	/**
	 * With findTag set, decodes as UTF-8 only the bytes up to the first '>' after the second '<';
	 * with no such '>' or findTag unset, the whole array is decoded. For <?xml
	 * version="1.0"?><con:x xmlns:con="a" xmlns:xsi="b"><child/> only the declaration and the
	 * con:x start tag are examined.
	 */
	private static NameSpaceOrder getNameSpaceOrder(byte[] xml, boolean findTag) {
		if (findTag) {
			int tagOpen = 0;
			for (int i = 0; i < xml.length; i++) {
				if (tagOpen < TARGET_TAG_NUMBER) {
					if (xml[i] == '<') {
						tagOpen++;
					}
				} else {
					if (xml[i] == '>') {
						return getNameSpaceOrder(new String(xml, 0, i + 1, StandardCharsets.UTF_8));
					}
				}
			}
		}
		return getNameSpaceOrder(new String(xml, StandardCharsets.UTF_8));
	}

	private static NameSpaceOrder getNameSpaceOrder(byte[] xml) {
		return getNameSpaceOrder(xml, false);
	}

	/**
	 * Compares the first positions of " xmlns:con" and " xmlns:xsi", each with a leading space; if
	 * either is absent the order is UNDEFINED.
	 */
	private static NameSpaceOrder getNameSpaceOrder(String xml) {
		int con = xml.indexOf(" xmlns:con");
		int xsi = xml.indexOf(" xmlns:xsi");
		if (con >= 0 && xsi >= 0) {
			if (con < xsi) {
				return NameSpaceOrder.CON_XSI;
			} else {
				return NameSpaceOrder.XSI_CON;
			}
		}
		return NameSpaceOrder.UNDEFINED;
	}

	/**
	 * With the project's LINEBREAK setting on, the old content must be read before FileWriter
	 * opens the file, because opening truncates it; StringUtils.normalizeLineBreak then gets the
	 * new lines, that old content and whether the file existed, and writes the result. Otherwise
	 * the bytes are written unchanged.
	 */
	private void writeXmlToFile(byte[] xmlData,  File file) throws IOException {
		if(getProject().getSettings().getBoolean(UISettings.LINEBREAK)) {
			final boolean fileExists = file.exists();
			String fileContent = "";
			if(fileExists) {
				fileContent = new String(Files.readAllBytes(Paths.get(file.toURI())));
			}

			try(final BufferedReader br =
							new BufferedReader(new InputStreamReader(new ByteArrayInputStream(xmlData), StandardCharsets.UTF_8));
					final BufferedWriter bw = new BufferedWriter(new FileWriter(file, StandardCharsets.UTF_8))){
				StringUtils.normalizeLineBreak(bw, br, fileContent, fileExists);
			}
		}  else {
			try (final OutputStream os = new FileOutputStream(file)){
				os.write(xmlData);
				os.flush();
			}
		}
	}

	/**
	 * Serializes with the handler's options; for CON_XSI or XSI_CON the bytes pass through
	 * NameSpaceSorterStream, which puts the two declarations of the second tag in that order.
	 */
	private byte[] getXmlWithNameSpaceOrder(XmlObject object, NameSpaceOrder order) throws IOException {
		if(order == null || order == NameSpaceOrder.UNDEFINED) {
			try(final ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
				object.newCursor().save(bos, options);
				return bos.toByteArray();
			}
		} else {
			try(final ByteArrayOutputStream bos = new ByteArrayOutputStream();
					final OutputStream os = new NameSpaceSorterStream(bos, order)){
				object.newCursor().save(os, options);
				return bos.toByteArray();
			}
		}
	}

	/**
	 * Writes element.order only if it is missing or writable; a read-only file is logged and left
	 * untouched.
	 */
	public void saveDirectoryOrder(File projectDirectory, List<String> directoryOrder) {
		File orderFile = new File(projectDirectory, "element.order");
		if (orderFile.exists()) {
			if (orderFile.canWrite()) {
				writeToOrderFile(directoryOrder, orderFile);
			} else {
				log.error(messages.get("ClassicCompositeProjectHandler.Write.protected.Log.Message", orderFile.getAbsolutePath()));
			}
		} else {
			writeToOrderFile(directoryOrder, orderFile);
		}
	}

	/**
	 * Rewrites the whole file, one name per line, only when isOrderChanged finds a difference; a
	 * write failure is logged, not thrown.
	 */
	private void writeToOrderFile(List<String> directoryOrder, File orderFile) {
		if (isOrderChanged(directoryOrder, orderFile)) {
			String lineSeparator = getLineSeparatorForFile(orderFile);
			try (FileWriter fileWriter = new FileWriter(orderFile);
					BufferedWriter out = new BufferedWriter(fileWriter)) {
				for (String line : directoryOrder) {
					out.write(line);
					out.write(lineSeparator);
				}
				out.flush();
			} catch (IOException e) {
				log.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * Uses the system separator unless the application-wide LINEBREAK setting is on, in which case
	 * StringUtils.getLineSeparator chooses from the existing content; a read failure leaves that
	 * content empty.
	 */
	private String getLineSeparatorForFile(File file){
		if(!ApplicationEnvironment.getSettings().getBoolean(UISettings.LINEBREAK)) {
			return System.lineSeparator();
		}
		String fileContent = "";
		if(file.exists()) {
			try {
				fileContent = new String(Files.readAllBytes(Paths.get(file.toURI())));
			} catch (Exception e) {
				log.error("Error while reading order file due to: ", e);
			}
		}
		return StringUtils.getLineSeparator(fileContent, file.exists());
	}

	/**
	 * For existing files the old XML is re-parsed and serialized with the same options, the new
	 * XML is serialized in the old file's namespace order, and identical bytes mean no write.
	 * Changed files that are read-only are skipped and listed as problems; with checkOverwrite set
	 * the user may refuse in checkModifiedOverwrite. New files are written directly. Every
	 * exception is logged and swallowed, so one failing file does not stop the save.
	 */
	protected void saveModelItemFileIfChanged(File xmlFile, XmlObject xml, @NotNull ModelItem modelItem, boolean checkOverwrite) {
		try {
			// Done before serializing, so whatever this adds to the XML is part of both the
			// comparison and the written bytes.
			addFileNameToConfig(xmlFile, xml);

			String humanNameOfProjectPart = getHumanNameOfProjectPart(xml);

			if (xmlFile.exists()) {
				XmlObject old = XmlUtils.createXmlObject(xmlFile);
				byte[] oldXml = getXmlWithNameSpaceOrder(old, NameSpaceOrder.UNDEFINED);

				// The order is read from the re-serialized old file's second tag; matching it
				// keeps an unchanged item byte-equal even when the new serialization declares con
				// and xsi the other way round.
				NameSpaceOrder currentSavingNamespaceOrder = getNameSpaceOrder(oldXml, true);
				byte[] newXml = getXmlWithNameSpaceOrder(xml, currentSavingNamespaceOrder);

				if (!Arrays.equals(oldXml, newXml)) {
					if (!xmlFile.canWrite()) {
						log.info("Can not write file [ write protected ] " + xmlFile.getPath());
						addProblem(humanNameOfProjectPart + " [" + modelItem.getName() + "]", xmlFile.getAbsolutePath());
						return;
					}

					if (checkOverwrite) {
						if (checkModifiedOverwrite(project, xmlFile, modelItem.getName(), modelItem.getId())) {
							saveModelItemConfigToFile(newXml, xmlFile, humanNameOfProjectPart, modelItem);
						}
					} else {
						saveModelItemConfigToFile(newXml, xmlFile, humanNameOfProjectPart, modelItem);
					}
				} else {
					log.info(humanNameOfProjectPart + " [ " + modelItem.getName() + " ]" + " not changed so not saved.");
				}
			} else {
				byte[] newXml = getXmlWithNameSpaceOrder(xml, NameSpaceOrder.UNDEFINED);
				saveModelItemConfigToFile(newXml, xmlFile, humanNameOfProjectPart, modelItem);
			}
		} catch (Exception e) {
			Logging.logError(e);
		}
	}

	/**
	 * Hands a root-directory representation of the file's parent, together with the XML, to
	 * CompositeProjects.addFileNameAttribute.
	 */
	private static void addFileNameToConfig(File xmlFileWithDefinedPath, XmlObject xml) {
		File rootDir = xmlFileWithDefinedPath.getParentFile();
		FileRepresentation rootDirRepresentation = DiskFilePathRepresentationFactory.instance().createRootDirectoryFileRepresentation(rootDir);
		CompositeProjects.addFileNameAttribute(rootDirRepresentation, xml);
	}

	/**
	 * The first matching instanceof wins; the label only feeds log lines and problem keys.
	 */
	private String getHumanNameOfProjectPart(XmlObject xml) {
		String humanNameOfProjectPart;
		if (xml instanceof SoapuiProjectDocumentConfig) {
			humanNameOfProjectPart = "Project settings";
		} else if (xml instanceof TestSuiteConfig) {
			humanNameOfProjectPart = "Test Suite";
		} else if (xml instanceof TestCaseConfig) {
			humanNameOfProjectPart = "Test Case";
		} else if (xml instanceof InterfaceConfig) {
			humanNameOfProjectPart = "Interface settings";
		} else if (xml instanceof OperationConfig || xml instanceof RestResourceConfig) {
			humanNameOfProjectPart = "Operation";
		} else if (xml instanceof LoadUITestConfig) {
			humanNameOfProjectPart = "Load Test";
		} else if (xml instanceof SecurityTestConfig) {
			humanNameOfProjectPart = "SecurityTest";
		} else if (xml instanceof RESTMockActionConfig) {
			humanNameOfProjectPart = "VirtOperation";
		} else if (xml instanceof BaseMockServiceConfig) {
			humanNameOfProjectPart = "Virtual Service";
		} else {
			humanNameOfProjectPart = "Model Item";
		}
		return humanNameOfProjectPart;
	}


	/**
	 * Lists each file relative to projectDirectory with backslash separators, dropping as many
	 * leading path elements as projectDirectory has, so files must lie under it: with /work/proj
	 * (2 elements), /work/proj/Suite/Case.xml becomes Suite\Case.xml. A read-only file is only
	 * logged. Rewrites when the file is missing or unreadable, or the sets differ in size or an
	 * old line is absent; pure reordering causes no rewrite.
	 */
	public void saveProjectFileList(File projectDirectory, List<File> projectFiles) {
		File contentFile = new File(projectDirectory, "project.content");

		boolean write = false;

		List<String> contentFileList = null;
		if (contentFile.exists()) {
			try {
				contentFileList = Files.readAllLines(contentFile.toPath(), StandardCharsets.UTF_8);
			} catch (IOException e) {

			}

			if (contentFile.canWrite()) {
				write = true;
			} else {
				log.error(messages.get("ClassicCompositeProjectHandler.Write.protected.Log.Message", contentFile.getAbsolutePath()));
			}

		} else {
			write = true;
		}

		if (write) {

			int n = projectDirectory.toPath().getNameCount();
			// A LinkedHashSet keeps first-seen order and drops duplicate entries.
			LinkedHashSet<String> newFileList = new LinkedHashSet<>(projectFiles.size());

			for (File projectFile : projectFiles) {
				Path path = projectFile.toPath();
				var subpath = path.subpath(n, path.getNameCount());

				newFileList.add(FilenameUtils.separatorsToWindows(subpath.toString()));
			}

			if (contentFileList == null || newFileList.size() != contentFileList.size() || !newFileList.containsAll(contentFileList)) {
				String lineSeparator = getLineSeparatorForFile(contentFile);
				try (FileWriter fileWriter = new FileWriter(contentFile);
						BufferedWriter out = new BufferedWriter(fileWriter)) {
					for (String line : newFileList) {
						out.write(line);
						out.write(lineSeparator);
					}
				} catch (IOException e) {
					log.error(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Order-sensitive line-by-line comparison; any read failure, including a missing file, counts
	 * as changed.
	 */
	private boolean isOrderChanged(List<String> newOrder, File orderFile) {
		try {
			List<String> savedOrder = Files.readAllLines(orderFile.toPath(), StandardCharsets.UTF_8);
			if (savedOrder.size() != newOrder.size()) {
				return true;
			}

			for (int i = 0; i < newOrder.size(); i++) {
				if (!savedOrder.get(i).equals(newOrder.get(i))) {
					return true;
				}

			}
		} catch (Exception e) {
			return true;
		}

		return false;
	}

	/**
	 * For each custom mock service, finds the setting holding its directory name, deletes that
	 * directory under projectDirectory and removes the setting through the iterator. The setting
	 * stays when the directory does not exist or deletion fails, the latter being logged.
	 */
	private void removeCustomMockServicesDirectories(List<CustomMockServiceConfig> mockServiceConfigList) {
		for (CustomMockService mockService : project.getCustomMockServiceList()) {
			String keyForFileName = CompositeProjects.getKeyForFileName(mockService.getId());
			CustomMockServiceConfig mockServiceConfig = findCustomMockServiceConfig(mockServiceConfigList, mockService);
			Iterator<SettingConfig> it = mockServiceConfig.getSettings().getSettingList().iterator();
			while (it.hasNext()) {
				SettingConfig settingConfig = it.next();
				if (settingConfig.getId().equals(keyForFileName)) {
					String fileName = settingConfig.getStringValue();
					File mockDirectory = new File(projectDirectory, fileName);
					if (mockDirectory.exists()) {
						try {
							FileUtils.deleteDirectory(mockDirectory);
							it.remove();
						} catch (IOException e) {
							Logging.logError(e, messages.get("ClassicCompositeProjectHandler.RemoveCustomMockServiceDirectory.Error", mockDirectory.getAbsolutePath()));
						}
					}
				}
			}

		}
	}

	/**
	 * The last id match wins; no match throws IllegalStateException with a localized message,
	 * which propagates out of the save.
	 */
	protected CustomMockServiceConfig findCustomMockServiceConfig(List<? extends CustomMockServiceConfig> mockServiceConfigList,
	                                                              CustomMockService mockService) {
		CustomMockServiceConfig mockServiceConfig = null;
		for (CustomMockServiceConfig msConfig : mockServiceConfigList) {
			if (msConfig.getId().equals(mockService.getId())) {
				mockServiceConfig = msConfig;
			}
		}

		if (mockServiceConfig == null) {
			throw new IllegalStateException(messages.get("ClassicCompositeProjectHandler.CannotFindCustomConfig", mockService.getName()));
		}

		return mockServiceConfig;
	}

	/**
	 * Buffers bytes up to the end of the second tag, rewrites that prefix so the xmlns:con and
	 * xmlns:xsi declarations follow nameSpaceOrder, then passes every later byte straight to out.
	 */
	private static class NameSpaceSorterStream extends OutputStream {
		private final int UNDEFINED = -1;
		private final int INITIAL_CAPACITY = 400;
		private final NameSpaceOrder nameSpaceOrder;

		int tagCounter = 0;
		/**
		 * Buffer index of the second '<'; once set, the next '>' ends collection.
		 */
		int tagStart = UNDEFINED;
		int tagEnd = UNDEFINED;
		private boolean isCollecting = true;

		private final OutputStream out;

		private ByteArrayOutputStream collection;

		public NameSpaceSorterStream(OutputStream out, NameSpaceOrder nameSpaceOrder) {
			this.collection = new ByteArrayOutputStream(INITIAL_CAPACITY);
			this.out = out;
			this.nameSpaceOrder = nameSpaceOrder;
		}

		@Override
		public void flush() throws IOException {
			out.flush();
			super.flush();
		}

		@Override
		public void close() throws IOException {
			// Still collecting means the second tag never closed, so the buffered prefix is
			// written unchanged before out is closed.
			if (isCollecting) {
				writeCollected();
				collection = null;
			}
			out.close();
			super.close();
		}

		@Override
		public void write(int b) throws IOException {
			if (isCollecting) {

				collect(b);

				updateCollectingState(b);

				// Collection has just ended at the '>' of the second tag, so the whole prefix is
				// decided once, here.
				if (!isCollecting) {

					byte[] collectedBytes = collection.toByteArray();
					NameSpaceOrder current = getNameSpaceOrder(collectedBytes);

					// Already in the wanted order, so written as is. Otherwise swapNameSpaces
					// exchanges the two declarations; if either is missing it returns false and
					// the prefix is written unchanged.
					if (nameSpaceOrder != NameSpaceOrder.UNDEFINED && current == nameSpaceOrder) {
						writeCollected();
					} else {
						StringBuilder tags = new StringBuilder(new String(collectedBytes, StandardCharsets.UTF_8));
						if (swapNameSpaces(tags)) {
							out.write(tags.toString().getBytes(StandardCharsets.UTF_8));
						} else {
							writeCollected();
						}
					}
					// The buffer is no longer needed; later bytes bypass it because isCollecting
					// is now false.
					collection = null;
				}
			} else {
				this.out.write(b);
			}
		}

		private void writeCollected() throws IOException {
			this.out.write(collection.toByteArray());
		}

		private void collect(int b) {
			this.collection.write(b);
		}

		/**
		 * Counts '<' up to the second one and records its buffer index; from then on the first '>'
		 * ends collection. A '>' seen before the second '<' is ignored.
		 */
		private void updateCollectingState(int b) {
			if (tagStart == UNDEFINED) {
				if (b == '<') {
					tagCounter++;
					if (tagCounter == TARGET_TAG_NUMBER) {
						tagStart = collection.size() - 1;
					}
				}
			} else {
				if (b == '>') {
					tagEnd = collection.size();
					isCollecting = false;
				}
			}
		}

		/**
		 * Swaps the first xmlns:con="..." and xmlns:xsi="..." attributes, each with its leading
		 * whitespace; the later match is replaced first so the earlier match's offsets stay valid.
		 * For <a xmlns:con="c" xmlns:xsi="x"> the result is <a xmlns:xsi="x" xmlns:con="c">.
		 * Returns false, changing nothing, if either is missing.
		 */
		private boolean swapNameSpaces(StringBuilder sb) {
			String xsi;
			String con;
			Pattern conPattern = Pattern.compile("\\sxmlns:con=\"([^\"]*)\"");
			Pattern xsiPattern = Pattern.compile("\\sxmlns:xsi=\"([^\"]*)\"");
			Matcher conMatcher = conPattern.matcher(sb);
			Matcher xsiMatcher = xsiPattern.matcher(sb);
			if (!conMatcher.find() || !xsiMatcher.find()) {
				return false;
			} else {
				xsi = xsiMatcher.group();
				con = conMatcher.group();
				if (conMatcher.start() < xsiMatcher.start()) {
					sb.replace(xsiMatcher.start(), xsiMatcher.end(), con);
					sb.replace(conMatcher.start(), conMatcher.end(), xsi);
				} else {
					sb.replace(conMatcher.start(), conMatcher.end(), xsi);
					sb.replace(xsiMatcher.start(), xsiMatcher.end(), con);
				}
			}
			return true;
		}
	}
}
