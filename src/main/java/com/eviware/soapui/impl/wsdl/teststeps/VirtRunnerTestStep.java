/*
 * Starts or stops a virtual service, either on the local machine or on a remote server, through
 * the virt runner registered for the step's project. The URL, virt name, action and auth profile
 * live in fields. Every setter writes them into the step's XML config through updateConfig, and
 * the constructor reads them back through readConfig. run checks the license and the required
 * fields, expands property expressions, then picks a local or remote call and a run or stop call.
 * A positive runner exit code becomes a failed result through makeException. For remote calls, a
 * username and password come from the project's auth repository entry named by authProfile, but
 * only when that entry is a basic-auth entry.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.teststeps.virtrunner.VirtRunnerCredentials;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.ready.virt.ReadyApiVirtRunner;
import com.eviware.soapui.ready.virt.VirtRunnerRegistry;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.ui.toolbar.ToolbarStateProvider;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.ImageIcon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VirtRunnerTestStep extends WsdlTestStepWithProperties implements PropertyExpansionContainer, ToolbarStateProvider {

	public static final String ICON_NAME = "/virtrunner_teststep.svg";

	/**
	 * The default URL. After expansion, a URL equal to it ignoring case selects the local runner
	 * calls, which take no URL and no credentials.
	 */
	public static final String LOCALHOST = "localhost";
	/**
	 * Only an expanded action exactly equal to this value starts the virt; any other action value,
	 * including an empty one, takes the stop branch in run.
	 */
	public static final String RUN_ACTION = "run";
	public static final String STOP_ACTION = "stop";

	private final static Logger log = LogManager.getLogger(VirtRunnerTestStep.class);
	private final static MessageSupport messages = MessageSupport.getMessages(VirtRunnerTestStep.class);

	private String url = LOCALHOST;
	public static final String URL_PROP_NAME = "url";

	private String server = "";
	public static final String SERVER_PROP_NAME = "server";

	private String action = RUN_ACTION;
	public static final String ACTION_PROP_NAME = "action";

	private String authProfile;
	public static final String AUTH_PROFILE_PROP_NAME = "authProfile";

	/**
	 * A brand-new step, with no config element, gets the defaults written out (localhost, empty
	 * virt name, run), except when it is built for a load test. Then the URL, Virt and Action bean
	 * properties are exposed over url, server and action; authProfile is not exposed as a
	 * property.
	 */
	public VirtRunnerTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
		super(testCase, config, true, forLoadTest);

		if (!forLoadTest) {
			setIcon(SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.DEFAULT));
		}

		if (config.getConfig() == null) {
			if (!forLoadTest) {
				updateConfig();
			}
		} else {
			readConfig();
		}

		addProperty(new TestStepBeanProperty("URL", false, this, URL_PROP_NAME, this));
		addProperty(new TestStepBeanProperty("Virt", false, this, SERVER_PROP_NAME, this));
		addProperty(new TestStepBeanProperty("Action", false, this, ACTION_PROP_NAME, this));
	}

	private void readConfig() {
		XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader((((TestStepConfig) getConfig()).getConfig()));
		url = reader.readString("url", LOCALHOST);
		server = reader.readString("server", "");
		action = reader.readString("action", RUN_ACTION);
		// A missing authProfile entry reads back as null, which getBasicAuthEntry treats as no
		// authorization.
		authProfile = reader.readString("authProfile", null);
	}

	private void updateConfig() {
		XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
		builder.add("url", url);
		builder.add("server", server);
		builder.add("action", action);
		// The placeholder profile "No Authorization" and empty names are left out of the config,
		// so on reload they come back as null.
		if (StringUtils.hasContent(authProfile) && !"No Authorization".equals(authProfile)) {
			builder.add("authProfile", authProfile);
		}
		if (getConfig() != null) {
			((TestStepConfig) getConfig()).setConfig(builder.finish());
		}
	}

	/**
	 * Logs the message for the exit code and throws it, so the step is reported as failed.
	 */
	private void makeException(int exitCode, String virt, String url) throws Exception {
		// Maps the runner exit code to a message. For example, exit code 1 gives the
		// virt-not-found text with the virt name, 2 gives the connection error formatted with the
		// URL, and any other code such as 3 gives the internal-error text. The thrown exception is
		// caught in run, and its message becomes the result message.
		String errorMessage;
		switch (exitCode) {
			case 1:
				errorMessage = messages.get("VirtRunnerTestStep.VirtNotFoundError", "virtual service",
						virt);
				break;
			case 2:
				errorMessage = String.format(messages.get("VirtRunnerTestStep.URLConnectionError"), url);
				break;
			default:
				errorMessage = messages.get("VirtRunnerTestStep.InternalVirtError", "virtual service", virt);
				break;
		}
		log.error(errorMessage);
		Logging.getErrorLog().error(errorMessage);
		throw new Exception(errorMessage);
	}


	private String illegalParameter(String s) {
		// For example, "Virtual Service URL" yields: Parameter "Virtual Service URL" may not be
		// null or empty.
		return "Parameter \"" + s + "\" may not be null or empty";
	}

	/**
	 * Runners that do not implement VirtRunnerCredentials are left untouched. Both values may be
	 * null when no basic-auth profile is selected.
	 */
	protected void setUpVirtRunnerCredentials(ReadyApiVirtRunner rapiVirtRunner) {
		if (!(rapiVirtRunner instanceof VirtRunnerCredentials)) {
			return;
		}
		VirtRunnerCredentials virtRunnerCredentials = (VirtRunnerCredentials) rapiVirtRunner;
		virtRunnerCredentials.setUsername(getUsername());
		virtRunnerCredentials.setPassword(getPassword());
	}

	@Override
	public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {

		// The license check runs before the timer starts, so an unlicensed run returns the
		// no-license result with no timing.
		if (!StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
			return createNoLicenseResult();
		}

		WsdlTestStepResult result = new WsdlTestStepResult(this);
		result.startTimer();

		// These checks look at the raw, unexpanded values, so an expression that later expands to
		// an empty string passes here.
		if (StringUtils.isNullOrEmpty(url)) {
			result.addMessage(illegalParameter("Virtual Service URL"));
			result.setStatus(TestStepResult.TestStepStatus.FAILED);
			return result;
		}
		if (StringUtils.isNullOrEmpty(server)) {
			result.addMessage(illegalParameter("Virtual Service Name"));
			result.setStatus(TestStepResult.TestStepStatus.FAILED);
			return result;
		}

		String virtURL = context.expand(url);
		String virtName = context.expand(server);
		String virtAction = context.expand(action);

		WsdlProject project = (WsdlProject) ModelSupport.getModelItemProject(getModelItem());
		ReadyApiVirtRunner rapiVirtRunner = VirtRunnerRegistry.getRunnerFor(project);

		try {
			if (virtURL.toLowerCase().equals(LOCALHOST)) {
				if (virtAction.equals(RUN_ACTION)) {
					rapiVirtRunner.run(virtName);
					// Only exit codes above zero count as failures; zero or a negative code leaves
					// the step OK.
					if (rapiVirtRunner.getExitCode() > 0) {
						makeException(rapiVirtRunner.getExitCode(), virtName, virtURL);
					}

				} else {
					rapiVirtRunner.stop(virtName);
					if (rapiVirtRunner.getExitCode() > 0) {
						makeException(rapiVirtRunner.getExitCode(), virtName, virtURL);
					}
				}

			} else {
				// Credentials are set just before the remote call, so each run picks up the auth
				// profile as it is at that moment.
				setUpVirtRunnerCredentials(rapiVirtRunner);
				if (virtAction.equals(RUN_ACTION)) {
					rapiVirtRunner.run(virtName, virtURL);
					if (rapiVirtRunner.getExitCode() > 0) {
						makeException(rapiVirtRunner.getExitCode(), virtName, virtURL);
					}

				} else {
					rapiVirtRunner.stop(virtName, virtURL);
					if (rapiVirtRunner.getExitCode() > 0) {
						makeException(rapiVirtRunner.getExitCode(), virtName, virtURL);
					}
				}
			}
		} catch (Exception e) {
			// Catches both runner exceptions and the one from makeException. The timer is stopped
			// here because the normal stopTimer call below is skipped.
			result.stopTimer();
			Logging.logError(e);
			result.addMessage(e.getMessage());
			result.setStatus(TestStepResult.TestStepStatus.FAILED);
			return result;
		}

		result.stopTimer();
		result.setStatus(TestStepResult.TestStepStatus.OK);

		return result;
	}

	@Override
	public PropertyExpansion[] getPropertyExpansions() {
		// Collects property expansions found in the URL, virt name and action values; authProfile
		// is not scanned.
		List<PropertyExpansion> result = new ArrayList<>();
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, URL_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, SERVER_PROP_NAME));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, ACTION_PROP_NAME));
		return result.toArray(new PropertyExpansion[result.size()]);
	}

	@Override
	public boolean isRunActionEnabled() {
		return false;
	}

	public boolean isStopActionAvailable() {
		return false;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * The field is updated and saved to config before both change events fire, so listeners
	 * reading the config already see the new value.
	 */
	public void setUrl(String url) {
		String old = this.url;
		this.url = url;
		updateConfig();
		notifyPropertyChanged(URL_PROP_NAME, old, url);
		firePropertyValueChanged(URL_PROP_NAME, old, url);
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		String old = this.server;
		this.server = server;
		updateConfig();
		notifyPropertyChanged(SERVER_PROP_NAME, old, server);
		firePropertyValueChanged(SERVER_PROP_NAME, old, server);
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		String old = this.action;
		this.action = action;
		updateConfig();
		notifyPropertyChanged(ACTION_PROP_NAME, old, action);
		firePropertyValueChanged(ACTION_PROP_NAME, old, action);
	}

	public String getAuthProfile() {
		return authProfile;
	}

	/**
	 * Saves to config but fires no property change events, unlike the other setters.
	 */
	public void setAuthProfile(String authProfile) {
		this.authProfile = authProfile;
		updateConfig();
	}

	@Override
	public ImageIcon getIcon() {
		return SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.DEFAULT);
	}

	@Nullable
	private AuthEntries.BasicAuthEntry getBasicAuthEntry() {
		String authProfileName = getAuthProfile();
		// Returns null for no profile, the placeholder profile, a name with no repository entry
		// (the instanceof test fails on null), or an entry that is not basic auth.
		if (authProfileName == null || "No Authorization".equals(authProfileName)) {
			return null;
		}

		AuthRepository authRepository = ModelSupport.getModelItemProject(getModelItem()).getAuthRepository();
		AuthEntries.BaseAuthEntry baseAuthEntry = authRepository.getEntry(authProfileName);
		if (!(baseAuthEntry instanceof AuthEntries.BasicAuthEntry)) {
			return null;
		}
		return (AuthEntries.BasicAuthEntry) baseAuthEntry;
	}

	@Nullable
	public String getUsername() {
		AuthEntries.BasicAuthEntry basicAuthEntry = getBasicAuthEntry();
		if (basicAuthEntry == null) {
			return null;
		}
		return basicAuthEntry.getUsername();
	}

	@Nullable
	public String getPassword() {
		AuthEntries.BasicAuthEntry basicAuthEntry = getBasicAuthEntry();
		if (basicAuthEntry == null) {
			return null;
		}
		return basicAuthEntry.getPassword();
	}
}
