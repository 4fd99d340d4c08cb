package com.eviware.soapui.impl.wsdl.actions.testsuite;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;
import com.eviware.soapui.support.action.support.SoapUIActionMappingList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class WsdlTestSuiteSoapUIActionGroup extends DefaultSoapUIActionGroup<WsdlTestSuite> {
    private boolean initialized;

    public WsdlTestSuiteSoapUIActionGroup() {
        this("WsdlTestSuiteActions", "WsdlTestSuite Actions");
    }

    public WsdlTestSuiteSoapUIActionGroup(String id, String name) {
        super(id, name);
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public SoapUIActionMappingList<WsdlTestSuite> getActionMappings(WsdlTestSuite target) {
        SoapUIActionMappingList<WsdlTestSuite> result = super.getActionMappings(target);
        initialized = true;
        return result;
    }
}
