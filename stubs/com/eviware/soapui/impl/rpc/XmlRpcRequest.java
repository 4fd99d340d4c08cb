package com.eviware.soapui.impl.rpc;

import com.eviware.soapui.config.XmlRpcRequestConfig;
import com.eviware.soapui.impl.support.AbstractHttpRequest;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A request of an XML-RPC method; sent by the HTTP transport.
 */
public class XmlRpcRequest extends AbstractHttpRequest<XmlRpcRequestConfig> {
    public XmlRpcRequest(XmlRpcMethod method, XmlRpcRequestConfig config, boolean forLoadTest) {
        super(config, method, "/xmlrpc_request.png", forLoadTest);
    }

    public XmlRpcMethod getOperation() {
        return (XmlRpcMethod) getParent();
    }
}
