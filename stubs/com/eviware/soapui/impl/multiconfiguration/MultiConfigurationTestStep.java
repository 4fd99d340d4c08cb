package com.eviware.soapui.impl.multiconfiguration;

import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepWithProperties;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.ApiConnection;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.OperationTestStep;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Base of the event-driven (multi-configuration) test steps: binds the step's
 * MultiConfigurationStepConfig and leaves protocol, operation and assertions to subclasses.
 */
public abstract class MultiConfigurationTestStep extends WsdlTestStepWithProperties
        implements Assertable, PropertyChangeListener, OperationTestStep, ApiConnection {
    protected MultiConfigurationStepConfig multiConfigurationStepConfig;

    protected MultiConfigurationTestStep(WsdlTestCase testCase, TestStepConfig config, boolean hasEditor, boolean forLoadTest) {
        super(testCase, config, hasEditor, forLoadTest);
        if (config.getConfig() == null) {
            config.setConfig(MultiConfigurationStepConfig.Factory.newInstance());
        }
        multiConfigurationStepConfig = (MultiConfigurationStepConfig) config.getConfig().changeType(MultiConfigurationStepConfig.type);
    }

    public MultiConfigurationStepConfig getMultiConfigurationStepConfig() {
        return multiConfigurationStepConfig;
    }

    public abstract String getProtocolName();

    public abstract Operation getOperation();

    public ModelItem getModelItem() {
        return this;
    }

    public void propertyChange(PropertyChangeEvent evt) {
    }
}
