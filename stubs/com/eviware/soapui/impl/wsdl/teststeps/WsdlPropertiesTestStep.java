package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A step that only holds properties the user adds; their names and values are kept in the step's
 * config.
 */
public class WsdlPropertiesTestStep extends WsdlTestStepWithProperties {
    private boolean loading;

    public WsdlPropertiesTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);
        if (config != null && config.getConfig() != null) {
            XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader(config.getConfig());
            String[] names = reader.readStrings("name");
            String[] values = reader.readStrings("value");
            loading = true;
            for (int i = 0; i < names.length; i++) {
                addProperty(names[i]).setValue(i < values.length ? values[i] : "");
            }
            loading = false;
        }
    }

    public TestProperty addProperty(String name) {
        if (hasProperty(name)) {
            return getProperty(name);
        }
        TestProperty property = addProperty(new DefaultTestStepProperty(name, false, new StoredValue(), this), true);
        saveConfig();
        return property;
    }

    public TestProperty removeProperty(String name) {
        TestProperty removed = deleteProperty(name, true);
        saveConfig();
        return removed;
    }

    public boolean renameProperty(String name, String newName) {
        if (renamePropertyInMap(name, newName)) {
            firePropertyRenamed(name, newName);
            saveConfig();
            return true;
        }
        return false;
    }

    private void saveConfig() {
        if (loading || getConfig() == null) {
            return;
        }
        List<TestProperty> properties = getPropertyList();
        String[] names = new String[properties.size()];
        String[] values = new String[properties.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = properties.get(i).getName();
            values[i] = properties.get(i).getValue();
        }
        getConfig().setConfig(new XmlObjectConfigurationBuilder().add("name", names).add("value", values).finish());
    }

    /** A property value that is written to the step's config when it changes. */
    private class StoredValue implements DefaultTestStepProperty.PropertyHandler {
        private String value;

        @Override
        public String getValue(DefaultTestStepProperty property) {
            return value;
        }

        @Override
        public void setValue(DefaultTestStepProperty property, String value) {
            String old = this.value;
            this.value = value;
            firePropertyValueChanged(property.getName(), old, value);
            saveConfig();
        }
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.setStatus(TestStepResult.TestStepStatus.OK);
        return result;
    }
}
