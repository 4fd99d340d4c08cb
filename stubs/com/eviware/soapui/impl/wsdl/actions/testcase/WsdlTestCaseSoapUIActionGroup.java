package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;
import com.eviware.soapui.support.action.support.SoapUIActionMappingList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class WsdlTestCaseSoapUIActionGroup extends DefaultSoapUIActionGroup<WsdlTestCase> {
    private boolean initialized;

    public WsdlTestCaseSoapUIActionGroup() {
        this("WsdlTestCaseActions", "WsdlTestCase Actions");
    }

    public WsdlTestCaseSoapUIActionGroup(String id, String name) {
        super(id, name);
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public SoapUIActionMappingList<WsdlTestCase> getActionMappings(WsdlTestCase target) {
        SoapUIActionMappingList<WsdlTestCase> result = super.getActionMappings(target);
        initialized = true;
        return result;
    }
}
