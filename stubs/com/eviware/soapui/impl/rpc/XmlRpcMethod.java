package com.eviware.soapui.impl.rpc;

import com.eviware.soapui.config.XmlRpcMethodConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A method of an XML-RPC service, with its requests.
 */
public class XmlRpcMethod extends AbstractWsdlModelItem<XmlRpcMethodConfig> implements Operation {
    private final List<XmlRpcRequest> requests = new ArrayList<>();

    public XmlRpcMethod(XmlRpcMethodConfig config, XmlRpcService service) {
        super(config, service, "/xmlrpc_method.png");
    }

    public XmlRpcService getInterface() {
        return (XmlRpcService) getParent();
    }

    public List<XmlRpcRequest> getRequestList() {
        return new ArrayList<>(requests);
    }

    public int getRequestCount() {
        return requests.size();
    }

    public XmlRpcRequest getRequestAt(int index) {
        return requests.get(index);
    }

    public XmlRpcRequest getRequestByName(String name) {
        for (XmlRpcRequest request : requests) {
            if (name != null && name.equals(request.getName())) {
                return request;
            }
        }
        return null;
    }

    public void addRequest(XmlRpcRequest request) {
        requests.add(request);
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return getRequestList();
    }

    public boolean isUnidirectional() {
        return false;
    }

    public boolean isBidirectional() {
        return true;
    }
}
