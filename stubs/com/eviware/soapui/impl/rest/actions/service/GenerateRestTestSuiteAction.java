package com.eviware.soapui.impl.rest.actions.service;

import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Generates a test suite with a request step per method of a REST service.
 */
public class GenerateRestTestSuiteAction extends AbstractSoapUIAction<RestService> {
    public static final String SOAPUI_ACTION_ID = "GenerateRestTestSuiteAction";

    public GenerateRestTestSuiteAction() {
        super(SOAPUI_ACTION_ID, "Generate TestSuite", "Generates a TestSuite for the selected REST service");
    }

    @Override
    public void perform(RestService service, Object param) {
        generateTestSuite(service, false);
    }

    /** Building the suite from the service's methods is host work not in this build: none is made. */
    public WsdlTestSuite generateTestSuite(RestService service, boolean atCreation) {
        return null;
    }
}
