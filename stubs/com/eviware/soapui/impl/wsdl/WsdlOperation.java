package com.eviware.soapui.impl.wsdl;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;

import com.eviware.soapui.config.OperationConfig;
import com.eviware.soapui.config.WsdlRequestConfig;
import com.eviware.soapui.model.iface.MessagePart;
import com.eviware.soapui.model.iface.Operation;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An operation of a SOAP service with its binding names and its requests.
 */
public class WsdlOperation extends AbstractWsdlModelItem<OperationConfig> implements Operation {
    public static final String STYLE_DOCUMENT = "Document";
    public static final String STYLE_RPC = "RPC";
    public static final String ONE_WAY = "One-Way";
    public static final String REQUEST_RESPONSE = "Request-Response";
    public static final String SOAPACTION_PROPERTY = WsdlOperation.class.getName() + "@soapAction";

    private final WsdlInterface iface;
    private final List<WsdlRequest> requests = new ArrayList<>();
    private String style = STYLE_DOCUMENT;

    public WsdlOperation(WsdlInterface iface, OperationConfig config) {
        super(config, iface, "/operation.png");
        this.iface = iface;
    }

    public WsdlInterface getInterface() {
        return iface;
    }

    @Override
    public WsdlProject getProject() {
        return iface == null ? null : iface.getProject();
    }

    public String getAction() {
        return getConfig().getAction();
    }

    public void setAction(String action) {
        String old = getAction();
        getConfig().setAction(action);
        notifyPropertyChanged(SOAPACTION_PROPERTY, old, action);
    }

    public String getBindingOperationName() {
        return getConfig().getBindingOperationName() == null ? getName() : getConfig().getBindingOperationName();
    }

    public void setBindingOperationName(String bindingOperationName) {
        getConfig().setBindingOperationName(bindingOperationName);
    }

    public String getInputName() {
        return getConfig().getInputName();
    }

    public void setInputName(String inputName) {
        getConfig().setInputName(inputName);
    }

    public String getOutputName() {
        return getConfig().getOutputName();
    }

    public void setOutputName(String outputName) {
        getConfig().setOutputName(outputName);
    }

    /** Kept in the config; request-response when none is set. */
    public String getType() {
        return getConfig().getType() == null ? REQUEST_RESPONSE : getConfig().getType();
    }

    public void setType(String type) {
        getConfig().setType(type);
    }

    public String getStyle() {
        return style;
    }

    public boolean isUnidirectional() {
        return ONE_WAY.equals(getType());
    }

    public boolean isBidirectional() {
        return !isUnidirectional();
    }

    /**
     * The binding operation of this operation in the interface's loaded definition.
     */
    public BindingOperation getBindingOperation() {
        try {
            return findBindingOperation(iface.getWsdlContext().getDefinition());
        } catch (Exception e) {
            return null;
        }
    }

    public BindingOperation findBindingOperation(Definition definition) {
        if (definition == null || iface == null || iface.getBindingName() == null) {
            return null;
        }
        Binding binding = definition.getBinding(iface.getBindingName());
        return binding == null ? null : binding.getBindingOperation(getBindingOperationName(), getInputName(), getOutputName());
    }

    public MessagePart.FaultPart[] getFaultParts() {
        return new MessagePart.FaultPart[0];
    }

    /**
     * A sample request message; none is built here, since no schema is compiled.
     */
    public String createRequest(boolean buildOptional) {
        return null;
    }

    public String createResponse(boolean buildOptional) {
        return null;
    }

    // requests

    public WsdlRequest addNewRequest(String name) {
        WsdlRequest request = new WsdlRequest(this, WsdlRequestConfig.Factory.newInstance());
        request.setName(name);
        requests.add(request);
        if (iface != null) {
            iface.fireRequestAdded(request);
        }
        return request;
    }

    public void removeRequest(WsdlRequest request) {
        if (requests.remove(request)) {
            if (iface != null) {
                iface.fireRequestRemoved(request);
            }
            request.release();
        }
    }

    public int getRequestCount() {
        return requests.size();
    }

    public WsdlRequest getRequestAt(int index) {
        return requests.get(index);
    }

    public WsdlRequest getRequestByName(String requestName) {
        return getWsdlModelItemByName(requests, requestName);
    }

    public List<WsdlRequest> getRequestList() {
        return new ArrayList<>(requests);
    }

    @Override
    public List<WsdlRequest> getChildren() {
        return getRequestList();
    }

    @Override
    public void release() {
        for (WsdlRequest request : requests) {
            request.release();
        }
        super.release();
    }
}
