/*
 * Wraps a WsdlLoadTestPro as a report at the LOADUITEST level. Generation is handed to the model
 * item's own report script, together with this report and the given parameters. The report
 * parameters also come from the model item. The three getters walk up from the load test to its
 * test case, test suite and project, for the script to use.
 */
package com.eviware.soapui.reporting.reports.loadtest;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlLoadTestPro;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.reporting.support.AbstractModelItemReport;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.Logging;

//@formatter:off
/*_
  # getTestCaseName()->String - returns getModelItem().getTestCase().getName()   
  # getTestSuiteName()->String - returns getModelItem().getTestCase().getTestSuite().getName()
  # getProjectName()->String - returns getModelItem().getTestCase().getTestSuite().getProject().getName()
 */
//@formatter:on
public class WsdlLoadTestReport extends AbstractModelItemReport<WsdlLoadTestPro> {

    public WsdlLoadTestReport(WsdlLoadTestPro wsdlLoadTest) {
        super(wsdlLoadTest, true, ReportTypeConfig.LOADUITEST);
    }

    @SuppressWarnings("unused")
    // this method is referenced from scripts
    public String getTestCaseName() {
        return getModelItem().getTestCase().getName();
    }

    @SuppressWarnings("unused")
    // this method is referenced from scripts
    public String getTestSuiteName() {
        return getModelItem().getTestCase().getTestSuite().getName();
    }

    @SuppressWarnings("unused")
    // this method is referenced from scripts
    public String getProjectName() {
        return getModelItem().getTestCase().getTestSuite().getProject().getName();
    }

    @Override
    public void onGenerate(StringToObjectMap params) {

        try {
            // Any exception from the script is logged and swallowed, so onGenerate returns
            // normally even when the script fails.
            getModelItem().runReportScript(this, params);
        } catch (Exception e) {
            Logging.logError(e);
        }
    }

    @Override
    public TestPropertyHolder getModelItemReportParameters() {
        // Delegates, so the parameter set is owned by the model item.
        return getModelItem().getReportParameters();
    }

}
