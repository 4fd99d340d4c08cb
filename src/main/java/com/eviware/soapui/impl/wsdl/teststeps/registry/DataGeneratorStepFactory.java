/*
 * Supplies the DataGen step kind, which generates property values. createNewTestStep returns a
 * config typed DATAGENERATOR_TYPE only when the license interceptor allows it, and otherwise
 * returns null. buildTestStep builds a WsdlDataGeneratorTestStep from a config with no check of
 * its own.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.WsdlDataGeneratorTestStep;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class DataGeneratorStepFactory extends LicenseDependentTestStepFactory {

    public DataGeneratorStepFactory() {
        super(DATAGENERATOR_TYPE, "DataGen", "Generates Property Values", "/datagen_step.svg", 19);
    }

    @Override
    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        return new WsdlDataGeneratorTestStep(testCase, config, forLoadTest);
    }

    @Override
    public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl().setShowMessageIfValidLicenseMissing(true).setPromptForValidLicense(true);
        // A failed check skips config creation and falls through to the null return, so callers
        // must expect null.
        if (licenseChecker.canProceed(licenseSpec)) {
            TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
            testStepConfig.setType(DataGeneratorStepFactory.DATAGENERATOR_TYPE);
            testStepConfig.setName(name);
            return testStepConfig;
        }
        return null;
    }

    @Override
    public boolean canCreate() {
        return true;
    }

    /**
     * Each config made by createNewTestStep is stamped with this value, and the constructor passes
     * it to the superclass as the factory's type.
     */
    public static final String DATAGENERATOR_TYPE = "datagen";
}
