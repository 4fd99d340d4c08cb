package com.eviware.soapui.impl.wsdl.actions.iface;

import com.eviware.soapui.config.WsdlRequestConfig;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestRequestStepFactory;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Generates a test suite for a SOAP interface: a test case per operation, each with one SOAP
 * request step whose request is the operation's first request, else its sample request.
 */
public class GenerateWsdlTestSuiteAction extends AbstractSoapUIAction<WsdlInterface> {
    public static final String SOAPUI_ACTION_ID = "GenerateWsdlTestSuiteAction";

    public GenerateWsdlTestSuiteAction() {
        super(SOAPUI_ACTION_ID, "Generate TestSuite", "Generates a TestSuite for the operations of this interface");
    }

    public GenerateWsdlTestSuiteAction(String name, String description) {
        super(name, description);
    }

    @Override
    public void perform(WsdlInterface target, Object param) {
        // Generates at once with fixed choices, unlike SoapUI, which first asks in a dialog how
        // the suite is to be built.
        generateTestSuite(target, false);
    }

    /** At creation the caller shows the project; otherwise the new suite's panel opens. */
    public WsdlTestSuite generateTestSuite(WsdlInterface iface, boolean atCreation) {
        WsdlProject project = iface.getProject();
        WsdlTestSuite testSuite = project.addNewTestSuite(ModelItemNamer.getUniqueName(iface.getName() + " TestSuite", project));
        for (WsdlOperation operation : iface.getOperationList()) {
            WsdlRequest request = operation.getRequestCount() > 0 ? operation.getRequestAt(0) : sampleRequest(operation);
            testSuite.addNewTestCase(operation.getName() + " TestCase")
                    .addTestStep(WsdlTestRequestStepFactory.createConfig(request, operation.getName()));
        }
        if (!atCreation) {
            UISupport.showDesktopPanel(testSuite);
        }
        return testSuite;
    }

    /** A request of the operation, not added to it, with the interface's endpoint and the operation's sample request. */
    private static WsdlRequest sampleRequest(WsdlOperation operation) {
        WsdlRequest request = new WsdlRequest(operation, WsdlRequestConfig.Factory.newInstance());
        request.setName(operation.getName());
        if (operation.getInterface().getEndpoints().length > 0) {
            request.setEndpoint(operation.getInterface().getEndpoints()[0]);
        }
        String content = operation.createRequest(true);
        if (content != null) {
            request.setRequestContent(content);
        }
        return request;
    }
}
