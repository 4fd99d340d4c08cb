/*
 * Supplies the Data Sink step kind, which writes properties to an external data source.
 * createNewTestStep returns a config typed DATASINK_TYPE only after the license interceptor
 * agrees. buildTestStep wraps a config in a WsdlDataSinkTestStep and does no check.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class DataSinkStepFactory extends LicenseDependentTestStepFactory {

  public DataSinkStepFactory() {
    super(DATASINK_TYPE, "Data Sink", "Writes a number of properties to an external data source", "/datasink_step.svg",
        18);
  }

  /**
   * No license check runs here, so whatever config is passed in becomes a WsdlDataSinkTestStep.
   */
  public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
    return new WsdlDataSinkTestStep(testCase, config, forLoadTest);
  }

  @Override
  public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
    LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
    RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl().setShowMessageIfValidLicenseMissing(
        true).setPromptForValidLicense(true);
    if (licenseChecker.canProceed(licenseSpec)) {
      TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
      testStepConfig.setType(DataSinkStepFactory.DATASINK_TYPE);
      testStepConfig.setName(name);
      return testStepConfig;
    }
    // Returned only when canProceed said no, so callers must handle a null config.
    return null;

  }

  public boolean canCreate() {
    return true;
  }

  public static final String DATASINK_TYPE = "datasink";
}
