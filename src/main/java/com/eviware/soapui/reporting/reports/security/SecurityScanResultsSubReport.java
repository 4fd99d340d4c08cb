/*
 * Builds a Jasper data source listing every security scan result recorded for one test step in the
 * last run of the security test that owns the scan. The constructor takes the parent security test
 * from the scan and keeps the step. On each build, the step's entry is looked up in that test's
 * result map, and each scan result is wrapped and added to a reused list. That list is emptied by
 * clear(), which both buildDataSource and release call, so each build starts from nothing.
 */
package com.eviware.soapui.reporting.reports.security;

import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.SecurityScanResultWrapper;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.result.SecurityScanResult;
import com.eviware.soapui.security.result.SecurityTestStepResult;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class SecurityScanResultsSubReport extends AbstractExportableJasperSubReport<SecurityScan>
{

    public final static String ID = "SecurityScanResults";
    /**
     * Reused for every build rather than recreated, which is why clear() must empty it.
     */
    private List<SecurityScanResultWrapper> result = new ArrayList<SecurityScanResultWrapper>();
    SecurityScan securityScan;
    SecurityTest securityTest;
    TestStep testStep;

    private String icon;

    public SecurityScanResultsSubReport(SecurityScan modelItem, TestStep testStep)
    {
        super(modelItem, ID, false);
        // The cast requires the scan's parent to be a SecurityTest; any other parent throws
        // ClassCastException when the sub-report is constructed.
        securityTest = (SecurityTest) modelItem.getParent();
        securityScan = modelItem;
        this.testStep= testStep;
    }

    @Override
    public JRDataSource buildDataSource(SecurityScan modelItem)
    {
        // Clearing first keeps repeated builds from stacking rows: a step with 3 scan results
        // built twice would otherwise give 6 wrappers.
        clear();


        SecurityTestStepResult stepres = securityTest.getSecurityTestStepResultMap().get(testStep);

        // Leaves the list empty if the step has no entry in the result map, for example
        // before any run.
        if(stepres != null){
            for(SecurityScanResult secScanRes : stepres.getSecurityScanResultList()){
                result.add(new SecurityScanResultWrapper(secScanRes));
            }
        }


        // The bean data source gets the wrapper class and the two property names the report reads
        // from each wrapper, in the order scan results were listed for the step.
        return new ExportableJRBeanCollectionDataSource<SecurityScanResultWrapper>( result, SecurityScanResultWrapper.class, "securityScanRequest", "securityScanResult" );
    }


    @Override
    public void clear()
    {
        super.clear();
        result.clear();
    }

    @Override
    public void release()
    {
        // Empties the local list before the base class releases its own state.
        clear();
        super.release();
    }


}
