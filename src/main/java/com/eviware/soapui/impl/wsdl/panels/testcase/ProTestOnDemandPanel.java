/*
 * Test-on-demand panel for a WsdlTestCase whose two hook overrides make the base TestOnDemandPanel
 * use a ProDependencyValidator and a ProTestOnDemandCaller.
 */
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.testondemand.ProDependencyValidator;
import com.eviware.soapui.testondemand.ProTestOnDemandCaller;

public class ProTestOnDemandPanel extends TestOnDemandPanel {
    public ProTestOnDemandPanel(WsdlTestCase testCase) {
        super(testCase);
    }

    @Override
    protected void setValidator() {
        this.validator = new ProDependencyValidator();
    }

    @Override
    protected void setCaller() {
        this.caller = new ProTestOnDemandCaller();
    }
}
