/*
 * Implements a test step that repeatedly reads one property from a chosen scope and compares it
 * with a configured value. It stops when the comparison holds, the run stops, the step is
 * cancelled or a timeout passes. Its settings live in private fields that are loaded from the
 * step's XML config at construction and written back in full by updateConfig after every effective
 * setter call. run drives waitForProperty, which polls comparePropertyValue; that method resolves
 * the value through getCurrentPropertyValue and the mock lookups, then applies a CompareMethod. A
 * generation counter, registered as a bean-backed property, rises on each config write, and
 * beginUpdate and endUpdate group nested setter calls.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.PropertyWaitTestStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class PropertyWaitTestStep extends WsdlTestStepWithProperties implements PropertyExpansionContainer {
    public final static String ICON_NAME = "/property_wait_step.svg";

    /**
     * Name under which the generation counter is published as a test property; GENERATION_FIELD is
     * the bean field it reads and the key used in its change notifications.
     */
    public static final String GENERATION_PROPERTY = "Generation";

    public static final String GENERATION_FIELD = "generation";

    /**
     * Each *_PROPERTY constant is the key a setting is stored under in the step's XML config, and
     * each *_FIELD constant is the bean field name used in change events and expansion lookups;
     * from scope onward each pair holds the same string.
     */
    public static final String SCOPE_PROPERTY = "scope";

    public static final String SCOPE_FIELD = "scope";

    public static final String PROJECT_NAME_PROPERTY = "projectName";

    public static final String PROJECT_NAME_FIELD = "projectName";

    public static final String TEST_SUITE_NAME_PROPERTY = "testSuiteName";

    public static final String TEST_SUITE_NAME_FIELD = "testSuiteName";

    public static final String MOCK_SERVICE_NAME_PROPERTY = "mockServiceName";

    public static final String MOCK_SERVICE_NAME_FIELD = "mockServiceName";

    public static final String MOCK_OPERATION_NAME_PROPERTY = "mockOperationName";

    public static final String MOCK_OPERATION_NAME_FIELD = "mockOperationName";

    public static final String MOCK_RESPONSE_NAME_PROPERTY = "mockResponseName";

    public static final String MOCK_RESPONSE_NAME_FIELD = "mockResponseName";

    public static final String PROPERTY_NAME_PROPERTY = "propertyName";

    public static final String PROPERTY_NAME_FIELD = "propertyName";

    public static final String COMPARE_METHOD_NAME_PROPERTY = "compareMethodName";

    public static final String COMPARE_METHOD_NAME_FIELD = "compareMethodName";

    public static final String VALUE_TO_COMPARE_PROPERTY = "valueToCompare";

    public static final String VALUE_TO_COMPARE_FIELD = "valueToCompare";

    public static final String TIMEOUT_PROPERTY = "timeout";

    public static final String TIMEOUT_FIELD = "timeout";

    public static final String TIMEOUT_MEASURE_NAME_PROPERTY = "timeoutMeasureName";

    public static final String TIMEOUT_MEASURE_NAME_FIELD = "timeoutMeasureName";

    /**
     * Upper bound for a timeout counted in seconds; getMaxTimeout scales it to 1,000,000 when the
     * unit is milliseconds.
     */
    private static final int MAX_TIMEOUT_IN_SECONDS = 1000;

    /**
     * Raised by every config write; it starts at zero on construction and updateConfig does not
     * write it to the config.
     */
    private int generation;

    /**
     * Nesting depth of beginUpdate calls; while it is above zero, generation increments happen
     * without a notification.
     */
    private int beginUpdateCount;

    /**
     * Set by cancel and cleared at the start of each run; the polling loop in waitForProperty
     * reads it on every pass.
     */
    private boolean canceled;

    /**
     * Selects where getCurrentPropertyValue looks the property up, by comparison with the scope
     * constants of the desktop panel.
     */
    private String scope;

    private String projectName;

    private String testSuiteName;

    private String mockServiceName;

    private String mockOperationName;

    private String mockResponseName;

    private String propertyName;

    private String compareMethodName;

    private String valueToCompare;

    /**
     * Timeout amount in the unit named by timeoutMeasureName; zero means waitForProperty applies
     * no time limit.
     */
    private int timeout;

    private String timeoutMeasureName;

    /**
     * Unit for the timeout, stored in the config by its lower-case display text rather than by the
     * constant's name.
     */
    public enum TimeoutMeasure {
        Seconds("seconds"), Milliseconds("milliseconds");

        private String measureName;

        TimeoutMeasure(String measureName) {
            this.measureName = measureName;
        }

        @Override
        public String toString() {
            return this.measureName;
        }

        /**
         * Matches the display text exactly and with case, falling back to Seconds, so callers
         * never get null; for example 'milliseconds' resolves to Milliseconds but 'Milliseconds'
         * resolves to Seconds.
         */
        public static TimeoutMeasure getMeasureByName(String measureName) {
            for (TimeoutMeasure timeoutMeasure : TimeoutMeasure.values()) {
                if (timeoutMeasure.toString().equals(measureName)) {
                    return timeoutMeasure;
                }
            }
            return Seconds;
        }
    }

    /**
     * Comparison applied by comparePropertyValue; the config stores the display text such as 'Less
     * than (<)', not the constant name.
     */
    public enum CompareMethod {
        Equal("Equals (==)"), NotEqual("Not equal to (!=)"), Less("Less than (<)"),
        More("Greater than (>)"), LessOrEqual("Less than or equal to (<=)"),
        MoreOrEqual("Greater than or equal to (>=)"), Contains("Contains"), StartsWith("Starts with"),
        EndsWith("Ends with");

        private String methodName;

        CompareMethod(String methodName) {
            this.methodName = methodName;
        }

        @Override
        public String toString() {
            return this.methodName;
        }

        /**
         * Same exact-text lookup as TimeoutMeasure, with Equal as the fallback for empty or
         * unknown names.
         */
        public static CompareMethod getMethodByName(String methodName) {
            for (CompareMethod compareMethod : CompareMethod.values()) {
                if (compareMethod.toString().equals(methodName)) {
                    return compareMethod;
                }
            }
            return Equal;
        }
    }

    /**
     * Defaults are set first, so a missing or empty config still leaves every field non-null; a
     * present config then overrides them one by one.
     */
    public PropertyWaitTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);

        initializeFields();
        // Steps created for a load test get no icon.
        if (!forLoadTest) {
            setIcon(SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.DEFAULT));
        }
        // Without an XML body there is nothing to read, so the defaults from initializeFields
        // stay.
        if (config == null || config.getConfig() == null) {
            return;
        }

        readConfig(config);
    }

    /**
     * Inside an update block the counter still rises, so the next notified change can start
     * several values after the last one reported. For example, setMockServiceName with operation,
     * response and property names all set makes three nested updateConfig calls that raise
     * generation from 5 to 8 silently, then its own call notifies 8 to 9.
     */
    private void incGeneration() {
        int oldGeneration = generation;
        generation++;
        // nested setter calls inside beginUpdate/endUpdate don't notify on their own
        if (isUpdateLocked()) {
            return;
        }

        notifyPropertyChanged(GENERATION_FIELD, oldGeneration, generation);
    }

    /**
     * beginUpdate and endUpdate must be paired; every caller here wraps them in try/finally, so an
     * exception in a nested setter cannot leave the counter raised and mute later notifications.
     */
    private void beginUpdate() {
        beginUpdateCount++;
    }

    private void endUpdate() {
        beginUpdateCount--;
    }

    private boolean isUpdateLocked() {
        if (beginUpdateCount != 0) {
            return true;
        }
        return false;
    }

    /**
     * Sets the starting values of a new step: current-project scope, Equal comparison and a
     * 10-second timeout. It also registers the generation counter as a bean-backed property, and
     * runs only from the constructor, before readConfig.
     */
    private void initializeFields() {
        generation = 0;
        beginUpdateCount = 0;
        scope = PropertyWaitTestStepDesktopPanel.CURRENT_PROJECT_PROPERTIES;
        projectName = "";
        testSuiteName = "";
        mockServiceName = "";
        mockOperationName = "";
        mockResponseName = "";
        propertyName = "";
        compareMethodName = CompareMethod.Equal.toString();
        valueToCompare = "";
        timeout = 10;
        timeoutMeasureName = TimeoutMeasure.Seconds.toString();
        addProperty(new TestStepBeanProperty(GENERATION_PROPERTY, true, this, GENERATION_FIELD, this));
    }

    /**
     * Gathers expansions from each persisted setting, in the same order updateConfig writes them,
     * so expressions placed in any of those fields are reported.
     */
    @Override
    public PropertyExpansion[] getPropertyExpansions() {
        List<PropertyExpansion> result = new ArrayList<>();
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, SCOPE_FIELD));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, PROJECT_NAME_FIELD));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, TEST_SUITE_NAME_FIELD));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, MOCK_SERVICE_NAME_FIELD));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, MOCK_OPERATION_NAME_FIELD));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, MOCK_RESPONSE_NAME_FIELD));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, PROPERTY_NAME_FIELD));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, COMPARE_METHOD_NAME_FIELD));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, VALUE_TO_COMPARE_FIELD));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, TIMEOUT_FIELD));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, TIMEOUT_MEASURE_NAME_FIELD));
        return result.toArray(new PropertyExpansion[result.size()]);
    }

    /**
     * Missing entries fall back to empty strings, Equal, 10 and seconds. A config without a scope
     * entry leaves scope empty, which matches no branch of getCurrentPropertyValue, so the
     * property reads as null.
     */
    private void readConfig(TestStepConfig config) {
        XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader(config.getConfig());
        scope = reader.readString(SCOPE_PROPERTY, "");
        projectName = reader.readString(PROJECT_NAME_PROPERTY, "");
        testSuiteName = reader.readString(TEST_SUITE_NAME_PROPERTY, "");
        mockServiceName = reader.readString(MOCK_SERVICE_NAME_PROPERTY, "");
        mockOperationName = reader.readString(MOCK_OPERATION_NAME_PROPERTY, "");
        mockResponseName = reader.readString(MOCK_RESPONSE_NAME_PROPERTY, "");
        propertyName = reader.readString(PROPERTY_NAME_PROPERTY, "");
        compareMethodName = reader.readString(COMPARE_METHOD_NAME_PROPERTY, CompareMethod.Equal.toString());
        valueToCompare = reader.readString(VALUE_TO_COMPARE_PROPERTY, "");
        timeout = reader.readInt(TIMEOUT_PROPERTY, 10);
        timeoutMeasureName = reader.readString(TIMEOUT_MEASURE_NAME_PROPERTY, TimeoutMeasure.Seconds.toString());
    }

    /**
     * Rebuilds the whole config from every field rather than changing one entry, so any setter can
     * call it after changing a single field. The generation bump follows the write, so listeners
     * reacting to it see the new config.
     */
    private void updateConfig() {
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
        builder.add(SCOPE_PROPERTY, scope);
        builder.add(PROJECT_NAME_PROPERTY, projectName);
        builder.add(TEST_SUITE_NAME_PROPERTY, testSuiteName);
        builder.add(MOCK_SERVICE_NAME_PROPERTY, mockServiceName);
        builder.add(MOCK_OPERATION_NAME_PROPERTY, mockOperationName);
        builder.add(MOCK_RESPONSE_NAME_PROPERTY, mockResponseName);
        builder.add(PROPERTY_NAME_PROPERTY, propertyName);
        builder.add(COMPARE_METHOD_NAME_PROPERTY, compareMethodName);
        builder.add(VALUE_TO_COMPARE_PROPERTY, valueToCompare);
        builder.add(TIMEOUT_PROPERTY, timeout);
        builder.add(TIMEOUT_MEASURE_NAME_PROPERTY, timeoutMeasureName);
        ((TestStepConfig) getConfig()).setConfig(builder.finish());

        incGeneration();
    }

    @Override
    public void afterLoad() {
        super.afterLoad();
    }

    /**
     * The license check comes first and returns a result without starting the timer. The cancel
     * flag is cleared before waiting, so a cancel left over from an earlier run does not end this
     * one at once.
     */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        if (!StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
            return createNoLicenseResult();
        }

        WsdlTestStepResult result = new WsdlTestStepResult(this);
        canceled = false;
        result.startTimer();
        // A false result is told apart only by the cancel flag, so a stopped runner and a timeout
        // both end as FAILED.
        if (waitForProperty(testRunner, result)) {
            result.setStatus(TestStepResult.TestStepStatus.OK);
        } else if (canceled) {
            result.setStatus(TestStepResult.TestStepStatus.CANCELED);
        } else {
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
        }
        result.stopTimer();

        return result;
    }

    /**
     * Only raises the flag; waitForProperty sees it on its next pass and returns false, and run
     * then reports CANCELED.
     */
    public boolean cancel() {
        canceled = true;
        return true;
    }

    /**
     * The do-while checks the property at least once, even if the time is already spent. With
     * timeout 10 in seconds it keeps polling while under 10,000 ms have passed since startTime;
     * with timeout 0 the time test is skipped.
     */
    private boolean waitForProperty(TestCaseRunner testRunner, WsdlTestStepResult result) {
        long startTime = System.currentTimeMillis();

        // a timeout of 0 means waiting until the condition holds or the run stops
        do {
            // Parsed as (runner present and not running) or canceled, so with a null runner only a
            // cancel, the condition or the timeout ends the wait.
            if (testRunner != null && !testRunner.isRunning() || canceled) {
                return false;
            }
            if (comparePropertyValue()) {
                return true;
            }
        } while (timeout == 0 || (System.currentTimeMillis() - startTime) < getCurrentTimeoutInMillis());

        // Only a timeout reaches here, and a stopped runner returns earlier without a message. If
        // cancel arrived just as time ran out, no message is added and run reports CANCELED.
        if (!canceled) {
            result.addMessage("Timeout.");
        }

        return false;
    }

    /**
     * Each lookup level returns null when the level above is missing or its own name is empty, so
     * getCurrentMockResponse is null unless service, operation and response all resolve.
     */
    @Nullable
    private GenericMockService getCurrentMockService() {
        Project project = getProject();
        if (project == null) {
            return null;
        }

        if (mockServiceName.isEmpty()) {
            return null;
        }

        return project.getMockServiceByName(mockServiceName);
    }

    @Nullable
    private MockOperation getCurrentMockOperation() {
        GenericMockService mockService = getCurrentMockService();
        if (mockService == null) {
            return null;
        }

        if (mockOperationName.isEmpty()) {
            return null;
        }

        return mockService.getMockOperationByName(mockOperationName);
    }

    @Nullable
    private GenericMockResponse getCurrentMockResponse() {
        MockOperation mockOperation = getCurrentMockOperation();
        if (mockOperation == null) {
            return null;
        }

        if (mockResponseName.isEmpty()) {
            return null;
        }

        return mockOperation.getMockResponseByName(mockResponseName);
    }

    /**
     * Returns null when the holder or the property cannot be found, or when scope matches none of
     * the known values; comparePropertyValue turns that null into an empty string.
     */
    @Nullable
    public String getCurrentPropertyValue() {
        if (scope.equals(PropertyWaitTestStepDesktopPanel.CURRENT_PROJECT_PROPERTIES)) {
            Project project;
            Workspace workspace = getProject().getWorkspace();

            // With a workspace, the project is found by name through it; without one, only the
            // step's own project qualifies, and its name must match projectName ignoring case.
            if (workspace != null) {
                project = workspace.getProjectByName(projectName);
            } else {
                project = getProject();
                if (!project.getName().equalsIgnoreCase(projectName)) {
                    return null;
                }
            }

            if (project == null) {
                return null;
            }

            TestProperty property = project.getProperty(propertyName);
            if (property != null) {
                return property.getValue();
            }
        } else if (scope.equals(PropertyWaitTestStepDesktopPanel.TEST_SUITE_PROPERTIES)) {
            // Test suites are looked up in the step's own project only; projectName plays no part
            // here.
            Project project = getProject();
            TestSuite testSuite = project.getTestSuiteByName(testSuiteName);
            if (testSuite == null) {
                return null;
            }

            TestProperty property = testSuite.getProperty(propertyName);
            if (property != null) {
                return property.getValue();
            }
        } else if (scope.equals(PropertyWaitTestStepDesktopPanel.MOCK_SERVICES_PROPERTIES)) {
            // A resolved mock response takes precedence; otherwise the mock service's own
            // properties are used, so an empty or unknown response name falls back to the service.
            // The operation level is never asked for a property.
            TestProperty property = null;
            GenericMockResponse mockResponse = getCurrentMockResponse();
            GenericMockService mockService = getCurrentMockService();

            if (mockResponse != null) {
                property = mockResponse.getProperty(propertyName);
            } else if (mockService != null) {
                property = mockService.getProperty(propertyName);
            }

            if (property != null) {
                return property.getValue();
            }
        } else if (scope.equals(PropertyWaitTestStepDesktopPanel.GLOBAL_PROPERTIES)) {
            MutableTestPropertyHolder mutableTestPropertyHolder = PropertyExpansionUtils.getGlobalProperties();
            TestProperty property = mutableTestPropertyHolder.getProperty(propertyName);
            if (property != null) {
                return property.getValue();
            }
        } else if (scope.equals(PropertyWaitTestStepDesktopPanel.SYSTEM_PROPERTIES)) {
            // System and environment lookups give null for unknown names, which later compares as
            // an empty string.
            return System.getProperty(propertyName);
        } else if (scope.equals(PropertyWaitTestStepDesktopPanel.ENVIRONMENT_PROPERTIES)) {
            return System.getenv(propertyName);
        } else if (scope.matches("Use Propert.{1,3} Syntax")) {
            return PropertyExpander.expandProperties(this, propertyName);
        }

        return null;
    }

    private CompareMethod getCurrentCompareMethod() {
        return CompareMethod.getMethodByName(compareMethodName);
    }

    /**
     * Compares as strings only. A missing value becomes empty, so Equal with an empty
     * valueToCompare succeeds at once. The ordering cases are lexicographic: '10' is less than '9'
     * because '1' sorts before '9'.
     */
    private boolean comparePropertyValue() {
        String propValue = getCurrentPropertyValue();

        if (propValue == null) {
            propValue = "";
        }

        CompareMethod compareMethod = getCurrentCompareMethod();
        switch (compareMethod) {
            case Equal:
                return propValue.equals(valueToCompare);
            case NotEqual:
                return !propValue.equals(valueToCompare);
            case Less:
                if (propValue.compareTo(valueToCompare) < 0) {
                    return true;
                }
                return false;
            case More:
                if (propValue.compareTo(valueToCompare) > 0) {
                    return true;
                }
                return false;
            case LessOrEqual:
                if (propValue.compareTo(valueToCompare) <= 0) {
                    return true;
                }
                return false;
            case MoreOrEqual:
                if (propValue.compareTo(valueToCompare) >= 0) {
                    return true;
                }
                return false;
            // In the three substring cases an empty property value never matches, even when
            // valueToCompare is also empty, because the break falls through to false.
            case Contains:
                if (!propValue.isEmpty()) {
                    return propValue.contains(valueToCompare);
                }
                break;
            case StartsWith:
                if (!propValue.isEmpty()) {
                    return propValue.startsWith(valueToCompare);
                }
                break;
            case EndsWith:
                if (!propValue.isEmpty()) {
                    return propValue.endsWith(valueToCompare);
                }
                break;
            default:
                break;
        }

        return false;
    }

    private TimeoutMeasure getCurrentTimeoutMeasure() {
        return TimeoutMeasure.getMeasureByName(timeoutMeasureName);
    }

    /**
     * Maximum in the current unit: 1000 for seconds and 1,000,000 for milliseconds, both equal to
     * 1000 seconds. getMeasureByName never returns null, so one of the two branches always
     * matches.
     */
    public int getMaxTimeout() {
        if (getCurrentTimeoutMeasure() == TimeoutMeasure.Seconds) {
            return MAX_TIMEOUT_IN_SECONDS;
        } else if (getCurrentTimeoutMeasure() == TimeoutMeasure.Milliseconds) {
            return MAX_TIMEOUT_IN_SECONDS * 1000;
        }

        assert false;
        return 0;
    }

    /**
     * Reads through getTimeout, so an out-of-range stored value is clamped and saved before
     * conversion; 10 seconds gives 10,000 ms, and 250 milliseconds gives 250.
     */
    public int getCurrentTimeoutInMillis() {
        if (getCurrentTimeoutMeasure() == TimeoutMeasure.Seconds) {
            return getTimeout() * 1000;
        } else if (getCurrentTimeoutMeasure() == TimeoutMeasure.Milliseconds) {
            return getTimeout();
        }

        assert false;
        return 0;
    }

    public int getGeneration() {
        return generation;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        // All string setters except setValueToCompare compare ignoring case, so changing only
        // letter case is ignored and is not saved. A null argument is also treated as no change.
        if ((this.scope).equalsIgnoreCase(scope)) {
            return;
        }

        // The scope is assigned before the nested clear, so the config written by the nested
        // setPropertyName already holds the new scope. A property name chosen under the old scope
        // is then cleared.
        String oldValue = this.scope;
        this.scope = scope;

        beginUpdate();
        try {
            setPropertyName("");
        } finally {
            endUpdate();
        }

        updateConfig();
        firePropertyValueChanged(SCOPE_FIELD, oldValue, this.scope);
    }

    public String getProjectName() {
        return projectName;
    }

    /**
     * Clears the property name under the update lock, in the same way as setScope.
     */
    public void setProjectName(String projectName) {
        if ((this.projectName).equalsIgnoreCase(projectName)) {
            return;
        }

        String oldValue = this.projectName;
        this.projectName = projectName;

        beginUpdate();
        try {
            setPropertyName("");
        } finally {
            endUpdate();
        }

        updateConfig();
        firePropertyValueChanged(PROJECT_NAME_FIELD, oldValue, this.projectName);
    }

    public String getTestSuiteName() {
        return testSuiteName;
    }

    public void setTestSuiteName(String testSuiteName) {
        if ((this.testSuiteName).equalsIgnoreCase(testSuiteName)) {
            return;
        }

        String oldValue = this.testSuiteName;
        this.testSuiteName = testSuiteName;

        beginUpdate();
        try {
            setPropertyName("");
        } finally {
            endUpdate();
        }

        updateConfig();
        firePropertyValueChanged(TEST_SUITE_NAME_FIELD, oldValue, this.testSuiteName);
    }

    public String getMockServiceName() {
        return mockServiceName;
    }

    /**
     * Clears everything below the service: operation, response and property. Clearing the
     * operation already cascades to response and property, so the two later calls then find empty
     * values and return at once.
     */
    public void setMockServiceName(String mockServiceName) {
        if ((this.mockServiceName).equalsIgnoreCase(mockServiceName)) {
            return;
        }

        String oldValue = this.mockServiceName;
        this.mockServiceName = mockServiceName;

        beginUpdate();
        try {
            setMockOperationName("");
            setMockResponseName("");
            setPropertyName("");
        } finally {
            endUpdate();
        }

        updateConfig();
        firePropertyValueChanged(MOCK_SERVICE_NAME_FIELD, oldValue, this.mockServiceName);
    }

    public String getMockOperationName() {
        return mockOperationName;
    }

    /**
     * Clears the response and property names and leaves the service name as it is.
     */
    public void setMockOperationName(String mockOperationName) {
        if ((this.mockOperationName).equalsIgnoreCase(mockOperationName)) {
            return;
        }

        String oldValue = this.mockOperationName;
        this.mockOperationName = mockOperationName;

        beginUpdate();
        try {
            setMockResponseName("");
            setPropertyName("");
        } finally {
            endUpdate();
        }

        updateConfig();
        firePropertyValueChanged(MOCK_OPERATION_NAME_FIELD, oldValue, this.mockOperationName);
    }

    public String getMockResponseName() {
        return mockResponseName;
    }

    public void setMockResponseName(String mockResponseName) {
        if ((this.mockResponseName).equalsIgnoreCase(mockResponseName)) {
            return;
        }

        String oldValue = this.mockResponseName;
        this.mockResponseName = mockResponseName;

        beginUpdate();
        try {
            setPropertyName("");
        } finally {
            endUpdate();
        }

        updateConfig();
        firePropertyValueChanged(MOCK_RESPONSE_NAME_FIELD, oldValue, this.mockResponseName);
    }

    public String getPropertyName() {
        return propertyName;
    }

    /**
     * End of the cascade: it clears nothing, and every other name setter calls it under the update
     * lock.
     */
    public void setPropertyName(String propertyName) {
        if ((this.propertyName).equalsIgnoreCase(propertyName)) {
            return;
        }

        String oldValue = this.propertyName;
        this.propertyName = propertyName;

        updateConfig();
        firePropertyValueChanged(PROPERTY_NAME_FIELD, oldValue, this.propertyName);
    }

    public String getCompareMethodName() {
        return compareMethodName;
    }

    /**
     * An empty name is replaced by Equal's display text before storing, and the event carries that
     * replaced value. Unknown names are stored as given and resolve to Equal only when compared.
     */
    public void setCompareMethodName(String compareMethodName) {
        if ((this.compareMethodName).equalsIgnoreCase(compareMethodName)) {
            return;
        }

        String oldValue = this.compareMethodName;
        if (compareMethodName.isEmpty()) {
            compareMethodName = CompareMethod.Equal.toString();
        }
        this.compareMethodName = compareMethodName;

        updateConfig();
        firePropertyValueChanged(COMPARE_METHOD_NAME_FIELD, oldValue, compareMethodName);
    }

    public String getValueToCompare() {
        return valueToCompare;
    }

    /**
     * Compares with case, unlike the other string setters, matching comparePropertyValue; changing
     * 'abc' to 'ABC' is saved.
     */
    public void setValueToCompare(String valueToCompare) {
        if ((this.valueToCompare).equals(valueToCompare)) {
            return;
        }

        String oldValue = this.valueToCompare;
        this.valueToCompare = valueToCompare;

        updateConfig();
        firePropertyValueChanged(VALUE_TO_COMPARE_FIELD, oldValue, this.valueToCompare);
    }

    /**
     * Reading clamps as a side effect. If the unit changed from milliseconds to seconds while
     * timeout was 5000, this call stores 1000 through setTimeout, writes the config and fires a
     * change.
     */
    public int getTimeout() {
        if (timeout > getMaxTimeout()) {
            setTimeout(getMaxTimeout());
        }

        return timeout;
    }

    /**
     * Negative values are ignored and values above getMaxTimeout are clamped. With seconds and a
     * stored 1000, setTimeout(5000) clamps to 1000, equals the old value and returns without
     * saving. Zero is accepted and means no time limit.
     */
    public void setTimeout(int timeout) {
        if (this.timeout == timeout) {
            return;
        }

        int oldValue = this.timeout;

        if (timeout < 0) {
            return;
        }

        this.timeout = timeout > getMaxTimeout() ? getMaxTimeout() : timeout;

        if (this.timeout == oldValue) {
            return;
        }

        updateConfig();
        firePropertyValueChanged(TIMEOUT_FIELD, String.valueOf(oldValue), String.valueOf(timeout));
    }

    public String getTimeoutMeasureName() {
        return timeoutMeasureName;
    }

    /**
     * Changing the unit does not rescale timeout: 10 in seconds becomes 10 milliseconds. Names are
     * stored as given, and only the exact lower-case display text selects Milliseconds.
     */
    public void setTimeoutMeasureName(String timeoutMeasureName) {
        if ((this.timeoutMeasureName).equalsIgnoreCase(timeoutMeasureName)) {
            return;
        }

        String oldValue = this.timeoutMeasureName;
        this.timeoutMeasureName = timeoutMeasureName;

        updateConfig();
        firePropertyValueChanged(TIMEOUT_MEASURE_NAME_FIELD, oldValue, this.timeoutMeasureName);
    }
}
