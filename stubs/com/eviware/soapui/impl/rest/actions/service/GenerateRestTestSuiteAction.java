package com.eviware.soapui.impl.rest.actions.service;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Generates a test suite with a test case per method of a REST service, each with one REST
 * request step (the method's first request, else a new request of the method). OpenAPI services
 * (RestServiceEx) are generated the same way.
 */
public class GenerateRestTestSuiteAction extends AbstractSoapUIAction<AbstractRestService> {
    public static final String SOAPUI_ACTION_ID = "GenerateRestTestSuiteAction";

    public GenerateRestTestSuiteAction() {
        super(SOAPUI_ACTION_ID, "Generate TestSuite", "Generates a TestSuite for the selected REST service");
    }

    /**
     * This stub generates the suite at once, unlike SoapUI, which first asks in a dialog for the
     * resources and style.
     */
    @Override
    public void perform(AbstractRestService service, Object param) {
        generateTestSuite(service, false);
    }

    /** At creation the caller shows the project; otherwise the new suite's panel opens. */
    public WsdlTestSuite generateTestSuite(AbstractRestService service, boolean atCreation) {
        WsdlProject project = service.getProject();
        WsdlTestSuite testSuite = project.addNewTestSuite(ModelItemNamer.getUniqueName(service.getName() + " TestSuite", project));
        for (RestResource resource : service.getAllResources()) {
            for (RestMethod method : resource.getRestMethodList()) {
                testSuite.addNewTestCase(method.getName() + " TestCase").addTestStep(method.getRequestCount() > 0
                        ? RestRequestStepFactory.createConfig(method.getRequestAt(0), method.getName())
                        : RestRequestStepFactory.createConfig(method, method.getName()));
            }
        }
        if (!atCreation) {
            UISupport.showDesktopPanel(testSuite);
        }
        return testSuite;
    }
}
