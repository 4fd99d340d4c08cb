package com.eviware.soapui.impl.rpc;

import com.eviware.soapui.config.XmlRpcRequestConfig;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The request of an XML-RPC test step.
 */
public class XmlRpcTestStepRequest extends XmlRpcRequest {
    public XmlRpcTestStepRequest(XmlRpcMethod method, XmlRpcRequestConfig config, boolean forLoadTest) {
        super(method, config, forLoadTest);
    }
}
