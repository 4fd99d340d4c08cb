/*
 * Unlike the soapUI platform class, this stub returns null from getProject when the step has no
 * test case or the test case has no suite, and isDisabled gives false when the step has no config.
 * The platform class follows these links without checking them.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The base of every test step: keeps its config, its test case and its property list;
 * the test case runner calls {@link #prepare}, {@link #run} and {@link #finish}.
 */
public abstract class WsdlTestStep extends AbstractWsdlModelItem<TestStepConfig> implements TestStep {
    public static final String DISABLED_PROPERTY = WsdlTestStep.class.getName() + "@disabled";
    public static final String LABEL_PROPERTY = WsdlTestStep.class.getName() + "@label";

    private final WsdlTestCase testCase;
    private final boolean hasEditor;
    private final boolean forLoadTest;
    protected final Map<String, TestProperty> properties = new LinkedHashMap<>();
    protected final List<TestPropertyListener> propertyListeners = new ArrayList<>();

    protected WsdlTestStep(WsdlTestCase testCase, TestStepConfig config, boolean hasEditor, boolean forLoadTest) {
        super(config, testCase, null);
        this.testCase = testCase;
        this.hasEditor = hasEditor;
        this.forLoadTest = forLoadTest;
    }

    public boolean hasEditor() {
        return hasEditor;
    }

    public boolean isForLoadTest() {
        return forLoadTest;
    }

    @Override
    public WsdlTestCase getTestCase() {
        return testCase;
    }

    @Override
    public ModelItem getParent() {
        return testCase;
    }

    @Override
    public WsdlProject getProject() {
        return testCase == null || testCase.getTestSuite() == null ? null : testCase.getTestSuite().getProject();
    }

    public ModelItem getModelItem() {
        return this;
    }

    public abstract TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext);

    /**
     * The result a step gives when the licence check refuses it: failed, with a message.
     */
    protected WsdlTestStepResult createNoLicenseResult() {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.setStatus(TestStepResult.TestStepStatus.FAILED);
        result.addMessage("This test step requires a valid license");
        return result;
    }

    /**
     * The status of a failed submit; plain FAILED here.
     */
    protected TestStepResult.TestStepStatus getFailedResultBasedOnRunContext(Submit submit) {
        return TestStepResult.TestStepStatus.FAILED;
    }

    /**
     * Called on the copy after a step was copied from another test case.
     */
    public void afterCopy(WsdlTestSuite oldTestSuite, WsdlTestCase oldTestCase) {
    }

    public void prepare(TestCaseRunner testRunner, TestCaseRunContext testRunContext) throws Exception {
    }

    public void finish(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
    }

    public boolean cancel() {
        return false;
    }

    public String getCancelActionDescription() {
        return null;
    }

    public boolean isRunActionEnabled() {
        return true;
    }

    public boolean isDisabled() {
        return getConfig() != null && getConfig().getDisabled();
    }

    public void setDisabled(boolean disabled) {
        boolean old = isDisabled();
        if (old == disabled) {
            return;
        }
        getConfig().setDisabled(disabled);
        notifyPropertyChanged(DISABLED_PROPERTY, old, disabled);
    }

    public String getLabel() {
        String name = getName();
        return isDisabled() ? name + " (disabled)" : name;
    }

    public String getTestStepTitle() {
        return testCase == null ? getName() : testCase.getName() + " - " + getName();
    }

    public boolean dependsOn(AbstractWsdlModelItem<?> modelItem) {
        return false;
    }

    public void resetConfigOnMove(TestStepConfig config) {
        setConfig(config);
    }

    /** A step that sends a request of an API, or answers as one, needs that API. */
    public Collection<Interface> getRequiredInterfaces() {
        ArrayList<Interface> result = new ArrayList<>();
        Interface iface = this instanceof com.eviware.soapui.model.testsuite.Assertable
                ? ((com.eviware.soapui.model.testsuite.Assertable) this).getInterface() : null;
        if (iface != null) {
            result.add(iface);
        }
        return result;
    }

    public String getDefaultSourcePropertyName() {
        return null;
    }

    public String getDefaultTargetPropertyName() {
        return null;
    }

    public boolean isDiscardable() {
        return false;
    }

    public String getPropertiesLabel() {
        return "Test Properties";
    }

    // property holder

    public String[] getPropertyNames() {
        return properties.keySet().toArray(new String[0]);
    }

    public TestProperty getProperty(String name) {
        return name == null ? null : properties.get(name);
    }

    public Map<String, TestProperty> getProperties() {
        return new LinkedHashMap<>(properties);
    }

    public List<TestProperty> getPropertyList() {
        return new ArrayList<>(properties.values());
    }

    public boolean hasProperty(String name) {
        return name != null && properties.containsKey(name);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public TestProperty getPropertyAt(int index) {
        return getPropertyList().get(index);
    }

    public boolean hasProperties() {
        return !properties.isEmpty();
    }

    public String getPropertyValue(String name) {
        TestProperty property = getProperty(name);
        return property == null ? null : property.getValue();
    }

    public void setPropertyValue(String name, String value) {
        TestProperty property = getProperty(name);
        if (property != null) {
            property.setValue(value);
        }
    }

    public void addTestPropertyListener(TestPropertyListener listener) {
        propertyListeners.add(listener);
    }

    public void removeTestPropertyListener(TestPropertyListener listener) {
        propertyListeners.remove(listener);
    }
}
