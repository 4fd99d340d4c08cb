/*
 * Keeps a list of property names in a DataSinkStepConfig. On each run it expands their values
 * against the run context and hands them as one map to a DataSink built from that config.
 * addProperty, removeProperty and renameProperty each change both the config list and the step's
 * property map, keeping the two in step. The sink follows the runner's lifecycle: prepare before
 * the runs, save on each run and finish afterwards. It is released when setDataSink replaces it or
 * when the step itself is released.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.DataSinkStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.DataSink;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.DataSinkRegistry;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;

/**
 * The data sink test step: keeps its property names in its config and, when run, hands their
 * expanded values to its data sink.
 */
public class WsdlDataSinkTestStep extends WsdlTestStepWithProperties implements MutableTestPropertyHolder {
    /**
     * Event name fired when setDataSink replaces the sink, with the old and the new sink as
     * values.
     */
    public static final String DATASINK_PROPERTY = WsdlDataSinkTestStep.class.getName() + "@datasink";
    public static final String SHARED = "shared";

    /**
     * Typed view of the step's XML config; names and the shared flag are read from it and written
     * to it.
     */
    private final DataSinkStepConfig dataSinkStepConfig;
    private DataSink dataSink;

    public WsdlDataSinkTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);
        // Each saved name becomes a property of the step. super.addProperty is called directly,
        // which skips the config write done by addProperty(String), because the name is already in
        // the config.
        if (config.getConfig() != null) {
            dataSinkStepConfig = (DataSinkStepConfig) config.getConfig().changeType(DataSinkStepConfig.type);
            for (String property : dataSinkStepConfig.getPropertyList()) {
                super.addProperty(new DefaultTestStepProperty(property, false, null, this));
            }
        } else {
            // Without a config a new empty one is added, so dataSinkStepConfig is never null.
            dataSinkStepConfig = (DataSinkStepConfig) config.addNewConfig().changeType(DataSinkStepConfig.type);
        }
        // When no sink type is saved, dataSink stays null and run fails with "Missing data sink".
        if (dataSinkStepConfig.getDataSink() != null) {
            dataSink = DataSinkRegistry.get().build(dataSinkStepConfig.getDataSink(), this);
        }
    }

    public DataSinkStepConfig getDataSinkStepConfig() {
        return dataSinkStepConfig;
    }

    public DataSink getDataSink() {
        return dataSink;
    }

    /**
     * Releases the current sink before the registry records the new type and creates a fresh sink
     * of that type; listeners receive both the old and the new sink.
     */
    public DataSink setDataSink(String type) {
        DataSink old = dataSink;
        if (old != null) {
            old.release();
        }
        DataSinkRegistry.get().updateTypeInConfig(type, this);
        dataSink = DataSinkRegistry.get().create(type, this);
        notifyPropertyChanged(DATASINK_PROPERTY, old, dataSink);
        return dataSink;
    }

    public boolean isShared() {
        return dataSinkStepConfig.getShared();
    }

    public void setShared(boolean shared) {
        boolean old = isShared();
        // Nothing is written and no event fires when the value does not change.
        if (old != shared) {
            dataSinkStepConfig.setShared(shared);
            notifyPropertyChanged(SHARED, old, shared);
        }
    }

    /**
     * For example, a step named Export gives "datasink#Export".
     */
    public String getSharedDataSinkPropertyName() {
        return "datasink#" + getName();
    }

    public TestProperty addProperty(String name) {
        // A duplicate name is refused with null, and nothing is added to the config.
        if (hasProperty(name)) {
            return null;
        }
        dataSinkStepConfig.addNewProperty().setStringValue(name);
        return addProperty(new DefaultTestStepProperty(name, false, null, this), true);
    }

    public TestProperty removeProperty(String name) {
        // The name is looked up in the config list; an unknown name returns null and changes
        // nothing.
        int index = dataSinkStepConfig.getPropertyList().indexOf(name);
        if (index < 0) {
            return null;
        }
        dataSinkStepConfig.removeProperty(index);
        return deleteProperty(name, true);
    }

    public boolean renameProperty(String name, String newName) {
        int index = dataSinkStepConfig.getPropertyList().indexOf(name);
        // Returns false and changes nothing if the old name is not in the config, the new name is
        // already taken, or the rename in the map fails. The config entry is renamed only after
        // the map rename succeeds.
        if (index < 0 || hasProperty(newName) || !renamePropertyInMap(name, newName)) {
            return false;
        }
        dataSinkStepConfig.setPropertyArray(index, newName);
        firePropertyRenamed(name, newName);
        return true;
    }

    @Override
    public void prepare(TestCaseRunner testRunner, TestCaseRunContext testRunContext) throws Exception {
        if (dataSink != null) {
            dataSink.prepare(testRunner, testRunContext);
        }
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        if (!StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
            return createNoLicenseResult();
        }

        DataSinkTestStepResult result = new DataSinkTestStepResult(this);
        result.startTimer();
        StringToStringMap values = new StringToStringMap();
        // Every value is expanded with the run context; a null value or a missing context is
        // passed through unchanged.
        for (String name : getPropertyNames()) {
            String value = getPropertyValue(name);
            values.put(name, testRunContext == null || value == null ? value : testRunContext.expand(value));
        }
        // Values are recorded on the result even when there is no sink or saving fails.
        result.setValues(values);
        try {
            if (dataSink == null) {
                result.addMessage("Missing data sink");
                result.setStatus(TestStepResult.TestStepStatus.FAILED);
            } else {
                dataSink.save(testRunner, testRunContext, values);
                result.setStatus(TestStepResult.TestStepStatus.OK);
            }
        } catch (Exception e) {
            // A save failure fails the step with the exception attached but adds no message line.
            result.setError(e);
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
        }
        result.stopTimer();
        return result;
    }

    @Override
    public void finish(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        if (dataSink != null) {
            dataSink.finish(testRunner, testRunContext);
        }
    }

    @Override
    public void release() {
        if (dataSink != null) {
            dataSink.release();
        }
        super.release();
    }

    /** The result of one run: the values the step handed to its sink. */
    public static class DataSinkTestStepResult extends WsdlTestStepResult {
        /**
         * Starts empty so that getValues never returns null before run sets the values.
         */
        private StringToStringMap values = new StringToStringMap();

        public DataSinkTestStepResult(WsdlDataSinkTestStep step) {
            super(step);
        }

        public StringToStringMap getValues() {
            return values;
        }

        public void setValues(StringToStringMap values) {
            this.values = values;
        }
    }
}
