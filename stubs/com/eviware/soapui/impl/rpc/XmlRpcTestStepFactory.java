package com.eviware.soapui.impl.rpc;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Factory of XML-RPC request test steps; the step kind is not in this build, so it builds none.
 */
public class XmlRpcTestStepFactory extends WsdlTestStepFactory {
    public static final String XMLRPC_REQUEST_TYPE = "xmlrpcrequest";

    public XmlRpcTestStepFactory() {
        super(XMLRPC_REQUEST_TYPE, "XML-RPC Request", "Submits an XML-RPC request", "/xmlrpc_request.png");
    }

    public static TestStepConfig createConfig(XmlRpcRequest request, String stepName) {
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setType(XMLRPC_REQUEST_TYPE);
        config.setName(stepName);
        if (request != null && request.getConfig() != null) {
            config.setConfig(request.getConfig().copy());
        }
        return config;
    }

    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        return null;
    }

    public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
        return null;
    }

    public boolean canCreate() {
        return false;
    }
}
