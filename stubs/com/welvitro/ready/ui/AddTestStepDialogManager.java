package com.welvitro.ready.ui;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface AddTestStepDialogManager {
    void createAddTestStepDialog(WsdlTestStepFactory factory, WsdlTestCase testCase, Object source);

    void createAddTestStepDialog(WsdlTestStepFactory factory, WsdlTestCase testCase, ReadyApiActions analyticsAction);
}
