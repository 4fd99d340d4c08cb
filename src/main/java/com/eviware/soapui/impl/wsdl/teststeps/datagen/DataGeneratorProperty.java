/*
 * Contract for one generator-backed property of a data-generator test step. It adds to the
 * registry-entry and test-property interfaces the calls for config binding, naming, editor UI,
 * generation mode, sharing, and a prepare/finish/release lifecycle around runs.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.config.DataGeneratorPropertyConfig;
import com.eviware.soapui.model.testsuite.EvaluatedOnReadTestProperty;
import com.eviware.soapui.model.testsuite.RenameableTestProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.registry.RegistryEntry;

import javax.swing.JComponent;

public interface DataGeneratorProperty extends RegistryEntry<DataGeneratorPropertyConfig, WsdlDataGeneratorTestStep>,
        RenameableTestProperty, EvaluatedOnReadTestProperty {
    /**
     * Rebinds the property to a different config element.
     */
    void resetConfigOnMove(DataGeneratorPropertyConfig config);

    JComponent getComponent();

    void setName(String name);

    String getTypeName();

    void release();

    void setTypeName(String typeName);

    GenerateMode getMode();

    boolean isShared();

    void setShared(boolean shared);

    void setMode(GenerateMode mode);

    DataGeneratorPropertyConfig getConfig();

    /**
     * Hands over the run context and runner that later value evaluation uses.
     */
    void prepare(TestCaseRunContext context, TestCaseRunner runner);

    void finish();

    /**
     * In the abstract base, a config with no mode set is read as STEP.
     */
    public enum GenerateMode {
        READ, STEP
    }

}
