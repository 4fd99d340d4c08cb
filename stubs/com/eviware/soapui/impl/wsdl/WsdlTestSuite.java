/*
 * Run type, disabled flag and both scripts live in fields of this stub, not in its
 * TestSuiteConfig, so they start at their defaults whatever the config holds and saving the config
 * does not store them, unlike the public class, which reads and writes them through its config.
 */
package com.eviware.soapui.impl.wsdl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestSuiteRunner;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class WsdlTestSuite extends AbstractTestPropertyHolderWsdlModelItem<TestSuiteConfig> implements TestSuite {
    public static final String SETUP_SCRIPT_PROPERTY = WsdlTestSuite.class.getName() + "@setupScript";
    public static final String TEARDOWN_SCRIPT_PROPERTY = WsdlTestSuite.class.getName() + "@tearDownScript";

    private final WsdlProject project;
    private final List<WsdlTestCase> testCases = new ArrayList<>();
    private final List<TestSuiteListener> testSuiteListeners = new ArrayList<>();
    private final List<TestSuiteRunListener> testSuiteRunListeners = new ArrayList<>();
    private TestSuiteRunType runType = TestSuiteRunType.SEQUENTIAL;
    private boolean disabled;
    private String setupScript;
    private String tearDownScript;
    private Long dashboardDbId;
    private Set<String> filter;
    private boolean excludeFilter;
    private boolean needAllTags;

    /**
     * Builds the test cases of the config through buildTestCase, which subclasses override.
     */
    public WsdlTestSuite(WsdlProject project, TestSuiteConfig config) {
        super(config, project, "/test_suite.png");
        this.project = project;
        if (!config.isSetProperties()) {
            config.addNewProperties();
        }
        setPropertiesConfig(config.getProperties());
        for (TestCaseConfig testCaseConfig : config.getTestCaseList()) {
            testCases.add(buildTestCase(testCaseConfig, false));
        }
    }

    public WsdlTestCase buildTestCase(TestCaseConfig testCaseConfig, boolean forLoadTest) {
        return new WsdlTestCase(this, testCaseConfig, forLoadTest);
    }

    public WsdlTestCase buildTestCase(TestCaseConfig testCaseConfig, boolean forLoadTest, ModelItem parent) {
        return new WsdlTestCase(this, testCaseConfig, forLoadTest, parent);
    }

    public WsdlProject getProject() {
        return project;
    }

    public ModelItem getModelItem() {
        return this;
    }

    public List<? extends ModelItem> getChildren() {
        return getTestCaseList();
    }

    public int getTestCaseCount() {
        return testCases.size();
    }

    public WsdlTestCase getTestCaseAt(int index) {
        return testCases.get(index);
    }

    public int getEnabledTestCaseCount() {
        int count = 0;
        for (WsdlTestCase testCase : testCases) {
            if (!testCase.isDisabled()) {
                count++;
            }
        }
        return count;
    }

    public WsdlTestCase getTestCaseByName(String testCaseName) {
        return getWsdlModelItemByName(testCases, testCaseName);
    }

    public List<WsdlTestCase> getTestCaseList() {
        return new ArrayList<>(testCases);
    }

    public int getIndexOfTestCase(TestCase testCase) {
        return testCases.indexOf(testCase);
    }

    public WsdlTestCase addNewTestCase(String name) {
        TestCaseConfig config = getConfig().addNewTestCase();
        config.setName(name);
        WsdlTestCase testCase = buildTestCase(config, false);
        testCases.add(testCase);
        testCase.afterLoad();
        fireTestCaseAdded(testCase);
        return testCase;
    }

    public WsdlTestCase importTestCase(WsdlTestCase testCase, String name, int index, boolean includeLoadTests,
            boolean includeSecurityTests, boolean createCopy) {
        // This stub ignores includeLoadTests and includeSecurityTests, so the copy keeps every
        // load and security test of the copied config, unlike the public class, which clears them
        // from the copy when the flag is false.
        testCase.beforeSave();
        if (index < 0 || index > testCases.size()) {
            index = testCases.size();
        }
        TestCaseConfig config = (TestCaseConfig) getConfig().insertNewTestCase(index).set(testCase.getConfig().copy());
        config.setName(name);
        WsdlTestCase newTestCase = buildTestCase(config, false);
        if (createCopy) {
            ModelSupport.createNewIds(newTestCase);
        }
        testCases.add(index, newTestCase);
        newTestCase.afterLoad();
        fireTestCaseAdded(newTestCase);
        return newTestCase;
    }

    /**
     * Swaps a test case for one built from the given config, at the same place.
     */
    public WsdlTestCase replace(WsdlTestCase testCase, TestCaseConfig newConfig) {
        int ix = testCases.indexOf(testCase);
        if (ix < 0 || newConfig == null) {
            return null;
        }
        removeTestCase(testCase);
        TestCaseConfig config = (TestCaseConfig) getConfig().insertNewTestCase(ix).set(newConfig);
        WsdlTestCase newTestCase = buildTestCase(config, false);
        testCases.add(ix, newTestCase);
        newTestCase.afterLoad();
        fireTestCaseAdded(newTestCase);
        return newTestCase;
    }

    /**
     * Runs the setup script; scripts are run by the host's script engine, which this stand-in
     * does not have, so nothing is run.
     */
    public Object runSetupScript(TestSuiteRunContext context, TestSuiteRunner runner) throws Exception {
        return null;
    }

    public Object runTearDownScript(TestSuiteRunContext context, TestSuiteRunner runner) throws Exception {
        return null;
    }

    public void removeTestCase(WsdlTestCase testCase) {
        int ix = testCases.indexOf(testCase);
        if (ix < 0) {
            return;
        }
        testCases.remove(ix);
        try {
            fireTestCaseRemoved(testCase);
        } finally {
            testCase.release();
            getConfig().removeTestCase(ix);
        }
    }

    public WsdlTestCase moveTestCase(int ix, int offset) {
        WsdlTestCase testCase = testCases.get(ix);
        if (offset == 0) {
            return testCase;
        }
        // This stub reorders only the list and leaves the config's order as it was, so a saved and
        // reloaded suite gets the old order back, unlike the public class, which rewrites its
        // config's test case array to the new order.
        testCases.remove(ix);
        testCases.add(ix + offset, testCase);
        for (TestSuiteListener listener : getTestSuiteListeners()) {
            listener.testCaseMoved(testCase, ix, offset);
        }
        return testCase;
    }

    public void fireTestCaseAdded(WsdlTestCase testCase) {
        for (TestSuiteListener listener : getTestSuiteListeners()) {
            listener.testCaseAdded(testCase);
        }
    }

    public void fireTestCaseRemoved(WsdlTestCase testCase) {
        for (TestSuiteListener listener : getTestSuiteListeners()) {
            listener.testCaseRemoved(testCase);
        }
    }

    public TestSuiteListener[] getTestSuiteListeners() {
        return testSuiteListeners.toArray(new TestSuiteListener[0]);
    }

    public void addTestSuiteListener(TestSuiteListener listener) {
        testSuiteListeners.add(listener);
    }

    public void removeTestSuiteListener(TestSuiteListener listener) {
        testSuiteListeners.remove(listener);
    }

    public TestSuiteRunListener[] getTestSuiteRunListeners() {
        return testSuiteRunListeners.toArray(new TestSuiteRunListener[0]);
    }

    public void addTestSuiteRunListener(TestSuiteRunListener listener) {
        testSuiteRunListeners.add(listener);
    }

    public void addAsFirstTestSuiteRunListener(TestSuiteRunListener listener) {
        testSuiteRunListeners.add(0, listener);
    }

    public void removeTestSuiteRunListener(TestSuiteRunListener listener) {
        testSuiteRunListeners.remove(listener);
    }

    public TestSuiteRunType getRunType() {
        return runType;
    }

    public void setRunType(TestSuiteRunType runType) {
        TestSuiteRunType old = this.runType;
        this.runType = runType;
        notifyPropertyChanged(RUNTYPE_PROPERTY, old, runType);
    }

    public WsdlTestSuiteRunner run(StringToObjectMap context, boolean async) {
        return run(context, async, false);
    }

    public WsdlTestSuiteRunner run(StringToObjectMap context, boolean async, boolean debug) {
        WsdlTestSuiteRunner runner = new WsdlTestSuiteRunner(this, context);
        runner.start(async);
        return runner;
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

    public boolean getAddSystemHeaders() {
        return false;
    }

    public boolean isDebugActionAvailable() {
        return false;
    }

    public Long getDashboardDbId() {
        return dashboardDbId;
    }

    public void setDashboardDbId(Long dashboardDbId) {
        this.dashboardDbId = dashboardDbId;
    }

    public int getSavedRecentTestRunsLimit() {
        // the step runs of the latest run are kept, as ProSecurityTest keeps them by default
        return 1;
    }

    /**
     * Keeps the tag filter the suite panel sets: the suite's list shows, and its run runs, only the
     * test cases that pass it (see isTestCaseInFilter).
     */
    public void setFilter(Set<String> filter, boolean exclude, boolean needAllTags) {
        this.filter = filter;
        this.excludeFilter = exclude;
        this.needAllTags = needAllTags;
    }

    public void resetFilter() {
        this.filter = null;
    }

    public Set<String> getFilter() {
        return filter;
    }

    /**
     * Without a filter every test case passes. Otherwise a test case matches when it has all the
     * filter's tags (needAllTags) or any of them, and passes when it matches, or when it does not
     * match and the filter excludes.
     */
    public boolean isTestCaseInFilter(WsdlTestCase testCase) {
        if (filter == null) {
            return true;
        }
        Set<String> tagIds = testCase.getTagIds();
        boolean match = needAllTags ? tagIds.containsAll(filter) : filter.stream().anyMatch(tagIds::contains);
        return match != excludeFilter;
    }

    public void afterLoad() {
        for (WsdlTestCase testCase : testCases) {
            testCase.afterLoad();
        }
    }

    public void beforeSave() {
        for (WsdlTestCase testCase : testCases) {
            testCase.beforeSave();
        }
    }

    public void release() {
        for (WsdlTestCase testCase : testCases) {
            testCase.release();
        }
        testSuiteListeners.clear();
        testSuiteRunListeners.clear();
    }

    public String getPropertiesLabel() {
        return "Test Properties";
    }
}
