package com.eviware.soapui.impl.wsdl.testcase;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.UUID;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class WsdlTestRunContext implements TestCaseRunContext, SubmitContext {
    private final TestCaseRunner testRunner;
    private final ModelItem modelItem;
    private final StringToObjectMap properties = new StringToObjectMap();
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private final String executionId;
    private int currentStepIndex = -1;

    public WsdlTestRunContext(TestCaseRunner testRunner, StringToObjectMap properties, ModelItem modelItem) {
        this.testRunner = testRunner;
        this.modelItem = modelItem;
        if (properties != null) {
            this.properties.putAll(properties);
        }
        Object id = this.properties.get("executionId");
        this.executionId = id == null ? UUID.randomUUID().toString() : id.toString();
    }

    public WsdlTestRunContext(ModelItem modelItem) {
        this(null, null, modelItem);
    }

    public TestCaseRunner getTestRunner() {
        return testRunner;
    }

    public TestCase getTestCase() {
        if (testRunner != null) {
            return testRunner.getTestCase();
        }
        return modelItem instanceof TestCase ? (TestCase) modelItem : null;
    }

    public TestStep getCurrentStep() {
        TestCase testCase = getTestCase();
        return testCase == null || currentStepIndex < 0 || currentStepIndex >= testCase.getTestStepCount() ? null
                : testCase.getTestStepAt(currentStepIndex);
    }

    public int getCurrentStepIndex() {
        return currentStepIndex;
    }

    public void setCurrentStep(int index) {
        this.currentStepIndex = index;
    }

    public String getExecutionId() {
        return executionId;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public void setProperty(String name, Object value) {
        Object old = properties.get(name);
        properties.put(name, value);
        propertyChangeSupport.firePropertyChange(name, old, value);
    }

    public Object put(String name, Object value) {
        Object old = properties.get(name);
        setProperty(name, value);
        return old;
    }

    public Object get(String name) {
        return properties.get(name);
    }

    public boolean hasProperty(String name) {
        return properties.containsKey(name);
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    /**
     * The value of a property of a step of the running test case.
     */
    public Object getProperty(String testStepName, String propertyName) {
        TestCase testCase = getTestCase();
        TestStep step = testCase == null ? null : testCase.getTestStepByName(testStepName);
        TestProperty property = step == null ? null : step.getProperty(propertyName);
        return property == null ? null : property.getValue();
    }

    public Object removeProperty(String name) {
        return properties.remove(name);
    }

    public String[] getPropertyNames() {
        return properties.keySet().toArray(new String[0]);
    }

    public StringToObjectMap getProperties() {
        return properties;
    }

    public String expand(String content) {
        return PropertyExpander.expandProperties(this, content);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
}
