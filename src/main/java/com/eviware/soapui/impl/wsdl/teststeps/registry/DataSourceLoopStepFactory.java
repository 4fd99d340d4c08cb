/*
 * Supplies the Data Source Loop step kind, which loops back to a Data Source step. New configs
 * typed DATASOURCELOOP_TYPE are handed out only when the license interceptor allows it.
 * buildTestStep turns any config into a WsdlDataSourceLoopTestStep without checking.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class DataSourceLoopStepFactory extends LicenseDependentTestStepFactory {

  public DataSourceLoopStepFactory() {
    super(DATASOURCELOOP_TYPE, "Data Source Loop",
        "Loops back to a specified Data Source step and gets next values if available", "/datasource_loop_step.svg",
        20);
  }

  public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
    return new WsdlDataSourceLoopTestStep(testCase, config, forLoadTest);
  }

  @Override
  public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
    LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
    RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl().setShowMessageIfValidLicenseMissing(
        true).setPromptForValidLicense(true);
    // The check is built with both the message and the prompt flag set. When it fails, execution
    // drops to the null return.
    if (licenseChecker.canProceed(licenseSpec)) {
      TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
      testStepConfig.setType(DataSourceLoopStepFactory.DATASOURCELOOP_TYPE);
      testStepConfig.setName(name);
      return testStepConfig;
    }
    return null;

  }

  /**
   * Always true. The license gate sits in createNewTestStep, not here.
   */
  public boolean canCreate() {
    return true;
  }

  public static final String DATASOURCELOOP_TYPE = "datasourceloop";
}
