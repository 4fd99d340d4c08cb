package com.eviware.soapui.impl.rpc;

import com.eviware.soapui.config.XmlRpcServiceConfig;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An XML-RPC service of a project; its operations are methods.
 */
public class XmlRpcService extends AbstractInterface<XmlRpcServiceConfig, XmlRpcMethod> {
    public XmlRpcService(XmlRpcServiceConfig config, ModelItem parent) {
        super(config, parent, "/xmlrpc_service.png");
    }

    public String getInterfaceType() {
        return "xmlrpc";
    }
}
