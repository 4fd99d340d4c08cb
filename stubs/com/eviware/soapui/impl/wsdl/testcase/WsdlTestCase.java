package com.eviware.soapui.impl.wsdl.testcase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.config.LoadTestConfig;
import com.eviware.soapui.config.SecurityTestConfig;
import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.AbstractTestPropertyHolderWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuiteListener;
import com.eviware.soapui.plugins.zephyr.ZephyrTestItem;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class WsdlTestCase extends AbstractTestPropertyHolderWsdlModelItem<TestCaseConfig> implements TestCase {
    public static final String SETUP_SCRIPT_PROPERTY = WsdlTestCase.class.getName() + "@setupScript";
    public static final String TEARDOWN_SCRIPT_PROPERTY = WsdlTestCase.class.getName() + "@tearDownScript";
    public static final String DISABLED_PROPERTY = WsdlTestCase.class.getName() + "@disabled";
    public static final String TIMEOUT_PROPERTY = WsdlTestCase.class.getName() + "@timeout";

    private final WsdlTestSuite testSuite;
    private final boolean forLoadTest;
    private final List<WsdlTestStep> testSteps = new ArrayList<>();
    private final List<WsdlLoadTest> loadTests = new ArrayList<>();
    private final List<SecurityTest> securityTests = new ArrayList<>();
    private final List<TestRunListener> testRunListeners = new ArrayList<>();
    private final Set<String> tagIds = new HashSet<>();
    /**
     * The disabled flag, failOnError, the timeout and both scripts live only in these fields,
     * start from defaults and are never read from or written to the config. SoapUI keeps each of
     * them in the test case config, so a reloaded project keeps their values.
     */
    private boolean disabled;
    private boolean failOnError = true;
    private long timeout;
    private String setupScript;
    private String tearDownScript;
    private Long dashboardDbId;

    public WsdlTestCase(WsdlTestSuite testSuite, TestCaseConfig config, boolean forLoadTest) {
        this(testSuite, config, forLoadTest, null);
    }

    /**
     * Builds the steps of the config through the step factories, and the load and security
     * tests through buildLoadTest and buildSecurityTest, which subclasses override.
     */
    public WsdlTestCase(WsdlTestSuite testSuite, TestCaseConfig config, boolean forLoadTest, ModelItem parent) {
        super(config, parent == null ? testSuite : parent, "/test_case.png");
        this.testSuite = testSuite;
        this.forLoadTest = forLoadTest;
        if (!config.isSetProperties()) {
            config.addNewProperties();
        }
        setPropertiesConfig(config.getProperties());
        if (config.isSetTags()) {
            config.getTags().getTagList().forEach(tag -> tagIds.add(tag.getId()));
        }
        for (TestStepConfig stepConfig : config.getTestStepList()) {
            WsdlTestStep step = createTestStepFromConfig(stepConfig);
            if (step != null) {
                testSteps.add(step);
            }
        }
        if (!forLoadTest) {
            for (LoadTestConfig loadTestConfig : config.getLoadTestList()) {
                loadTests.add(buildLoadTest(loadTestConfig));
            }
            WsdlProject project = getProject();
            if (project != null) {
                securityTests.addAll(project.loadSecurityTests(this));
            }
        }
    }

    public WsdlLoadTest buildLoadTest(LoadTestConfig loadTestConfig) {
        return new WsdlLoadTest(this, loadTestConfig);
    }

    public SecurityTest buildSecurityTest(SecurityTestConfig securityTestConfig) {
        return new SecurityTest(this, securityTestConfig);
    }

    protected WsdlTestStep createTestStepFromConfig(TestStepConfig stepConfig) {
        WsdlTestStepFactory factory = WsdlTestStepRegistry.getInstance().getFactory(stepConfig.getType());
        return factory == null ? null : factory.buildTestStep(this, stepConfig, forLoadTest);
    }

    public boolean isForLoadTest() {
        return forLoadTest;
    }

    public WsdlTestSuite getTestSuite() {
        return testSuite;
    }

    public WsdlProject getProject() {
        return testSuite == null ? null : testSuite.getProject();
    }

    public ModelItem getModelItem() {
        return this;
    }

    public List<? extends ModelItem> getChildren() {
        List<ModelItem> children = new ArrayList<>(testSteps);
        children.addAll(loadTests);
        children.addAll(securityTests);
        return children;
    }

    // ---------------------------------------------------------------- steps

    /**
     * The steps by name, in order.
     */
    public Map<String, TestStep> getTestSteps() {
        Map<String, TestStep> result = new LinkedHashMap<>();
        for (WsdlTestStep step : testSteps) {
            result.put(step.getName(), step);
        }
        return result;
    }

    public WsdlTestStep getTestStepAt(int index) {
        return testSteps.get(index);
    }

    public int getIndexOfTestStep(TestStep testStep) {
        return testSteps.indexOf(testStep);
    }

    public int getTestStepCount() {
        return testSteps.size();
    }

    public List<TestStep> getTestStepList() {
        return new ArrayList<>(testSteps);
    }

    public WsdlTestStep getTestStepByName(String stepName) {
        return getWsdlModelItemByName(testSteps, stepName);
    }

    public int getTestStepIndexByName(String stepName) {
        for (int i = 0; i < testSteps.size(); i++) {
            if (testSteps.get(i).getName().equalsIgnoreCase(stepName)) {
                return i;
            }
        }
        return -1;
    }

    public <T extends TestStep> List<T> getTestStepsOfType(Class<T> stepType) {
        List<T> result = new ArrayList<>();
        for (WsdlTestStep step : testSteps) {
            if (stepType.isInstance(step)) {
                result.add(stepType.cast(step));
            }
        }
        return result;
    }

    public <T extends TestStep> T findPreviousStepOfType(TestStep referenceStep, Class<T> stepType) {
        int index = getIndexOfTestStep(referenceStep);
        for (int i = index - 1; i >= 0; i--) {
            if (stepType.isInstance(testSteps.get(i))) {
                return stepType.cast(testSteps.get(i));
            }
        }
        return null;
    }

    public <T extends TestStep> T findNextStepOfType(TestStep referenceStep, Class<T> stepType) {
        int index = getIndexOfTestStep(referenceStep);
        for (int i = index + 1; i < testSteps.size(); i++) {
            if (stepType.isInstance(testSteps.get(i))) {
                return stepType.cast(testSteps.get(i));
            }
        }
        return null;
    }

    public WsdlTestStep addTestStep(String type, String name) {
        return insertTestStep(type, name, -1);
    }

    public WsdlTestStep insertTestStep(String type, String name, int index) {
        WsdlTestStepFactory factory = WsdlTestStepRegistry.getInstance().getFactory(type);
        TestStepConfig config = factory == null ? null : factory.createNewTestStep(this, name);
        return config == null ? null : insertTestStep(config, index);
    }

    public WsdlTestStep addTestStepNoTracking(TestStepConfig stepConfig) {
        return insertTestStep(stepConfig, -1);
    }

    public WsdlTestStep importTestStep(WsdlTestStep testStep, String name, int index, boolean createCopy) {
        testStep.beforeSave();
        TestStepConfig config = (TestStepConfig) testStep.getConfig().copy();
        config.setName(name);
        WsdlTestStep newStep = insertTestStep(config, index);
        if (newStep != null && createCopy) {
            com.eviware.soapui.model.support.ModelSupport.createNewIds(newStep);
        }
        return newStep;
    }

    public WsdlTestStep addTestStep(TestStepConfig stepConfig) {
        return insertTestStep(stepConfig, -1);
    }

    /**
     * Adds a copy of the step config at the index (-1 appends), builds the step and tells the
     * test suite's listeners.
     */
    public WsdlTestStep insertTestStep(TestStepConfig stepConfig, int index) {
        if (index < 0 || index > testSteps.size()) {
            index = testSteps.size();
        }
        TestStepConfig newConfig = (TestStepConfig) getConfig().insertNewTestStep(index).set(stepConfig);
        WsdlTestStep step = createTestStepFromConfig(newConfig);
        if (step == null) {
            getConfig().removeTestStep(index);
            return null;
        }
        testSteps.add(index, step);
        step.afterLoad();
        if (testSuite != null) {
            for (TestSuiteListener listener : testSuite.getTestSuiteListeners()) {
                listener.testStepAdded(step, index);
            }
        }
        return step;
    }

    public WsdlTestStep insertNewStep(WsdlTestStepFactory factory, int index, ReadyApiActions action) {
        TestStepConfig config = factory.createNewTestStep(this, ModelItemNamer.createName("Step", testSteps));
        return config == null ? null : insertTestStep(config, index);
    }

    public WsdlTestStep insertNewStep(WsdlTestStepFactory factory, int index, ReadyApiActions action,
            WsdlTestStepFactory.Source source) {
        return insertNewStep(factory, index, action);
    }

    public WsdlTestStep[] importTestSteps(WsdlTestCase sourceCase, WsdlTestStep[] steps, int index, boolean createCopies) {
        List<WsdlTestStep> result = new ArrayList<>();
        for (WsdlTestStep step : steps) {
            step.beforeSave();
            WsdlTestStep newStep = insertTestStep(step.getConfig(), index < 0 ? -1 : index + result.size());
            if (newStep != null) {
                if (createCopies) {
                    com.eviware.soapui.model.support.ModelSupport.createNewIds(newStep);
                }
                result.add(newStep);
            }
        }
        return result.toArray(new WsdlTestStep[0]);
    }

    public void removeTestStep(WsdlTestStep testStep) {
        int ix = testSteps.indexOf(testStep);
        if (ix < 0) {
            return;
        }
        testSteps.remove(ix);
        try {
            if (testSuite != null) {
                for (TestSuiteListener listener : testSuite.getTestSuiteListeners()) {
                    listener.testStepRemoved(testStep, ix);
                }
            }
        } finally {
            testStep.release();
            getConfig().removeTestStep(ix);
        }
    }

    public void moveTestStep(int index, int offset) {
        if (offset == 0) {
            return;
        }
        WsdlTestStep step = testSteps.remove(index);
        testSteps.add(index + offset, step);
        TestStepConfig[] configs = getConfig().getTestStepList().toArray(new TestStepConfig[0]);
        TestStepConfig moved = (TestStepConfig) configs[index].copy();
        getConfig().removeTestStep(index);
        step.resetConfigOnMove((TestStepConfig) getConfig().insertNewTestStep(index + offset).set(moved));
        if (testSuite != null) {
            for (TestSuiteListener listener : testSuite.getTestSuiteListeners()) {
                listener.testStepMoved(step, index, offset);
            }
        }
    }

    protected boolean isServiceVDependent(TestStep testStep) {
        return false;
    }

    // ---------------------------------------------------------------- load and security tests

    public LoadTest getLoadTestAt(int index) {
        return loadTests.get(index);
    }

    public LoadTest getLoadTestByName(String loadTestName) {
        return getWsdlModelItemByName(loadTests, loadTestName);
    }

    public int getIndexOfLoadTest(LoadTest loadTest) {
        return loadTests.indexOf(loadTest);
    }

    public int getLoadTestCount() {
        return loadTests.size();
    }

    public List<LoadTest> getLoadTestList() {
        return new ArrayList<>(loadTests);
    }

    public List<SecurityTest> getSecurityTestList() {
        return new ArrayList<>(securityTests);
    }

    public SecurityTest getSecurityTestByName(String securityTestName) {
        return getWsdlModelItemByName(securityTests, securityTestName);
    }

    public int getSecurityTestCount() {
        return securityTests.size();
    }

    public SecurityTest addNewSecurityTest(String name) {
        SecurityTestConfig config = getProject().addNewSecurityTest(this);
        config.setName(name);
        SecurityTest securityTest = buildSecurityTest(config);
        securityTests.add(securityTest);
        if (testSuite != null) {
            for (TestSuiteListener listener : testSuite.getTestSuiteListeners()) {
                listener.securityTestAdded(securityTest);
            }
        }
        return securityTest;
    }

    public void removeSecurityTest(SecurityTest securityTest) {
        if (securityTests.remove(securityTest)) {
            if (testSuite != null) {
                for (TestSuiteListener listener : testSuite.getTestSuiteListeners()) {
                    listener.securityTestRemoved(securityTest);
                }
            }
            getProject().removeSecurityTest(securityTest.getConfig());
        }
    }

    public void removeAllSecurityTests() {
        for (SecurityTest securityTest : new ArrayList<>(securityTests)) {
            removeSecurityTest(securityTest);
        }
    }

    // ---------------------------------------------------------------- running

    public WsdlTestCaseRunner run(StringToObjectMap properties, boolean async) {
        return run(properties, async, false);
    }

    public WsdlTestCaseRunner run(StringToObjectMap properties, boolean async, boolean debugScripts) {
        WsdlTestCaseRunner runner = new WsdlTestCaseRunner(this, properties);
        runner.start(async);
        return runner;
    }

    public void addTestRunListener(TestRunListener listener) {
        if (listener != null) {
            testRunListeners.add(listener);
        }
    }

    public void addAsFirstTestRunListener(TestRunListener listener) {
        if (listener != null) {
            testRunListeners.add(0, listener);
        }
    }

    public void removeTestRunListener(TestRunListener listener) {
        testRunListeners.remove(listener);
    }

    public TestRunListener[] getTestRunListeners() {
        return testRunListeners.toArray(new TestRunListener[0]);
    }

    public boolean getFailOnError() {
        return failOnError;
    }

    public void setFailOnError(boolean failOnError) {
        this.failOnError = failOnError;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        long old = this.timeout;
        this.timeout = timeout;
        notifyPropertyChanged(TIMEOUT_PROPERTY, old, timeout);
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        boolean old = this.disabled;
        this.disabled = disabled;
        notifyPropertyChanged(DISABLED_PROPERTY, old, disabled);
    }

    public String getLabel() {
        return disabled ? getName() + " (disabled)" : getName();
    }

    public String getSetupScript() {
        return setupScript;
    }

    public void setSetupScript(String script) {
        String old = setupScript;
        setupScript = script;
        notifyPropertyChanged(SETUP_SCRIPT_PROPERTY, old, script);
    }

    public String getTearDownScript() {
        return tearDownScript;
    }

    public void setTearDownScript(String script) {
        String old = tearDownScript;
        tearDownScript = script;
        notifyPropertyChanged(TEARDOWN_SCRIPT_PROPERTY, old, script);
    }

    public int getSavedRecentTestRunsLimit() {
        // the step runs of the latest run are kept, as ProSecurityTest keeps them by default
        return 1;
    }

    public Long getDashboardDbId() {
        return dashboardDbId;
    }

    public void setDashboardDbId(Long dashboardDbId) {
        this.dashboardDbId = dashboardDbId;
    }

    public Set<String> getTagIds() {
        return new HashSet<>(tagIds);
    }

    public boolean isTagAssigned(String tagId) {
        return tagIds.contains(tagId);
    }

    /** Assigned tags are kept in the test case's config, so they are saved with it. */
    public void assignTag(String tagId) {
        if (tagIds.add(tagId)) {
            (getConfig().isSetTags() ? getConfig().getTags() : getConfig().addNewTags()).addNewTag().setId(tagId);
        }
    }

    public void unassignTag(String tagId) {
        if (tagIds.remove(tagId) && getConfig().isSetTags()) {
            getConfig().getTags().getTagList().removeIf(tag -> tagId.equals(tag.getId()));
        }
    }

    public void removeTag(String tagId) {
        unassignTag(tagId);
    }

    /** The Zephyr test this test case is mapped to, kept in the test case's config. */
    public String getZephyrTestId() {
        return getConfig().getZephyrTestId();
    }

    public void setZephyrTestId(String zephyrTestId) {
        getConfig().setZephyrTestId(zephyrTestId);
    }

    public String getZephyrTestName() {
        return getConfig().getZephyrTestName();
    }

    public void setZephyrTestName(String zephyrTestName) {
        getConfig().setZephyrTestName(zephyrTestName);
    }

    public List<ZephyrTestItem> getZephyrTests() {
        return new ArrayList<>();
    }

    public void resetConfigOnMove(TestCaseConfig newConfig) {
        setConfig(newConfig);
        setPropertiesConfig(newConfig.getProperties());
    }

    public void afterLoad() {
        for (WsdlTestStep step : testSteps) {
            step.afterLoad();
        }
    }

    /**
     * Load tests get no beforeSave call here, whereas SoapUI's test case also calls beforeSave on
     * each of its load tests.
     */
    public void beforeSave() {
        for (WsdlTestStep step : testSteps) {
            step.beforeSave();
        }
        for (SecurityTest securityTest : securityTests) {
            securityTest.beforeSave();
        }
    }

    /**
     * Only the steps are released and the run listeners cleared, whereas SoapUI's test case also
     * releases its load tests.
     */
    public void release() {
        for (WsdlTestStep step : testSteps) {
            step.release();
        }
        testRunListeners.clear();
    }

    public String getPropertiesLabel() {
        return "Test Properties";
    }
}
