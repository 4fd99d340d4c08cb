package com.eviware.soapui.impl.wsdl.actions.teststep;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;
import com.eviware.soapui.support.action.support.SoapUIActionMappingList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class WsdlTestStepSoapUIActionGroup extends DefaultSoapUIActionGroup<WsdlTestStep> {
    private boolean initialized;

    public WsdlTestStepSoapUIActionGroup() {
        this("WsdlTestStepActions", "WsdlTestStep Actions");
    }

    public WsdlTestStepSoapUIActionGroup(String id, String name) {
        super(id, name);
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public SoapUIActionMappingList<WsdlTestStep> getActionMappings(WsdlTestStep target) {
        SoapUIActionMappingList<WsdlTestStep> result = super.getActionMappings(target);
        initialized = true;
        return result;
    }
}
