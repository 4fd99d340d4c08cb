/*
 * Base class for multi-configuration test steps that hold message assertions and report their
 * overall state as status and icon property events. The constructor first applies the subclass
 * hooks for the active step and a default endpoint, then creates the auth profile holder and the
 * assertion support over the inherited step config. run() sets the executing flag around the
 * subclass's runInternal, then has the inner PropertyChangeNotifier compare status and icon with
 * its last snapshot before passing the result to an optional listener. Assertion edits take a
 * snapshot with updateProperties before the change and call notifyChange afterwards. Many
 * accessors return empty or null defaults for subclasses to override.
 */
package com.eviware.soapui.impl.multiconfiguration;

import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.environmentspec.BaseEnvironmentSpecConfigAdapter;
import com.eviware.soapui.environmentspec.DefaultAuthProfileHolder;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthProfileHolder;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.multiconfiguration.panels.assertions.MultiConfigurationRequestDummy;
import com.eviware.soapui.impl.multiconfiguration.panels.top.TopPanelHandler;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertableConfig;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertionsSupport;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.AssertionGroup;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.MultipleMessageStatisticsAggregator;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.monitor.TestMonitor;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.swing.ImageIcon;

public abstract class ProMultiConfigurationTestStep extends MultiConfigurationTestStep {

	protected static final String PRODUCER_CONTENT_PARAMETER = "producerContent";
	public static final String PRODUCER_PARAMETER_VALUE_PARAMETER = "value";

	public static final String UPDATE_TEST_STEP_UI_CONTENT =
			ProMultiConfigurationTestStep.class.getName() + "-update-test-step-ui-content";

	public static final String UPDATE_TEST_STEP_UI_METADATA =
			ProMultiConfigurationTestStep.class.getName() + "-update-test-step-ui-metadata";

	/**
	 * Event name fired by PropertyChangeNotifier when getAssertionStatus changes; it is prefixed
	 * with the class name so it cannot match other property names on the step.
	 */
	protected static final String STATUS_PROPERTY = ProMultiConfigurationTestStep.class.getName() + "@status";

	/**
	 * Shared by all instances and loaded lazily by the first constructor that is not for a load
	 * test. getIcon returns it for UNKNOWN status and while a load or security test is running.
	 */
	private static ImageIcon unknownTestStepIcon;

	protected AssertionsSupport assertionsSupport;
	/**
	 * Set to true only for the duration of runInternal inside run(), so listeners notified after
	 * the run see it false again.
	 */
	protected boolean testStepExecuting = false;
	private final AssertionResultsSupport assertionResultsSupport;
	private TestStepResultListener testStepRunListener;
	private TopPanelHandler testStepTopPanelHandler;
	/**
	 * Built by a field initializer, so its first snapshot calls getAssertionStatus and getIcon
	 * before the constructor body has created assertionsSupport; overrides of those two methods
	 * must cope with that state.
	 */
	private PropertyChangeNotifier propertyChangeNotifier = new PropertyChangeNotifier();

	/**
	 * Subclasses must override this; the base implementation always throws.
	 */
	public MultiConfigurationStepView getActiveStepType() {
		throw new UnsupportedOperationException();
	}

	private AuthProfileHolder authProfileHolder;
	protected EndpointChangeListener endpointChangeListener;

	public MCResourceType getResourceType() {
		return null;
	}

	public String getResourceContent() {
		return "";
	}


	public abstract MessageType getDefaultMessageType();


	public static String getInitialRequestMessage() {
		return "";
	}


	/**
	 * setActiveStep and initEndpoints run before the auth profile holder and the assertion support
	 * exist, so overrides of those hooks must not use them.
	 */
	public ProMultiConfigurationTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
		super(testCase, config, true, forLoadTest);

		setActiveStep();
		initEndpoints();

		authProfileHolder = createAuthProfileHolder();

		assertionsSupport = new AssertionsSupport(this, createAssertableConfigImpl(multiConfigurationStepConfig));
		assertionResultsSupport = new AssertionResultsSupport(this);

		// The icon is loaded once for the class; load-test copies skip it because getIcon returns
		// null for them.
		if (!forLoadTest && unknownTestStepIcon == null) {
			unknownTestStepIcon = SVGCollectionManager.getOrCreateImage("/event_driven.svg", SVGIconState.DEFAULT);
		}
	}


	@Override
	public void prepare(TestCaseRunner testRunner, TestCaseRunContext testRunContext) throws Exception {
		// The icon is captured before super.prepare, so a change caused by preparing the step and
		// all its assertions is reported as a single icon event.
		ImageIcon oldIcon = getIcon();
		super.prepare(testRunner, testRunContext);
		for (TestAssertion assertion : getAssertionList()) {
			assertion.prepare(testRunner, testRunContext);
		}
		notifyPropertyChanged(ModelItem.ICON_PROPERTY, oldIcon, getIcon());
	}


	public void setTestStepTopPanelHandler(TopPanelHandler testStepTopPanelHandler) {
		this.testStepTopPanelHandler = testStepTopPanelHandler;
	}

	protected TopPanelHandler getTestStepTopPanelHandler() {
		return testStepTopPanelHandler;
	}

	public AssertionResultsSupport getAssertionResultsSupport() {
		return assertionResultsSupport;
	}


	protected PropertyChangeNotifier getPropertyChangeNotifier() {
		return propertyChangeNotifier;
	}

	protected MultiConfigurationTestStepAssertableConfigImpl createAssertableConfigImpl(
			MultiConfigurationStepConfig eventDrivenTestStepConfig) {
		return new MultiConfigurationTestStepAssertableConfigImpl(eventDrivenTestStepConfig);
	}

	protected void setActiveStep() {
	}

	/**
	 * Fills an empty endpoint with the first endpoint of the operation's interface. It changes
	 * nothing if an endpoint is already set, if there is no operation (the base getOperation
	 * returns null), or if the interface lists no endpoints.
	 */
	protected void initEndpoints() {
		Operation operation = getOperation();
		if (StringUtils.isNullOrEmpty(getConfigEndpoint()) && operation != null) {
			String[] endpoints = operation.getInterface().getEndpoints();
			if (endpoints.length > 0) {
				setConfigEndpoint(endpoints[0]);
			}
		}
	}

	/**
	 * Subclass hook that does the actual work. It receives a fresh result bound to this step, and
	 * run() reports whatever result it returns.
	 */
	protected abstract WsdlTestStepResult runInternal(WsdlTestStepResult result, SubmitContext context);

	@Override
	public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
		WsdlTestStepResult stepResult = new WsdlTestStepResult(this);

		testStepExecuting = true;
		stepResult = runInternal(stepResult, testRunContext);
		testStepExecuting = false;

		// Fires status and icon events against the last snapshot, and only after the executing
		// flag is cleared.
		getPropertyChangeNotifier().notifyChange();

		if (testStepRunListener != null) {
			testStepRunListener.afterTestStepRun(stepResult);
		}
		return stepResult;
	}

	public boolean isTestStepExecuting() {
		return testStepExecuting;
	}


	/**
	 * A failure to add is logged and yields null instead of an exception, so callers must check
	 * the return value.
	 */
	@Override
	@Nullable
	public TestAssertion addAssertion(String selection) {
		try {
			return assertionsSupport.addWsdlAssertion(selection);
		} catch (Exception e) {
			Logging.logError(e);
		}
		return null;
	}


	public void addAssertionsListener(AssertionsListener listener) {
		assertionsSupport.addAssertionsListener(listener);
	}


	@Override
	public int getAssertionCount() {
		return assertionsSupport.getAssertionCount();
	}


	@Override
	public TestAssertion getAssertionAt(int index) {
		return assertionsSupport.getAssertionAt(index);
	}


	public void removeAssertionsListener(AssertionsListener listener) {
		assertionsSupport.removeAssertionsListener(listener);
	}


	/**
	 * The snapshot is taken first so the events fired afterwards show the change. The finally
	 * block releases the assertion and notifies even if removal throws, and the assertion must be
	 * a WsdlMessageAssertion for either cast to succeed.
	 */
	@Override
	public void removeAssertion(TestAssertion assertion) {
		getPropertyChangeNotifier().updateProperties();
		try {
			assertionsSupport.removeAssertion((WsdlMessageAssertion) assertion);
		} finally {
			((WsdlMessageAssertion) assertion).release();

			getPropertyChangeNotifier().notifyChange();
		}
	}

	public Assertable.AssertionStatus getAssertionStatus() {
		return Assertable.AssertionStatus.UNKNOWN;
	}

	@Override
	public String getAssertableContentAsXml() {
		return null;
	}

	@Override
	public String getAssertableContent() {
		return null;
	}

	@Override
	public String getDefaultAssertableContent() {
		return "";
	}

	public TestAssertionRegistry.AssertableType getAssertableType() {
		return null;
	}

	/**
	 * Returns a copy, so callers can iterate it, as prepare and updateAssertionsStatus do, while
	 * assertions are added or removed.
	 */
	@Override
	public List<TestAssertion> getAssertionList() {
		return new ArrayList<TestAssertion>(assertionsSupport.getAssertionList());
	}


	@Override
	public TestAssertion getAssertionByName(String name) {
		return assertionsSupport.getAssertionByName(name);
	}

	/**
	 * Creates a new dummy request around this step and its assertion support on every call.
	 */
	public TestRequest getTestRequest() {
		return new MultiConfigurationRequestDummy(this, assertionsSupport);
	}

	@Override
	public TestStep getTestStep() {
		return this;
	}

	@Override
	@Nullable
	public Interface<?> getInterface() {
		return null;
	}


	public TestAssertion cloneAssertion(TestAssertion source, String name) {
		return assertionsSupport.cloneAssertion(source, name);
	}


	@Override
	public Map<String, TestAssertion> getAssertions() {
		return assertionsSupport.getAssertions();
	}


	/**
	 * The assertion at ix is looked up before the move. It is released in finally whether or not
	 * the move succeeds, and the caller receives whatever moveAssertion returns.
	 */
	public TestAssertion moveAssertion(int ix, int offset) {
		getPropertyChangeNotifier().updateProperties();
		WsdlMessageAssertion assertion = ((WsdlMessageAssertion) getAssertionAt(ix));
		try {
			return assertionsSupport.moveAssertion(ix, offset);
		} finally {
			assertion.release();
			getPropertyChangeNotifier().notifyChange();
		}
	}


	public TestAssertion insertAssertion(TestAssertion assertion, int index) {
		getPropertyChangeNotifier().updateProperties();
		try {
			return assertionsSupport.insertAssertion(assertion, index);
		} finally {
			getPropertyChangeNotifier().notifyChange();
		}
	}


	public boolean canAssert(String assertionId) {
		return true;
	}


	/**
	 * With an operation, the endpoint is stored through the project's endpoint support (the
	 * project must be a WsdlProject). Without one, it is stored through setConfigEndpoint.
	 */
	public void setEndpoint(String endpoint) {
		if (getOperation() != null) {
			WsdlProject project = (WsdlProject) getOperation().getInterface().getProject();
			project.getEndpointSupport().setEndpoint(this, endpoint);
		} else {
			setConfigEndpoint(endpoint);
		}
	}

	protected void setConfigEndpointInternal(String value) {
	}


	/**
	 * Compares against getEndpoint, which may read through the project's endpoint support. For
	 * example, old "a" with value "a" returns early, while old null always proceeds and fires
	 * "endpoint" from null to the new value.
	 */
	public void setConfigEndpoint(String value) {
		String old = getEndpoint();
		if (old != null && old.equals(value)) {
			return;
		}

		setConfigEndpointInternal(value);

		notifyPropertyChanged("endpoint", old, value);
	}


	public String getEndpoint() {
		if (getOperation() != null) {
			WsdlProject project = (WsdlProject) getOperation().getInterface().getProject();
			return project.getEndpointSupport().getEndpoint(this);
		} else {
			return getConfigEndpoint();
		}
	}


	public String getConfigEndpoint() {
		return "";
	}


	/**
	 * Requires getOperation to return a non-null operation.
	 */
	public String getOperationName() {
		return getOperation().getName();
	}


	protected String getOperationId() {
		return "";
	}

	protected void setOperationIdInternal(String operationId) {
	}


	/**
	 * Null is normalised to "", and the internal setter is called only on a real change. For
	 * example, passing null while the current id is "" does nothing.
	 */
	public void setOperationId(String operationId) {
		String newId = operationId == null ? "" : operationId;
		String previousId = getOperationId();
		if (!newId.equals(previousId)) {
			setOperationIdInternal(newId);
		}
	}

	@Override
	public Operation getOperation() {
		return null;
	}


	public String getMessageContent() {
		return "";
	}


	public void setMessageContent(String content) {
	}

	public List<? extends BaseMetadataParameter> getMetadataParameters() {
		return new ArrayList<>();
	}


	public AuthProfileHolder getAuthProfileHolder() {
		return authProfileHolder;
	}


	public void initNew(String environmentId) {
	}

	public void clone(String fromEnvironmentId, String toEnvironmentId) {
	}

	public void erase(String environmentId) {
	}

	public BaseEnvironmentSpecConfigAdapter getConfigAdapter() {
		return null;
	}


	@Nullable
	public String getAuthProfile() {
		AuthProfileHolder authProfileHolder = getAuthProfileHolder();
		if (authProfileHolder != null) {
			return authProfileHolder.getAuthProfile();
		}
		return null;
	}


	public void setAuthProfile(String authProfile) {
		AuthProfileHolder authProfileHolder = getAuthProfileHolder();
		if (authProfileHolder != null) {
			authProfileHolder.setAuthProfile(authProfile);
		}
	}

	/**
	 * The argument is first looked up as a profile name, and that entry's type is checked. If
	 * there is no such entry, or its type is not allowed, the argument itself is checked as a type
	 * name. The result is false when there is no project or auth repository; since the base
	 * isAuthProfileTypeAllowed always returns true, the base method returns true whenever a
	 * repository exists.
	 */
	public boolean isAuthProfileSupported(String profileNameOrType) {
		Project project = getProject();
		if (project != null) {
			AuthRepository authRepository = project.getAuthRepository();
			if (authRepository != null) {
				AuthEntries.BaseAuthEntry baseAuthEntry = authRepository.getEntry(profileNameOrType);
				if (baseAuthEntry != null && isAuthProfileTypeAllowed(baseAuthEntry.getType().toString())) {
					return true;
				}
				if (isAuthProfileTypeAllowed(profileNameOrType)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean areBuiltInProfilesSupported() {
		return false;
	}

	protected boolean isAuthProfileTypeAllowed(String profileType) {
		return true;
	}

	protected DefaultAuthProfileHolder<?> createAuthProfileHolder() {
		return null;
	}

	@Override
	public Collection<Interface> getRequiredInterfaces() {
		return new ArrayList<>();
	}

	/**
	 * The field is nulled after release, so the later call from release() after resetConfigOnMove
	 * cannot release the same holder twice.
	 */
	private void releaseAuthProfileHolder() {
		if (authProfileHolder != null) {
			authProfileHolder.release();
			authProfileHolder = null;
		}
	}

	/**
	 * Re-reads the step config from the moved TestStepConfig. If the assertable config is the
	 * known implementation, it is pointed at the new config, and the assertions are then
	 * refreshed. The old auth profile holder is released and a new one created.
	 */
	@Override
	public void resetConfigOnMove(TestStepConfig config) {
		super.resetConfigOnMove(config);
		multiConfigurationStepConfig = (MultiConfigurationStepConfig) config.getConfig().changeType(
				MultiConfigurationStepConfig.type);

		AssertableConfig assertableConfig = assertionsSupport.getAssertableConfig();
		if (assertableConfig instanceof MultiConfigurationTestStepAssertableConfigImpl) {
			((MultiConfigurationTestStepAssertableConfigImpl) assertableConfig).setEventDrivenTestStepConfig(multiConfigurationStepConfig);
		}
		assertionsSupport.refresh();

		releaseAuthProfileHolder();
		authProfileHolder = createAuthProfileHolder();
	}


	public void setTestStepRunListener(TestStepResultListener listener) {
		testStepRunListener = listener;
	}

	/**
	 * Only one listener is kept, so adding one replaces the previous listener.
	 */
	public void addEndpointChangeListener(EndpointChangeListener listener) {
		endpointChangeListener = listener;
	}

	public void removeEndpointChangeListener() {
		if (endpointChangeListener != null) {
			endpointChangeListener = null;
		}
	}

	/**
	 * assertionResultsSupport is final, so it is released but kept. assertionsSupport is nulled,
	 * so assertion methods cannot be used after release.
	 */
	@Override
	public void release() {
		super.release();

		if (testStepTopPanelHandler != null) {
			testStepTopPanelHandler = null;
		}

		releaseAuthProfileHolder();

		if (assertionResultsSupport != null) {
			assertionResultsSupport.release();
		}

		if (assertionsSupport != null) {
			assertionsSupport.release();
			assertionsSupport = null;
		}

		if (testStepRunListener != null) {
			testStepRunListener = null;
		}
	}


	/**
	 * Stored assertion results are cleared only when an assertion's configuration or disabled flag
	 * changes; other properties are ignored.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		final String eventPropertyName = evt.getPropertyName();
		if (TestAssertion.CONFIGURATION_PROPERTY.equals(eventPropertyName)
				|| TestAssertion.DISABLED_PROPERTY.equals(eventPropertyName)) {
			assertionResultsSupport.clearAssertionResults();
		}
	}

	public void updateCustomPropertiesView() {
	}

	@Override
	public void beforeSave() {
		super.beforeSave();
	}

	public List<String> getPossibleMessageTypes(boolean forRequest) {
		return new ArrayList<>();
	}

	public List<String> getViewAsListForMessageType(MessageType messageType) {
		return new ArrayList<>();
	}


	@Nullable
	public String getMessageType() {
		return null;
	}


	public void setMessageType(String messageType) {
	}

	public void setKeyType(String keyType) {
	}

	/**
	 * Records the selected message index, then updates every top-level assertion, recursing into
	 * groups.
	 */
	public void updateAssertionsStatus(int selectedMessageIndex) {
		getAssertionResultsSupport().setSelectedMessageAssertionResultIndex(selectedMessageIndex);
		for (TestAssertion assertion : getAssertionList()) {
			updateAssertionStatus((WsdlMessageAssertion) assertion, selectedMessageIndex);
		}
	}

	/**
	 * A group recurses into its children and then fires its own status and icon events. A leaf
	 * with more than one message gets a summary aggregator when the index is -1 and null
	 * otherwise. For example, with 5 messages (3 passed, 2 failed), index -1 gives an aggregator
	 * of the status, 3 and 2, while index 2 clears it. Errors, status and icon events pass null as
	 * the old value.
	 */
	private void updateAssertionStatus(WsdlMessageAssertion testAssertion, int selectedMessageIndex) {
		if (testAssertion instanceof AssertionGroup) {
			for (ModelItem assertion : testAssertion.getChildren()) {
				updateAssertionStatus((WsdlMessageAssertion) assertion, selectedMessageIndex);
			}
		} else {
			if (assertionResultsSupport.getAssertionResult(testAssertion.getId()).getMessagesCount() > 1) {
				MultipleMessageStatisticsAggregator newAggregator = null;
				if (selectedMessageIndex == -1) {
					newAggregator = new MultipleMessageStatisticsAggregator(
							testAssertion.getStatus(),
							getAssertionResultsSupport().getAssertionResult(testAssertion.getId()).getPassedMessagesCount(),
							getAssertionResultsSupport().getAssertionResult(testAssertion.getId()).getFailedMessagesCount()
					);
				}
				MultipleMessageStatisticsAggregator oldAggregator = testAssertion.getMultipleMessageStatisticsAggregator();
				testAssertion.setMultipleMessageStatisticsAggregator(newAggregator);
				testAssertion.notifyPropertyChanged(WsdlMessageAssertion.MESSAGES_STATISTIC_PROPERTY, oldAggregator, newAggregator);
			}
			testAssertion.notifyPropertyChanged(WsdlMessageAssertion.ERRORS_PROPERTY, null, testAssertion.getErrors());
		}
		testAssertion.notifyPropertyChanged(WsdlMessageAssertion.STATUS_PROPERTY, null, testAssertion.getStatus());
		testAssertion.notifyPropertyChanged(WsdlMessageAssertion.ICON_PROPERTY, null, testAssertion.getIcon());
	}

	/**
	 * Load-test copies get no icon. While the test monitor reports a running load or security test
	 * for this test case, the unknown icon is shown; otherwise the icon follows the assertion
	 * status. Because the base getAssertionStatus returns UNKNOWN, the base class always shows the
	 * unknown icon.
	 */
	@Override
	public ImageIcon getIcon() {

		if (isForLoadTest()) {
			return null;
		} else {
			TestMonitor testMonitor = ApplicationEnvironment.getTestMonitor();
			if (testMonitor == null
					|| (!testMonitor.hasRunningLoadTest(getTestStep().getTestCase()) && !testMonitor
					.hasRunningSecurityTest(getTestStep().getTestCase()))) {

				Assertable.AssertionStatus status = getAssertionStatus();
				if (status == Assertable.AssertionStatus.VALID) {
					return SVGCollectionManager.getOrCreateImage("/event_driven.svg", SVGIconState.PASSED);
				} else if (status == Assertable.AssertionStatus.FAILED) {
					return SVGCollectionManager.getOrCreateImage("/event_driven.svg", SVGIconState.FAILED);
				} else { // UNKNOWN
					return unknownTestStepIcon;
				}
			} else {
				return unknownTestStepIcon;
			}
		}
	}

	public String getCancelActionDescription() {
		return "";
	}

	public PropertyExpansion[] getPropertyExpansions() {
		return new PropertyExpansion[0];
	}

	/**
	 * Holds the last seen status and icon, so notifyChange fires events only for values that
	 * differ and then stores the new values as the next baseline.
	 */
	public class PropertyChangeNotifier {
		private Assertable.AssertionStatus oldStatus;
		private ImageIcon oldIcon;

		public PropertyChangeNotifier() {
			updateProperties();
		}

		public void updateProperties() {
			oldStatus = getAssertionStatus();
			oldIcon = getIcon();
		}

		public void notifyChange() {
			Assertable.AssertionStatus newStatus = getAssertionStatus();
			ImageIcon newIcon = getIcon();
			if (oldStatus != newStatus) {
				notifyPropertyChanged(STATUS_PROPERTY, oldStatus, newStatus);
			}
			// Icons are compared by reference, so a different ImageIcon instance fires an event
			// even for the same state.
			if (oldIcon != newIcon) {
				notifyPropertyChanged(ICON_PROPERTY, oldIcon, newIcon);
			}
			oldStatus = newStatus;
			oldIcon = newIcon;
		}
	}
}
