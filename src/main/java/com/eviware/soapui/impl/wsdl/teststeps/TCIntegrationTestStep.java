/*
 * Runs an external test runner executable on Windows as a test step, building its command line
 * from the step's settings and turning the process outcome into a pass or fail result with a
 * description. Every setting lives in a field, is read from the step's XML config at construction
 * and written back by updateConfig, and is exposed both as a bean property and for property
 * expansion. run checks the license, the OS, the runner, the suite file and the timeout, then
 * builds the arguments, expands them, starts the process and maps its exit value through rCodes.
 * The list of installed runners is static, so all instances share it, and each constructor reloads
 * it.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.eviware.soapui.tools.TestCompleteIntegrationUtil;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.ReadyApiPaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class TCIntegrationTestStep extends WsdlTestStepWithProperties implements PropertyExpansionContainer {
	
	/**
	 * Loaded through SVGCollectionManager in the constructor, and only when the step is not built
	 * for a load test.
	 */
	public static final String ICON_NAME = "/tc_i_step.svg";

	/**
	 * Values of runMode that pick which selection arguments run appends. A null or empty runMode
	 * falls back to SUITE, which has no case in the switch, so only the suite file is passed.
	 */
	public static final String SELECT_CODE_SUITE = "SUITE";
	public static final String SELECT_CODE_PROJECT = "PROJECT";
	public static final String SELECT_CODE_KEYWORD_TEST = "TEST";
	public static final String SELECT_CODE_UNIT = "UNIT";
	public static final String SELECT_CODE_OTHER = "OTHER";

	/**
	 * Command-line switches for the runner. Keys ending in a colon are joined with their value
	 * into a single argument, e.g. "/project:" plus Orders gives "/project:Orders".
	 */
	public static final String TC_KEY_EXIT = "/exit";
	public static final String TC_KEY_RUN = "/run";
	public static final String TC_KEY_PROJECT = "/project:";
	public static final String TC_KEY_UNIT = "/unit:";
	public static final String TC_KEY_ROUTINE = "/routine:";
	public static final String TC_KEY_TEST = "/test:";

	public static final String TC_KEY_TIMEOUT = "/Timeout:";
	public static final String TC_KEY_EXPORT_LOG = "/ExportLog:";
	public static final String TC_KEY_ERROR_LOG = "/ErrorLog:";
	public static final String TC_KEY_DO_NOT_SHOW_LOG = "/DoNotShowLog";
	public static final String TC_KEY_SILENT_MODE = "/SilentMode";
	public static final String TC_KEY_T_KEYWORD_TESTS = "/keywordtests:";
	/**
	 * Names of the two result properties, used as config keys, bean property names and expansion
	 * names.
	 */
	public static final String EXECUTION_RESULT = "executionResult";
	public static final String RESULT_DESCRIPTION = "resultDescription";

	/**
	 * Each name serves three purposes: config key in readConfig and updateConfig, bean property
	 * name in the constructor, and property name in getPropertyExpansions.
	 */
	public static final String TEST_RUNNER_PROP_NAME = "testRunner";
	public static final String TIMEOUT_PROP_NAME = "timeout";
	public static final String PROJECT_SUITE_FILE_PROP_NAME = "projectSuiteFile";
	public static final String PROJECT_NAME_PROP_NAME = "projectName";
	public static final String SCRIPT_UNIT_PROP_NAME = "scriptUnit";
	public static final String SCRIPT_ROUTINE_PROP_NAME = "scriptRoutine";
	public static final String SILENT_MODE_PROP_NAME = "silentMode";
	public static final String EXPORT_TEST_LOG_PROP_NAME = "exportTestLog";
	public static final String SILENT_MODE_LOG_PROP_NAME = "silentModeLog";
	public static final String WARNING_AS_ERROR_PROP_NAME = "warningAsError";
	public static final String SHOW_TEST_LOG_PROP_NAME = "showTestLog";
	public static final String RUN_MODE_PROP_NAME = "runMode";
	public static final String TEST_PROP_NAME = "test";
	public static final String OTHER_TEST_PROP_NAME = "otherTest";
	public static final String OTHER_ARGS_PROP_NAME = "otherArgs";
	
	/**
	 * Created in the application data directory. run deletes it before each launch and inspects it
	 * afterwards to find failures that the exit value hides.
	 */
	public static final String TEMPORARY_ERROR_LOG_NAME = "TestCompleteErrorLogTemp.log";

	private static final MessageSupport messages = MessageSupport.getMessages(TCIntegrationTestStep.class);

	/**
	 * Codes 0 to 4 are compared directly with the process exit value. 5 is produced by
	 * getExecutionResultOfFinishedProcess, and the negative ones are set by run itself. An exit
	 * value with no entry in rCodes gets an empty description.
	 */
	private static final int TCI_ERR_CODE_TC_EXEC_OK = 0;
	private static final int TCI_ERR_CODE_TC_EXEC_WARNING = 1;
	private static final int TCI_ERR_CODE_TC_EXEC_ERROR = 2;
	private static final int TCI_ERR_CODE_TC_EXEC_NORUN = 3;
	private static final int TCI_ERR_CODE_TC_EXEC_TEMEOUT = 4;
	private static final int TCI_ERR_CODE_TC_FAIL = 5;
	private static final int TCI_ERR_CODE_TC_EXEC_RERUN = 1000;
	private static final int TCI_ERR_CODE_TC_EXEC_NOLICENSE = -1;
	private static final int TCI_ERR_CODE_INTERNAL_ERROR = -5000;
	private static final int TCI_ERR_CODE_TC_ERROR = -5001;
	private static final int TCI_ERR_CODE_NOT_SUPPORT_OS = -5002;
	private static final int TCI_ERR_CODE_OSEXEC_ERROR = -5003;

	/**
	 * Pairs a result code with its localized message so that getDescriptionByErrCode can look it
	 * up.
	 */
	private static class resultCode {
		int code;
		String description;

		public resultCode(int code, String description) {
			this.code = code;
			this.description = description;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}
	}

	/**
	 * Static and shared by all steps. Each constructor appends the full set again, but lookup
	 * stops at the first match, so repeated entries give the same text.
	 */
	private static final List<resultCode> rCodes = new ArrayList<resultCode>();
	/**
	 * Static, so it is replaced for every instance by each constructor and by setTestRunner(List).
	 * getExecByName and enumInstalledVersions read it.
	 */
	private static List<TestCompleteIntegrationUtil.TCItem> testRunners;

	/**
	 * run sets this to the internal-error code before its checks, so an early failure reports that
	 * description unless a later step overwrites it.
	 */
	private int executionResult = TCI_ERR_CODE_TC_EXEC_OK;
	private String resultDescription = "";
	private String testRunner;
	private String timeout;
	private String exportTestLog;
	private String silentModeLog;
	private String projectSuiteFile;
	private String projectName;
	private String scriptUnit;
	private String scriptRoutine;
	private boolean silentMode;
	private boolean showTestLog;
	private boolean warningAsError;
	private String runMode;
	private String otherTest;
	private String test;
	private String otherArgs;

	/**
	 * Fields are loaded from config before the bean properties are registered, so the properties
	 * start with the stored values. A new step that has no config and is not for a load test gets
	 * its current field values written out by updateConfig. A load-test copy that has no config
	 * keeps Java defaults: null strings and false booleans.
	 */
	public TCIntegrationTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
		super(testCase, config, true, forLoadTest);

		rCodes.add(new resultCode(TCI_ERR_CODE_TC_EXEC_OK, ""));
		rCodes.add(new resultCode(TCI_ERR_CODE_TC_EXEC_WARNING, messages.get("TCIntegrationTestStep.resultMessages.warning")));
		rCodes.add(new resultCode(TCI_ERR_CODE_TC_EXEC_ERROR, messages.get("TCIntegrationTestStep.resultMessages.error")));
		rCodes.add(new resultCode(TCI_ERR_CODE_TC_EXEC_NORUN, messages.get("TCIntegrationTestStep.resultMessages.norun")));
		rCodes.add(new resultCode(TCI_ERR_CODE_TC_EXEC_TEMEOUT, messages.get("TCIntegrationTestStep.resultMessages.timeout")));
		rCodes.add(new resultCode(TCI_ERR_CODE_TC_EXEC_RERUN, messages.get("TCIntegrationTestStep.resultMessages.rerun")));
		rCodes.add(new resultCode(TCI_ERR_CODE_TC_EXEC_NOLICENSE, messages.get("TCIntegrationTestStep.resultMessages.nolicense")));
		rCodes.add(new resultCode(TCI_ERR_CODE_INTERNAL_ERROR, messages.get("TCIntegrationTestStep.resultMessages.internalError")));
		rCodes.add(new resultCode(TCI_ERR_CODE_TC_ERROR, messages.get("TCIntegrationTestStep.resultMessages.tcExecutionError")));
		rCodes.add(new resultCode(TCI_ERR_CODE_OSEXEC_ERROR, messages.get("TCIntegrationTestStep.resultMessages.osExecutionError")));
		rCodes.add(new resultCode(TCI_ERR_CODE_NOT_SUPPORT_OS, messages.get("TCIntegrationTestStep.resultMessages.notSupportOS")));
		rCodes.add(new resultCode(TCI_ERR_CODE_TC_FAIL, messages.get("TCIntegrationTestStep.resultMessages.fail")));

		if (!forLoadTest) {
			setIcon(SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.DEFAULT));
		}

		// A null inner config marks a step that has never been saved, so there is nothing to read.
		if (config.getConfig() == null) {
			if (!forLoadTest) {
				updateConfig();
			}
		} else {
			readConfig();
		}

		// Each entry exposes a field under the given property name through the matching bean
		// getter and setter on this step.
		addProperty(new TestStepBeanProperty(EXECUTION_RESULT, false, this, "executionResult", this));
		addProperty(new TestStepBeanProperty(RESULT_DESCRIPTION, false, this, "resultDescription", this));
		addProperty(new TestStepBeanProperty(TEST_RUNNER_PROP_NAME, false, this, "testRunner", this));
		addProperty(new TestStepBeanProperty(PROJECT_SUITE_FILE_PROP_NAME, false, this, "projectSuiteFile", this));
		addProperty(new TestStepBeanProperty(RUN_MODE_PROP_NAME, false, this, "runMode", this));
		addProperty(new TestStepBeanProperty(PROJECT_NAME_PROP_NAME, false, this, "projectName", this));
		addProperty(new TestStepBeanProperty(TEST_PROP_NAME, false, this, "test", this));
		addProperty(new TestStepBeanProperty(OTHER_ARGS_PROP_NAME, false, this, "otherArgs", this));
		addProperty(new TestStepBeanProperty(SCRIPT_UNIT_PROP_NAME, false, this, "scriptUnit", this));
		addProperty(new TestStepBeanProperty(SCRIPT_ROUTINE_PROP_NAME, false, this, "scriptRoutine", this));
		addProperty(new TestStepBeanProperty(EXPORT_TEST_LOG_PROP_NAME, false, this, "exportTestLog", this));
		addProperty(new TestStepBeanProperty(SILENT_MODE_PROP_NAME, false, this, "silentMode", this));
		addProperty(new TestStepBeanProperty(SILENT_MODE_LOG_PROP_NAME, false, this, "silentModeLog", this));
		addProperty(new TestStepBeanProperty(OTHER_TEST_PROP_NAME, false, this, "otherTest", this));
		addProperty(new TestStepBeanProperty(TIMEOUT_PROP_NAME, false, this, "timeout", this));
		addProperty(new TestStepBeanProperty(SHOW_TEST_LOG_PROP_NAME, false, this, "showTestLog", this));
		addProperty(new TestStepBeanProperty(WARNING_AS_ERROR_PROP_NAME, false, this, "warningAsError", this));

		// Reloading here means the runner list reflects the installed runners as of the most
		// recent step construction.
		testRunners = TestCompleteIntegrationUtil.getItemsList();
	}

	/**
	 * Expects both strings to contain a dot and keeps the text before the first one, e.g. run
	 * "Runner.exe" and ver "15.20.1" give "Runner 15".
	 */
	private static String getExecItemView(TestCompleteIntegrationUtil.TCItem item) {
		String productName = item.getRun().substring(0, item.getRun().indexOf('.'));
		String versionName = item.getVer().substring(0, item.getVer().indexOf('.'));
		return new StringBuilder(productName).append(" ").append(versionName).toString();
	}

	/**
	 * Maps each display name to its full version string. Two items with the same product and major
	 * version share a key, so the later one wins. testRunners must already be set by a constructor
	 * or by setTestRunner.
	 */
	public static Map<String, String> enumInstalledVersions() {
		Map<String, String> result = new HashMap<String, String>();
		for (TestCompleteIntegrationUtil.TCItem item : testRunners) {
			String displayName = getExecItemView(item);
			result.put(displayName, item.getVer());
		}
		return result;
	}

	/**
	 * Round-trips the text through parseInt so that only canonical integers pass: "42" is
	 * accepted, while "042", "+5" and " 5" are rejected. null and out-of-range values throw inside
	 * parseInt and return false.
	 */
	private static boolean isParsedInt(String value) {
		try {
			int parse = Integer.parseInt(value);
			String compare = String.valueOf(parse);
			return value.equals(compare);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean getSilentMode() {
		return silentMode;
	}

	/**
	 * Does nothing when the value is unchanged. Otherwise it persists the value, notifies
	 * listeners, and fires a property value change with the string forms, which setRunInSilentMode
	 * does not do.
	 */
	public void setInSilentMode(boolean silentMode) {
		boolean old = this.silentMode;
		if (old == silentMode) {
			return;
		}

		this.silentMode = silentMode;
		updateConfig();
		notifyPropertyChanged(SILENT_MODE_PROP_NAME, old, silentMode);
		firePropertyValueChanged(SILENT_MODE_PROP_NAME, String.valueOf(old), String.valueOf(silentMode));
	}

	public boolean getShowTestLog() {
		return showTestLog;

	}

	/**
	 * Uses the same unchanged-value shortcut and the same two notifications as setInSilentMode.
	 */
	public void setShowTestLog(boolean showTestLog) {
		boolean old = this.showTestLog;
		if (old == showTestLog) {
			return;
		}

		this.showTestLog = showTestLog;
		updateConfig();
		notifyPropertyChanged(SHOW_TEST_LOG_PROP_NAME, old, showTestLog);
		firePropertyValueChanged(SHOW_TEST_LOG_PROP_NAME, String.valueOf(old), String.valueOf(showTestLog));
	}

	public boolean getWarningAsError() {
		return warningAsError;
	}

	/**
	 * Missing keys default to an empty string, the OK result, and true for each of the three
	 * flags, so an old config runs silently, shows the log and treats warnings as errors.
	 */
	private void readConfig() {
		XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader(((TestStepConfig) getConfig()).getConfig());
		timeout = reader.readString(TIMEOUT_PROP_NAME, "");
		executionResult = reader.readInt(EXECUTION_RESULT, TCI_ERR_CODE_TC_EXEC_OK);
		resultDescription = reader.readString(RESULT_DESCRIPTION, "");
		testRunner = reader.readString(TEST_RUNNER_PROP_NAME, "");
		runMode = reader.readString(RUN_MODE_PROP_NAME, "");
		exportTestLog = reader.readString(EXPORT_TEST_LOG_PROP_NAME, "");
		silentModeLog = reader.readString(SILENT_MODE_LOG_PROP_NAME, "");
		projectSuiteFile = reader.readString(PROJECT_SUITE_FILE_PROP_NAME, "");
		projectName = reader.readString(PROJECT_NAME_PROP_NAME, "");
		scriptUnit = reader.readString(SCRIPT_UNIT_PROP_NAME, "");
		scriptRoutine = reader.readString(SCRIPT_ROUTINE_PROP_NAME, "");
		silentMode = reader.readBoolean(SILENT_MODE_PROP_NAME, true);
		showTestLog = reader.readBoolean(SHOW_TEST_LOG_PROP_NAME, true);
		warningAsError = reader.readBoolean(WARNING_AS_ERROR_PROP_NAME, true);
		otherTest = reader.readString(OTHER_TEST_PROP_NAME, "");
		test = reader.readString(TEST_PROP_NAME, "");
		otherArgs = reader.readString(OTHER_ARGS_PROP_NAME, "");
	}

	/**
	 * Rewrites the whole config from every field on each call, so a change to one setter is
	 * persisted together with the others. The write is skipped when the step has no config object.
	 */
	private void updateConfig() {
		XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
		builder.add(TIMEOUT_PROP_NAME, timeout);
		builder.add(EXECUTION_RESULT, executionResult);
		builder.add(RESULT_DESCRIPTION, resultDescription);
		builder.add(TEST_RUNNER_PROP_NAME, testRunner);
		builder.add(RUN_MODE_PROP_NAME, runMode);
		builder.add(EXPORT_TEST_LOG_PROP_NAME, exportTestLog);
		builder.add(SILENT_MODE_LOG_PROP_NAME, silentModeLog);
		builder.add(PROJECT_SUITE_FILE_PROP_NAME, projectSuiteFile);
		builder.add(PROJECT_NAME_PROP_NAME, projectName);
		builder.add(SCRIPT_UNIT_PROP_NAME, scriptUnit);
		builder.add(SCRIPT_ROUTINE_PROP_NAME, scriptRoutine);
		builder.add(SILENT_MODE_PROP_NAME, silentMode);
		builder.add(SHOW_TEST_LOG_PROP_NAME, showTestLog);
		builder.add(WARNING_AS_ERROR_PROP_NAME, warningAsError);
		builder.add(TEST_PROP_NAME, test);
		builder.add(OTHER_TEST_PROP_NAME, otherTest);
		builder.add(OTHER_ARGS_PROP_NAME, otherArgs);

		if (getConfig() != null) {
			((TestStepConfig) getConfig()).setConfig(builder.finish());
		}
	}

	public int getExecutionResult() {
		return executionResult;
	}

	/**
	 * This setter and the other plain setters below always persist and notify, even when the value
	 * is unchanged.
	 */
	public void setExecutionResult(int executionResult) {
		int old = this.executionResult;
		this.executionResult = executionResult;
		updateConfig();
		notifyPropertyChanged(EXECUTION_RESULT, old, executionResult);
	}

	public String getResultDescription() {
		return resultDescription;
	}

	public void setResultDescription(String resultDescription) {
		String old = this.resultDescription;
		this.resultDescription = resultDescription;
		updateConfig();
		notifyPropertyChanged(RESULT_DESCRIPTION, old, resultDescription);
	}

	public String getProjectSuiteFile() {
		return projectSuiteFile;
	}

	public void setProjectSuiteFile(String projectSuiteFile) {
		String old = this.projectSuiteFile;
		this.projectSuiteFile = projectSuiteFile;
		updateConfig();
		notifyPropertyChanged(PROJECT_SUITE_FILE_PROP_NAME, old, projectSuiteFile);
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		String old = this.projectName;
		this.projectName = projectName;
		updateConfig();
		notifyPropertyChanged(PROJECT_NAME_PROP_NAME, old, projectName);
	}

	public String getScriptUnit() {
		return scriptUnit;
	}

	public void setScriptUnit(String scriptUnit) {
		String old = this.scriptUnit;
		this.scriptUnit = scriptUnit;
		updateConfig();
		notifyPropertyChanged(SCRIPT_UNIT_PROP_NAME, old, scriptUnit);
	}

	public String getScriptRoutine() {
		return scriptRoutine;
	}

	public void setScriptRoutine(String scriptRoutine) {
		String old = this.scriptRoutine;
		this.scriptRoutine = scriptRoutine;
		updateConfig();
		notifyPropertyChanged(SCRIPT_ROUTINE_PROP_NAME, old, scriptRoutine);
	}

	/**
	 * Finds the executable path of the installed runner whose display name equals the testRunner
	 * setting. Returns null when the list is null or empty or nothing matches, and run reports
	 * that as an illegal testRunner parameter.
	 */
	private String getExecByName(String itemView) {
		if (testRunners != null && testRunners.size() > 0) {
			for (TestCompleteIntegrationUtil.TCItem item : testRunners) {
				String cmp = getExecItemView(item);
				if (cmp.equals(itemView)) {
					return item.getExec();
				}
			}
		}
		return null;
	}

	public List<TestCompleteIntegrationUtil.TCItem> getAutoRunPaths() {
		return testRunners;
	}

	/**
	 * Replaces the shared static list, so the change affects every step, not only this one.
	 */
	public void setTestRunner(List<TestCompleteIntegrationUtil.TCItem> testRunners) {
		TCIntegrationTestStep.testRunners = testRunners;
	}

	public boolean isRunInSilentMode() {
		return silentMode;
	}

	/**
	 * Unlike setInSilentMode, this always persists and notifies and fires no property value
	 * change.
	 */
	public void setRunInSilentMode(boolean silentMode) {
		boolean old = this.silentMode;
		this.silentMode = silentMode;
		updateConfig();
		notifyPropertyChanged(SILENT_MODE_PROP_NAME, old, silentMode);
	}

	public String getTestRunner() {
		return testRunner;
	}

	public void setTestRunner(String testRunner) {
		String old = this.testRunner;
		this.testRunner = testRunner;
		updateConfig();
		notifyPropertyChanged(TEST_RUNNER_PROP_NAME, old, testRunner);
	}

	public String getRunMode() {
		return runMode;
	}

	public void setRunMode(String runMode) {
		String old = this.runMode;
		this.runMode = runMode;
		updateConfig();
		notifyPropertyChanged(RUN_MODE_PROP_NAME, old, runMode);
	}

	public String getOtherTest() {
		return otherTest;
	}

	public void setOtherTest(String otherTest) {
		String old = this.otherTest;
		this.otherTest = otherTest;
		updateConfig();
		notifyPropertyChanged(OTHER_TEST_PROP_NAME, old, otherTest);
	}

	public String getTest() {
		return test;
	}

	public void setTest(String test) {
		String old = this.test;
		this.test = test;
		updateConfig();
		notifyPropertyChanged(TEST_PROP_NAME, old, test);
	}

	public String getOtherArgs() {
		return otherArgs;
	}

	public void setOtherArgs(String otherArgs) {
		String old = this.otherArgs;
		this.otherArgs = otherArgs;
		updateConfig();
		notifyPropertyChanged(OTHER_ARGS_PROP_NAME, old, otherArgs);
	}

	public String getExportTestLog() {
		return exportTestLog;
	}

	public void setExportTestLog(String exportTestLog) {
		String old = this.exportTestLog;
		this.exportTestLog = exportTestLog;
		updateConfig();
		notifyPropertyChanged(EXPORT_TEST_LOG_PROP_NAME, old, exportTestLog);
	}

	public String getSilentModeLog() {
		return silentModeLog;
	}

	public void setSilentModeLog(String silentModeLog) {
		String old = this.silentModeLog;
		this.silentModeLog = silentModeLog;
		updateConfig();
		notifyPropertyChanged(SILENT_MODE_LOG_PROP_NAME, old, silentModeLog);
	}

	/**
	 * The inverse of showTestLog. When true, run adds the do-not-show-log switch.
	 */
	public boolean isDoNotShowLog() {
		return !showTestLog;
	}

	public boolean isWarningAsError() {
		return warningAsError;
	}

	public void setWarningAsError(boolean warningAsError) {
		boolean old = this.warningAsError;
		if (old == warningAsError) {
			return;
		}

		this.warningAsError = warningAsError;
		updateConfig();
		notifyPropertyChanged(WARNING_AS_ERROR_PROP_NAME, old, warningAsError);
		firePropertyValueChanged(WARNING_AS_ERROR_PROP_NAME, String.valueOf(old), String.valueOf(warningAsError));
	}

	public String getTimeout() {
		return timeout;
	}

	/**
	 * Kept as text. run accepts it only when it is empty or a canonical integer according to
	 * isParsedInt.
	 */
	public void setTimeout(String timeout) {
		String old = this.timeout;
		this.timeout = timeout;
		updateConfig();
		notifyPropertyChanged(TIMEOUT_PROP_NAME, old, timeout);
	}

	@Override
	public PropertyExpansion[] getPropertyExpansions() {
		List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, RESULT_DESCRIPTION));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, EXECUTION_RESULT));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, TIMEOUT_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, TEST_RUNNER_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, EXPORT_TEST_LOG_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, SILENT_MODE_LOG_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, PROJECT_SUITE_FILE_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, PROJECT_NAME_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, SCRIPT_UNIT_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, SCRIPT_ROUTINE_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, SILENT_MODE_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, SHOW_TEST_LOG_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, WARNING_AS_ERROR_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, RUN_MODE_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, TEST_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, OTHER_TEST_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, OTHER_ARGS_PROP_NAME));

		return result.toArray(new PropertyExpansion[result.size()]);
	}

	@Override
	public boolean isDisabled() {
		if (isDisabledBySystem()) {
			return true;
		}
		return super.isDisabled();
	}

	public boolean isDisabledBySystem() {
		return !UISupport.isWindows();
	}

	@Override
	public String getLabel() {
		final String name = getName();

		if (isDisabledBySystem()) {
			return name + " (Windows Only)";
		}

		return super.getLabel();
	}

	/**
	 * Expands the name against the run context before deleting it. A failed delete or any
	 * exception is only logged, so the caller continues either way.
	 */
	private void deleteFileIfExist(String fileName, TestCaseRunContext context){
		try {
			PropertyExpander expander = PropertyExpander.getDefaultExpander();
			final String expandedName = expander.expand(context, fileName);
			File file = new File(expandedName);
			if (file.exists() && !file.delete()) {
				Logging.log(String.format(messages.get("TCIntegrationTestStep.fileActions.error.canNotDeleteBecause"), file));
			}
		}
		catch (Exception e) {
			Logging.log(String.format(messages.get("TCIntegrationTestStep.fileActions.error.canNotDeleteBecause"), e.getMessage()));
		}
	}

	@Override
	public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
		Analytics.trackAction(ReadyApiActions.RUN_TEST_STEP, new String[]{"Type", "TCIntegration", "RunTestStepType", "TCIntegration"});
		executionResult = TCI_ERR_CODE_INTERNAL_ERROR;
		if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
			return createNoLicenseResult();
		}

		WsdlTestStepResult result = new WsdlTestStepResult(this);
		result.startTimer();
		// Checked again here, not only in isDisabled, so a step run directly on another OS still
		// fails with the not-supported description.
		if (!UISupport.isWindows()) {
			executionResult = TCI_ERR_CODE_NOT_SUPPORT_OS;
			resultDescription = getDescriptionByErrCode(executionResult);
			result.addMessage(getDescriptionByErrCode(executionResult));
			result.setStatus(TestStepResult.TestStepStatus.FAILED);
			return result;
		}

		// Converts the display name in testRunner into the executable path of the matching
		// installed runner, then expands it.
		String exec = null;
		String execAuto = getTestRunner();
		exec = getExecByName(execAuto);
		exec = context.expand(exec);
		if (exec == null) {
			result.addMessage(illegalParameter(TEST_RUNNER_PROP_NAME));
			result.setStatus(TestStepResult.TestStepStatus.FAILED);
			resultDescription = getDescriptionByErrCode(executionResult);
			return result;
		}

		// The path must name an existing regular file. A directory is rejected as well.
		File exeFile = new File(exec);
		if (!exeFile.exists() || exeFile.isDirectory()) {
			result.addMessage("File to run \"" + exec + "\" not found");
			result.setStatus(TestStepResult.TestStepStatus.FAILED);
			resultDescription = getDescriptionByErrCode(executionResult);
			return result;
		}
		// The project suite file is the only selection that is always required. Every run mode
		// passes it.
		if (StringUtils.isNullOrEmpty(projectSuiteFile)) {
			result.addMessage(illegalParameter(PROJECT_SUITE_FILE_PROP_NAME));
			result.setStatus(TestStepResult.TestStepStatus.FAILED);
			resultDescription = getDescriptionByErrCode(executionResult);
			return result;
		}
		// An empty timeout is allowed and simply omitted. "30" passes, while "30s" fails here
		// before anything is launched.
		if (!StringUtils.isNullOrEmpty(timeout) && !isParsedInt(getTimeout())) {
			result.addMessage(illegalParameter_Int(TIMEOUT_PROP_NAME));
			result.setStatus(TestStepResult.TestStepStatus.FAILED);
			resultDescription = getDescriptionByErrCode(executionResult);
			return result;
		}
		try {
			String modeMakeParams = getRunMode();
			if (modeMakeParams == null || modeMakeParams.length() == 0) {
				modeMakeParams = SELECT_CODE_SUITE;
			}
			// Argument order is: executable, exit and run switches, optional silent and no-log
			// switches, suite file, mode-specific selections, timeout, export log, extra args, and
			// finally the error log. Double quotes are stripped from the project, test, unit and
			// routine names.
			List<String> list = new ArrayList<String>();
			list.add(exec);
			list.add(TC_KEY_EXIT);
			list.add(TC_KEY_RUN);
			if (getSilentMode()) {
				list.add(TC_KEY_SILENT_MODE);
			}
			if (isDoNotShowLog()) {
				list.add(TC_KEY_DO_NOT_SHOW_LOG);
			}
			list.add(projectSuiteFile);
			// Only PROJECT, TEST, UNIT and OTHER add selections. SUITE and any unrecognised value
			// add nothing beyond the suite file.
			switch (modeMakeParams) {
				case SELECT_CODE_PROJECT:
					if (!StringUtils.isNullOrEmpty(projectName)) {
						list.add(TC_KEY_PROJECT.concat(projectName.replace("\"", "")));
					}
					break;
				case SELECT_CODE_KEYWORD_TEST:
					if (!StringUtils.isNullOrEmpty(projectName)) {
						list.add(TC_KEY_PROJECT.concat(projectName.replace("\"", "")));
					}
					if (!StringUtils.isNullOrEmpty(test)) {
						list.add(TC_KEY_T_KEYWORD_TESTS.concat(test.replace("\"", "")));
					}
					break;
				case SELECT_CODE_UNIT:
					if (!StringUtils.isNullOrEmpty(projectName)) {
						list.add(TC_KEY_PROJECT.concat(projectName.replace("\"", "")));
					}
					if (!StringUtils.isNullOrEmpty(scriptUnit)) {
						list.add(TC_KEY_UNIT.concat(scriptUnit.replace("\"", "")));
					}
					if (!StringUtils.isNullOrEmpty(scriptRoutine)) {
						list.add(TC_KEY_ROUTINE.concat(scriptRoutine.replace("\"", "")));
					}
					break;
				case SELECT_CODE_OTHER:
					if (!StringUtils.isNullOrEmpty(projectName)) {
						list.add(TC_KEY_PROJECT.concat(projectName.replace("\"", "")));
					}
					if (!StringUtils.isNullOrEmpty(otherTest)) {
						list.add(TC_KEY_TEST.concat(otherTest.replace("\"", "")));
					}
					break;
			}
			if (!StringUtils.isNullOrEmpty(timeout)) {
				list.add(TC_KEY_TIMEOUT.concat(getTimeout()));
			}
			// The old export log is removed first, so that a file found after the run comes from
			// this run.
			if (!StringUtils.isNullOrEmpty(exportTestLog)) {
				list.add(TC_KEY_EXPORT_LOG.concat(exportTestLog));
				deleteFileIfExist(exportTestLog, context);
			}

			// Copying the error log to silentModeLog is enabled only in silent mode with a log
			// path set. The old copy is deleted first for the same reason as the export log.
			boolean errorReportInSilentMode = false;
			if (getSilentMode() && !StringUtils.isNullOrEmpty(silentModeLog)) {
				errorReportInSilentMode = true;
				deleteFileIfExist(silentModeLog, context);
			}
			// Passed to the runner as one argument. It is not split on spaces.
			if (!StringUtils.isNullOrEmpty(otherArgs)) {
				list.add(otherArgs);
			}
			// Always appended, because getExecutionResultOfFinishedProcess relies on this file to
			// detect failures that exit with 0.
			String errorLog = ReadyApiPaths.readyApiDataDir().normalize() + File.separator + TEMPORARY_ERROR_LOG_NAME;
			list.add(TC_KEY_ERROR_LOG.concat(errorLog));
			deleteFileIfExist(errorLog, context);

			// Expansion happens after the list is complete, so expressions in any setting,
			// including the switches built from them, are resolved against the current run
			// context.
			PropertyExpander expander = PropertyExpander.getDefaultExpander();
			for (int i = 0; i < list.size(); i++) {
				String element = list.get(i);
				element = expander.expand(context, element);
				list.set(i, element);
			}
			String[] command = list.toArray(new String[list.size()]);

			Logging.log("Run TestComplete Test Step command line: " + list.toString());
			try {
				// Any exception while launching or reading the outcome, including an IOException
				// from copying the error log, maps to the OS execution error code.
				Process process = TestCompleteIntegrationUtil.exec(command, false, true);
				final String expandedName = expander.expand(context, errorLog);
				File errorLogFile = new File(expandedName);
				executionResult = getExecutionResultOfFinishedProcess(process, errorLogFile, errorReportInSilentMode );
			} catch (Exception e) {
				executionResult = TCI_ERR_CODE_OSEXEC_ERROR;
			}
			// Exit 0 always passes. A warning passes only when warningAsError is false, so with
			// the default true an exit value of 1 fails with the warning description. Every other
			// value fails.
			if (executionResult == TCI_ERR_CODE_TC_EXEC_OK || (executionResult == TCI_ERR_CODE_TC_EXEC_WARNING && !isWarningAsError())) {
				result.setStatus(TestStepResult.TestStepStatus.OK);
			} else {
				result.addMessage(new StringBuilder("TCIntegration Run Result : ").append(getDescriptionByErrCode(executionResult)).toString());
				result.setStatus(TestStepResult.TestStepStatus.FAILED);
			}
		} catch (Exception ex) {
			result.addMessage(new StringBuilder("TCIntegration Exception").append(ex.getMessage()).toString());
			result.setStatus(TestStepResult.TestStepStatus.FAILED);
		}
		// Persists the final code so that it survives in the saved config, then sets the
		// description that the resultDescription property reports.
		updateConfig();
		result.stopTimer();
		resultDescription = getDescriptionByErrCode(executionResult);
		return result;
	}
	
	/**
	 * Otherwise the raw exit value is returned as the result code. When the copy is requested, it
	 * is made to silentModeLog before the temporary log is removed. An IOException from the copy
	 * reaches run's launch handler.
	 */
	private int getExecutionResultOfFinishedProcess(Process process, File errorLogFile, boolean errorReportInSilentMode) throws IOException {
		// an error log left behind by a run that exited with 0 still counts as a failure
		if(process.exitValue() == 0 && errorLogFile.exists()) {
			if(errorReportInSilentMode) {
				File copied = new File(silentModeLog);
				FileUtils.copyFile(errorLogFile,copied);
			}
			if(!errorLogFile.delete()){
				Logging.log(String.format(messages.get("TCIntegrationTestStep.fileActions.error.canNotDeleteBecause"), errorLogFile));
			}
			return TCI_ERR_CODE_TC_FAIL;
		}
		return process.exitValue();
	}

	/**
	 * Message used when a required setting is null or empty, or when the runner cannot be
	 * resolved.
	 */
	private String illegalParameter(String name) {
		return "Parameter \"" + name + "\" may not be null or empty";
	}

	/**
	 * Message used when the timeout is not a canonical integer.
	 */
	private String illegalParameter_Int(String name) {
		return "Parameter \"" + name + "\" may not be string";
	}

	/**
	 * Linear search that takes the first entry with a matching code. An unknown code such as 7
	 * gives an empty string.
	 */
	private String getDescriptionByErrCode(int errCode) {
		String res = "";
		for (resultCode rCode : rCodes) {
			if (rCode.getCode() == errCode) {
				res = rCode.getDescription();
				break;
			}
		}
		return res;
	}

}
